/*
 * Host callbacks for posting a BackendTask, handling a tap outside a view and returning the
 * SharedNetwork.
 */
package com.minetra.locksmart.interfaces;

import android.view.View;

import app.dralabex.network.BackendTask;
import app.dralabex.network.SharedNetwork;

public interface OnCommonInteractionListener {
    void onPostBackendTask(BackendTask backendTask);
    void onTapOutsideBehaviour(View view);
    SharedNetwork onGetSharedNetwork();
}
