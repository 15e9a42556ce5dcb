package com.minetra.locksmart.fingerprint;

import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.AppBaseInterface;

/**
 * Activities that contain this fragment must implement the {@link FingerprintFragmentListener}
 * interface.
 */
public interface FingerprintFragmentListener extends AppBaseInterface {

    /**
     * Implemented by the host activity. Fragments call it to go back one screen instead of
     * managing the back stack themselves.
     */
    void popOneFragment();

    /**
     * Update ActionBar.
     *
     * @param actionBarController the controller of the ActionBar to show.
     * @param listener a listener to handle ActionBarItem click event.
     */
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener listener);

    /**
     * Create ActionBarController.
     *
     * @param layoutId of the layout to be inflated in ActionBar.
     * @param listener a listener to handle ActionBarItem click event.
     * @return an ActionBarController instance.
     */
    ActionBarController createActionBarController(int layoutId, ActionBarClickListener listener);
}
