/*
 * Fetches a lock list on the background thread by picking one of three ApiController calls from
 * the shared LockConstant.CHKClassForLock value, then logs the parsed response on success.
 * Subclasses still supply setupRequest.
 */
package app.dralabex.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.GetLocksResponse;

public abstract class BackendLocksGetTask extends BackendApiTask<GetLocksAPI, GetLocksResponse> {

    public BackendLocksGetTask(Context context) {
        super(context);
    }

    public BackendLocksGetTask(Fragment fragment) {
        super(fragment);
    }

    @Override
    public GetLocksResponse handleRequest(GetLocksAPI request) {
        // The match ignores case; any other value falls back to the GET call on locks/get.json.
        if (LockConstant.CHKClassForLock.equalsIgnoreCase("RentalLockList")) {
            return ApiController.getInstance().getNewRentalLocks(request);
        } else if (LockConstant.CHKClassForLock.equalsIgnoreCase("JobLockList")) {
            return ApiController.getInstance().getJobLocks(request);
        } else {
            return ApiController.getInstance().getLocks(request);
        }
    }

    @Override
    public void onSuccess(GetLocksResponse response) {
        Debug.getInstance().d(response.toString());
    }
}
