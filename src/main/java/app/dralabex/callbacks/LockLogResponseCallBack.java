/*
 * NetworkCallBack typed to LockLogResponse, plus an onLogOut hook for implementers.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.LockLogResponse;

public interface LockLogResponseCallBack extends NetworkCallBack<LockLogResponse> {

    void onLogOut();
}
