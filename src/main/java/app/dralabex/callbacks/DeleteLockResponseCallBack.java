/*
 * NetworkCallBack typed to DeleteLockResponse that also requires implementers to provide onLogOut.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.DeleteLockResponse;

public interface DeleteLockResponseCallBack extends NetworkCallBack<DeleteLockResponse> {

    void onLogOut();
}
