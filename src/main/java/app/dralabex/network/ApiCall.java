/*
 * Wraps each backend endpoint in an anonymous BackendApiTask and hands it to the screen through
 * ApiBaseInterface.onPostBackendTask. Each public method captures its request and callback as
 * finals. setupRequest returns the request, and handleRequest sends it through the shared
 * ApiController. The onResponse, onSuccess, onError and onLogOut overrides pass results to the
 * caller's callback only when that callback is non-null. Some methods open the host's progress
 * dialog before posting, and every onResponse override closes it. ApiCall itself is a lazily built
 * singleton that holds one controller reference.
 */
package app.dralabex.network;

import android.content.Context;

import app.dralabex.callbacks.DeleteLockResponseCallBack;
import app.dralabex.callbacks.ForgotPasswordResponseCallBack;
import app.dralabex.callbacks.LockLogResponseCallBack;
import app.dralabex.callbacks.RequestPairResponseCallBack;
import app.dralabex.callbacks.ShareUnlockedResponseCallBack;
import app.dralabex.callbacks.UserLoginResponseCallBack;
import app.dralabex.callbacks.UserLogoutResponseCallBack;
import app.dralabex.interfaces.ApiBaseInterface;
import app.dralabex.network.data.request.DeleteLockAPI;
import app.dralabex.network.data.request.ForgotPasswordAPI;
import app.dralabex.network.data.request.LockLogAPI;
import app.dralabex.network.data.request.RequestPairAPI;
import app.dralabex.network.data.request.ShareUnlockedRequest;
import app.dralabex.network.data.request.UserFacebookLoginAPI;
import app.dralabex.network.data.request.UserLoginRequestApi;
import app.dralabex.network.data.request.UserLogoutAPI;
import app.dralabex.network.data.request.UserSignupRequestAPI;
import app.dralabex.network.data.response.DeleteLockResponse;
import app.dralabex.network.data.response.ForgotPasswordResponse;
import app.dralabex.network.data.response.LockLogResponse;
import app.dralabex.network.data.response.RequestPairResponse;
import app.dralabex.network.data.response.ShareUnlockedResponse;
import app.dralabex.network.data.response.UserLoginResponse;
import app.dralabex.network.data.response.UserLogoutResponse;

public class ApiCall {
    /**
     * The single shared instance; it stays null until the first getInstance call.
     */
    private static ApiCall sApiCall;
    /**
     * Fetched once, when the singleton is built; every handleRequest below goes through this same
     * controller.
     */
    private ApiController mController =  ApiController.getInstance();

    /**
     * Private, so instances come only from getInstance.
     */
    private ApiCall() {

    }

    public static ApiCall getInstance() {
        // Creates the instance on the first call only; later calls return the same object and
        // reuse its controller.
        if (sApiCall == null)
            sApiCall = new ApiCall();
        return sApiCall;
    }

    /**
     * Posts a login task for a request the caller has already built. It does not open the progress
     * dialog itself, yet its onResponse still dismisses it, so a dialog the caller showed
     * beforehand is closed there.
     */
    public void login(Context context, final UserLoginRequestApi user, final ApiBaseInterface apiBaseInterface, final UserLoginResponseCallBack networkCallBack) {

        apiBaseInterface.onPostBackendTask(new BackendApiTask<UserLoginRequestApi, UserLoginResponse>(context) {
            @Override
            public UserLoginRequestApi setupRequest() {
                return user;
            }

            @Override
            public UserLoginResponse handleRequest(UserLoginRequestApi request) {
                // The controller performs the call; this override only picks which controller
                // method handles the request.
                return mController.userLogin(request);
            }

            @Override
            public void onResponse(UserLoginResponse response) {
                // The dialog is dismissed before the caller is notified, so the callback runs with
                // the dialog already closed.
                apiBaseInterface.dismissProgressDialog();
                // The callback is optional: a null callback means the response is dropped without
                // notice.
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(UserLoginResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }
        });
    }
    /**
     * Follows the same flow as login with the same request and response types, but routes to the
     * controller's ttlockregister method. No dialog is opened here.
     */
    public void registerttlock(Context context, final UserLoginRequestApi user, final ApiBaseInterface apiBaseInterface, final UserLoginResponseCallBack networkCallBack) {

        apiBaseInterface.onPostBackendTask(new BackendApiTask<UserLoginRequestApi, UserLoginResponse>(context) {
            @Override
            public UserLoginRequestApi setupRequest() {
                return user;
            }

            @Override
            public UserLoginResponse handleRequest(UserLoginRequestApi request) {
                // The only line that differs from login's task: the endpoint chosen on the
                // controller.
                return mController.ttlockregister(request);
            }

            @Override
            public void onResponse(UserLoginResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(UserLoginResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }
        });
    }
    /**
     * Reuses login's request and response types and callback type, but sends the request through
     * the controller's logLockStateTTLock method.
     */
    public void logLockStateTTLock(Context context, final UserLoginRequestApi user, final ApiBaseInterface apiBaseInterface, final UserLoginResponseCallBack networkCallBack) {

        apiBaseInterface.onPostBackendTask(new BackendApiTask<UserLoginRequestApi, UserLoginResponse>(context) {
            @Override
            public UserLoginRequestApi setupRequest() {
                return user;
            }

            @Override
            public UserLoginResponse handleRequest(UserLoginRequestApi request) {
                // Again, only the controller method differs from login; response handling is the
                // same.
                return mController.logLockStateTTLock(request);
            }

            @Override
            public void onResponse(UserLoginResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(UserLoginResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }
        });
    }
    /**
     * Builds the request inside the task from a bare access token string, instead of taking a
     * ready request object.
     */
    public void facebookLogin(Context context, final String accessToken, final ApiBaseInterface apiBaseInterface, final UserLoginResponseCallBack networkCallBack) {

        // Opened before posting so the dialog is visible while the task runs; onResponse closes
        // it.
        apiBaseInterface.showProgressDialog();
        apiBaseInterface.onPostBackendTask(new BackendApiTask<UserFacebookLoginAPI, UserLoginResponse>(context) {
            @Override
            public UserFacebookLoginAPI setupRequest() {
                // A new request object is made on each setupRequest call, carrying only the token.
                UserFacebookLoginAPI userLoginAPI = new UserFacebookLoginAPI();
                userLoginAPI.setAccessToken(accessToken);
                return userLoginAPI;
            }

            @Override
            public UserLoginResponse handleRequest(UserFacebookLoginAPI request) {
                // The token request goes to a separate controller method from password login,
                // although both answer with UserLoginResponse.
                return mController.userFacebookLogin(request);
            }

            @Override
            public void onResponse(UserLoginResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(UserLoginResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Signup answers with a UserLoginResponse, the same type login uses, so one
     * UserLoginResponseCallBack implementation can serve both.
     */
    public void signup(Context context, final UserSignupRequestAPI user, final ApiBaseInterface apiBaseInterface, final UserLoginResponseCallBack networkCallBack) {

        // Unlike login, signup opens the dialog here, before the task is posted.
        apiBaseInterface.showProgressDialog();
        apiBaseInterface.onPostBackendTask(new BackendApiTask<UserSignupRequestAPI, UserLoginResponse>(context) {
            @Override
            public UserSignupRequestAPI setupRequest() {
                return user;
            }

            @Override
            public UserLoginResponse handleRequest(UserSignupRequestAPI request) {
                return mController.userSignup(request);
            }

            @Override
            public void onResponse(UserLoginResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(UserLoginResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Overrides only onResponse. onSuccess and onError keep BackendApiTask's own behaviour and are
     * not forwarded to networkCallBack from here.
     */
    public void logout(Context context, final UserLogoutAPI userLogoutAPI, final ApiBaseInterface abi, final UserLogoutResponseCallBack networkCallBack) {
        abi.showProgressDialog();
        // Here the ApiBaseInterface is named abi; it plays the same host role as apiBaseInterface
        // in the other methods.
        abi.onPostBackendTask(new BackendApiTask<UserLogoutAPI, UserLogoutResponse>(context) {
            @Override
            public UserLogoutAPI setupRequest() {
                return userLogoutAPI;
            }

            @Override
            public UserLogoutResponse handleRequest(UserLogoutAPI request) {
                return mController.userLogout(request);
            }

            @Override
            public void onResponse(UserLogoutResponse response) {
                // This is the only path back to the caller for a logout.
                abi.dismissProgressDialog();
                if (networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

        });
    }

    /**
     * Shows the dialog, then posts a forgot-password task whose three relays mirror login's.
     */
    public void forgotPassword(Context context, final ForgotPasswordAPI forgotPasswordAPI, final ApiBaseInterface apiBaseInterface, final ForgotPasswordResponseCallBack networkCallBack) {
        apiBaseInterface.showProgressDialog();
        apiBaseInterface.onPostBackendTask(new BackendApiTask<ForgotPasswordAPI, ForgotPasswordResponse>(context) {
            @Override
            public ForgotPasswordAPI setupRequest() {
                return forgotPasswordAPI;
            }

            @Override
            public ForgotPasswordResponse handleRequest(ForgotPasswordAPI request) {
                // Sends through the controller's forgotPassword method; the response type is
                // ForgotPasswordResponse, which is why it takes a ForgotPasswordResponseCallBack.
                return mController.forgotPassword(request);
            }

            @Override
            public void onResponse(ForgotPasswordResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(ForgotPasswordResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }

        });
    }

    /**
     * No progress dialog is shown or dismissed, and there is no onResponse override, so the caller
     * hears back only through onSuccess or onError.
     */
    public void requestPair(Context context, final RequestPairAPI api, final ApiBaseInterface abi, final RequestPairResponseCallBack networkCallback) {
        abi.onPostBackendTask(new BackendApiTask<RequestPairAPI, RequestPairResponse>(context) {
            @Override
            public RequestPairAPI setupRequest() {
                return api;
            }

            @Override
            public RequestPairResponse handleRequest(RequestPairAPI request) {
                return mController.requestPair(request);
            }

            // The success relay checks the callback for null, like every other relay in this
            // class.
            @Override
            public void onSuccess(RequestPairResponse baseResponse) {
                if (networkCallback != null)
                    networkCallback.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (networkCallback != null)
                    networkCallback.onError(errorCode, errorMessage);
            }
        });
    }
    /**
     * Same shape as requestPair, with the same request and response types, but routed to the
     * controller's ttlocknew method.
     */
    public void newTTLOCK(Context context, final RequestPairAPI api, final ApiBaseInterface abi, final RequestPairResponseCallBack networkCallback) {
        abi.onPostBackendTask(new BackendApiTask<RequestPairAPI, RequestPairResponse>(context) {
            @Override
            public RequestPairAPI setupRequest() {
                return api;
            }

            @Override
            public RequestPairResponse handleRequest(RequestPairAPI request) {
                return mController.ttlocknew(request);
            }

            @Override
            public void onSuccess(RequestPairResponse baseResponse) {
                if (networkCallback != null)
                    networkCallback.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (networkCallback != null)
                    networkCallback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Adds an onLogOut relay on top of the usual response, success and error relays; the dialog
     * opened here is closed in onResponse.
     */
    public void deleteLock(Context context, final DeleteLockAPI api, final ApiBaseInterface apiBaseInterface, final DeleteLockResponseCallBack networkCallBack) {
        apiBaseInterface.showProgressDialog();
        apiBaseInterface.onPostBackendTask(new BackendApiTask<DeleteLockAPI, DeleteLockResponse>(context) {
            @Override
            public DeleteLockAPI setupRequest() {
                return api;
            }

            @Override
            public DeleteLockResponse handleRequest(DeleteLockAPI request) {
                return mController.deleteLock(request);
            }

            @Override
            public void onResponse(DeleteLockResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(DeleteLockResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }

            // Forwarded so the caller can react when the task signals a logout; this override does
            // not touch the dialog.
            @Override
            public void onLogOut() {
                if(networkCallBack != null)
                    networkCallBack.onLogOut();
            }
        });
    }

    /**
     * Only onSuccess is forwarded. Errors, plain responses and logouts are not passed to callBack
     * from here, and no dialog is involved.
     */
    public void unlocked(Context context, final ShareUnlockedRequest request, final ApiBaseInterface abi, final ShareUnlockedResponseCallBack callBack) {
        abi.onPostBackendTask(new BackendApiTask<ShareUnlockedRequest, ShareUnlockedResponse>(context) {
            @Override
            public ShareUnlockedRequest setupRequest() {
                return request;
            }

            @Override
            public ShareUnlockedResponse handleRequest(ShareUnlockedRequest request) {
                // The parameter named request shadows the outer final request of the same name;
                // the controller receives the parameter, not the captured field.
                return mController.sharedLockUnlocked(request);
            }

            // This is the method's only relay; a null callBack drops the success as well.
            @Override
            public void onSuccess(ShareUnlockedResponse baseResponse) {
                if (callBack != null)
                    callBack.onSuccess(baseResponse);
            }
        });
    }

    /**
     * Posts without showing a dialog, yet closes one in onResponse; like deleteLock, it also
     * forwards onLogOut.
     */
    public void logLockState(Context context, final LockLogAPI api, final ApiBaseInterface apiBaseInterface, final LockLogResponseCallBack networkCallBack) {
        apiBaseInterface.onPostBackendTask(new BackendApiTask<LockLogAPI, LockLogResponse>(context) {
            @Override
            public LockLogAPI setupRequest() {
                return api;
            }

            @Override
            public LockLogResponse handleRequest(LockLogAPI request) {
                // Routed to the controller's logLockState method, which is separate from
                // logLockStateTTLock above, the variant that reuses login's types.
                return mController.logLockState(request);
            }

            @Override
            public void onResponse(LockLogResponse response) {
                apiBaseInterface.dismissProgressDialog();
                if(networkCallBack != null)
                    networkCallBack.onResponse(response);
            }

            @Override
            public void onSuccess(LockLogResponse baseResponse) {
                if(networkCallBack != null)
                    networkCallBack.onSuccess(baseResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(networkCallBack != null)
                    networkCallBack.onError(errorCode, errorMessage);
            }

            // Passes a logout signal on to the caller; the dialog is left as it is on this path.
            @Override
            public void onLogOut() {
                if(networkCallBack != null)
                    networkCallBack.onLogOut();
            }
        });
    }
}
