/*
 * Host contract over AppBaseInterface with action bar creation and refresh, plus forgotEmailSent,
 * whose boolean argument is named rollback.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface ForgotPasswordFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void forgotEmailSent(boolean rollback);
}
