/*
 * Gives API calls a way to hand a BackendTask to the host screen and to drive its progress dialog
 * and soft keyboard.
 */
package app.dralabex.interfaces;

import app.dralabex.network.BackendTask;

public interface ApiBaseInterface {
    void onPostBackendTask(BackendTask backendTask);

    void showProgressDialog();

    void dismissProgressDialog();

    void hideSoftKeyboard();
}
