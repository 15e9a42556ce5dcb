/*
 * Builds and sends backend API calls: each public endpoint method copies fields from a request
 * object into a form or GET parameter builder, then hands it to one of six shared request helpers.
 * Each helper appends the API key, joins a base URL (APIURL or API_URL_New) with the endpoint
 * path, sends the call through the shared SharedNetwork instance, parses the JSON body with the
 * shared Gson into the given BaseResponse subclass and stamps the HTTP status on it. The calls
 * block, so they run from BackendApiTask.execInBackground via handleRequest, where a null result
 * becomes a 500 network error.
 */
package app.dralabex.network;

import android.util.Log;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.network.data.request.DeleteLockAPI;
import app.dralabex.network.data.request.ForgotPasswordAPI;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.request.LockLogAPI;
import app.dralabex.network.data.request.RequestPairAPI;
import app.dralabex.network.data.request.ShareUnlockedRequest;
import app.dralabex.network.data.request.UserFacebookLoginAPI;
import app.dralabex.network.data.request.UserLoginRequestApi;
import app.dralabex.network.data.request.UserLogoutAPI;
import app.dralabex.network.data.request.UserSignupRequestAPI;
import app.dralabex.network.data.response.BaseResponse;
import app.dralabex.network.data.response.DeleteLockResponse;
import app.dralabex.network.data.response.ForgotPasswordResponse;
import app.dralabex.network.data.response.GetLocksResponse;
import app.dralabex.network.data.response.LockLogResponse;
import app.dralabex.network.data.response.RequestPairResponse;
import app.dralabex.network.data.response.ShareUnlockedResponse;
import app.dralabex.network.data.response.UserLoginResponse;
import app.dralabex.network.data.response.UserLogoutResponse;

import com.google.gson.JsonParseException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Singleton whose only state is the SharedNetwork reference, so one instance serves every task.
 */
public class ApiController {

    private static ApiController sApiController;
    /**
     * Fetched once in the constructor and reused for every request made through this instance.
     */
    private SharedNetwork mSharedNetwork;

    private ApiController() {
        mSharedNetwork = SharedNetwork.getInstance();
    }

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static ApiController getInstance() {
        if (sApiController == null) {
            sApiController = new ApiController();
        }

        return sApiController;
    }

    /**
     * Posts a form to APIURL plus urlPath. Returns null if the connection or body read throws
     * IOException or the body does not parse into a response object; BackendApiTask turns that
     * null into a 500 network error.
     */
    public <T extends BaseResponse> T commonRequest(String urlPath, FormEncodingBuilder builder, Class<T> responseType) {
        // The builder is mutated, so each builder should pass through a helper only once, or
        // apikey is added twice.
        builder.add("apikey", LockConstant.API_KEY);
        // urlPath is appended as given with no separator inserted; for example "users/login.json"
        // is concatenated straight onto APIURL.
        String url = LockConstant.APIURL + urlPath;

        try {
            Response response = mSharedNetwork.connect(url, builder.build());
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // a second time.
            String responseBody = response.body().string();

            // Logs the raw body at error level for every call, whatever the status code.
            Log.e(this.getClass().getSimpleName(), responseBody);

            // Gson returns null for an empty body, and a malformed body throws JsonParseException,
            // which is caught below.
            T type = LockConstant.GSON.fromJson(responseBody, responseType);
            if (type == null) {
                return null;
            }

            // The status is not part of the JSON, so it is copied onto the object;
            // BackendApiTask.execInForeground switches on it to choose success, the 418 error-code
            // lookup or the 403 logout path.
            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            Debug.getInstance().log("API error!", urlPath);
            e.printStackTrace();
        } catch (JsonParseException e) {
            Debug.getInstance().log("API error!", urlPath);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as the form helper, but every field, apikey included, is sent as a multipart
     * form-data part. Only IOException is caught here, so a parse exception propagates to the
     * caller.
     */
    public <T extends BaseResponse> T commonRequest(String urlPath, MultipartBuilder builder, Class<T> responseType) {
        builder.addFormDataPart("apikey", LockConstant.API_KEY);

        String url = LockConstant.APIURL + urlPath;

        try {
            Response response = mSharedNetwork.connect(url, builder.build());
            String responseBody = response.body().string();

            Log.e(this.getClass().getSimpleName(), responseBody);

            T type = LockConstant.GSON.fromJson(responseBody, responseType);

            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Form helper for endpoints served under API_URL_New instead of APIURL; only IOException is
     * caught, so a parse exception propagates to the caller.
     */
    public <T extends BaseResponse> T commonRequestNew(String urlPath, FormEncodingBuilder builder, Class<T> responseType) {
        builder.add("apikey", LockConstant.API_KEY);
        String url = LockConstant.API_URL_New + urlPath;

        try {
            Response response = mSharedNetwork.connect(url, builder.build());
            String responseBody = response.body().string();

            Log.e(this.getClass().getSimpleName(), responseBody);

            T type = LockConstant.GSON.fromJson(responseBody, responseType);

            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            Debug.getInstance().log("API error!", urlPath);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Multipart helper against the API_URL_New base, with the same exception handling as the other
     * multipart helper.
     */
    public <T extends BaseResponse> T commonRequestNew(String urlPath, MultipartBuilder builder, Class<T> responseType) {
        builder.addFormDataPart("apikey", LockConstant.API_KEY);

        String url = LockConstant.API_URL_New + urlPath;

        try {
            Response response = mSharedNetwork.connect(url, builder.build());
            String responseBody = response.body().string();

            Log.e(this.getClass().getSimpleName(), responseBody);

            T type = LockConstant.GSON.fromJson(responseBody, responseType);

            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GET variant: apikey joins the other parameters in the HttpGetBuilder, and the call goes
     * through SharedNetwork.connectGet instead of connect.
     */
    public <T extends BaseResponse> T commonRequestGet(String urlPath, HttpGetBuilder builder, Class<T> responseType) {
        builder.add("apikey", LockConstant.API_KEY);
        String url = LockConstant.APIURL + urlPath;

        try {
            Response response = mSharedNetwork.connectGet(url, builder.build());
            String responseBody = response.body().string();

            Log.e(this.getClass().getSimpleName(), responseBody);

            T type = LockConstant.GSON.fromJson(responseBody, responseType);

            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GET variant against the API_URL_New base.
     */
    public <T extends BaseResponse> T commonRequestGetNew(String urlPath, HttpGetBuilder builder, Class<T> responseType) {
        builder.add("apikey", LockConstant.API_KEY);
        String url = LockConstant.API_URL_New + urlPath;

        try {
            Response response = mSharedNetwork.connectGet(url, builder.build());
            String responseBody = response.body().string();

            Log.e(this.getClass().getSimpleName(), responseBody);

            T type = LockConstant.GSON.fromJson(responseBody, responseType);

            type.setHttpCode(response.code());

            return type;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the email and password to users/login.json on the APIURL base and parses a
     * UserLoginResponse.
     */
    public UserLoginResponse userLogin(UserLoginRequestApi requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("email", requestApi.getEmail());
        builder.add("password", requestApi.getPassword());

        return commonRequest("users/login.json", builder, UserLoginResponse.class);
    }

    /**
     * Sends the email with the request's token to users/ttregister.json on the API_URL_New base,
     * reusing the login response type.
     */
    public UserLoginResponse ttlockregister(UserLoginRequestApi requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("email", requestApi.getEmail());
        builder.add("token", requestApi.getToken());

        return commonRequestNew("users/ttregister.json", builder, UserLoginResponse.class);
    }

    /**
     * Sends the serial, current and new passwords, token, TTLock data, lock id and key id to
     * locks/ttnew.json on the API_URL_New base.
     */
    public RequestPairResponse ttlocknew(RequestPairAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("serial", requestApi.getSerial());
        builder.add("currentpassword", requestApi.getCurrentpassword());
        builder.add("newpassword", requestApi.getNewpassword());
        builder.add("token", requestApi.getToken());
        builder.add("ttLockData", requestApi.getTtLockData());
        builder.add("lockId", requestApi.getLockId());
        builder.add("keyId", requestApi.getKeyId());

        return commonRequestNew("locks/ttnew.json", builder, RequestPairResponse.class);
    }

    public UserLoginResponse logLockStateTTLock(UserLoginRequestApi requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("serial", requestApi.getSerial());
        // String.valueOf(true) sends the literal text "true" for is_ttlock on every call.
        builder.add("is_ttlock", String.valueOf(true));
        builder.add("records", requestApi.getRecords());

        // Unlike the other TTLock calls in this class, this one posts to the APIURL base.
        return commonRequest("locks/unlocklog.json", builder, UserLoginResponse.class);
    }

    public UserLoginResponse userFacebookLogin(UserFacebookLoginAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("access_token", requestApi.getAccessToken());

        return commonRequest("users/login_facebook.json", builder, UserLoginResponse.class);
    }

    public UserLogoutResponse userLogout(UserLogoutAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // The token field is filled from the request's getKey().
        builder.add("token", requestApi.getKey());

        return commonRequest("users/logout.json", builder, UserLogoutResponse.class);
    }

    public UserLoginResponse userSignup(UserSignupRequestAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("email", requestApi.getEmail());
        builder.add("password", requestApi.getPassword());
        builder.add("first", requestApi.getFirst());
        builder.add("last", requestApi.getLast());
        builder.add("mobile", requestApi.getMobile());
        // The boolean is sent as the text "true" or "false".
        builder.add("opt_out", String.valueOf(requestApi.isOpt_out()));

        return commonRequest("users/new.json", builder, UserLoginResponse.class);
    }

    public ForgotPasswordResponse forgotPassword(ForgotPasswordAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("email", requestApi.getEmail());

        return commonRequest("users/forgotpassword.json", builder, ForgotPasswordResponse.class);
    }

    public GetLocksResponse getLocks(GetLocksAPI requestApi) {
        HttpGetBuilder builder = new HttpGetBuilder();

        builder.add("token", requestApi.getToken());
        // firmware_channel is always sent as the fixed value "3".
        builder.add("firmware_channel", String.valueOf(3));

        return commonRequestGet("locks/get.json", builder, GetLocksResponse.class);
    }

    public GetLocksResponse getNewRentalLocks(GetLocksAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        // Only the first page of at most 50 locks is requested, so locks beyond that are not
        // returned by this call.
        builder.add("pageNo", "1");
        builder.add("limit", "50");
        builder.add("rentId", requestApi.getRentId());

        return commonRequest("locks.json", builder, GetLocksResponse.class);
    }

    public GetLocksResponse getJobLocks(GetLocksAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("pageNo", "1");
        builder.add("limit", "50");
        // rentId is sent empty, and the value held in the request's rentId field goes out as
        // jobId, so callers put the job id in rentId.
        builder.add("rentId", "");
        builder.add("jobId", requestApi.getRentId());

        return commonRequest("locks.json", builder, GetLocksResponse.class);
    }

    /**
     * Sends token and serial as GET parameters to locks/requestpair.json.
     */
    public RequestPairResponse requestPair(RequestPairAPI requestApi) {
        HttpGetBuilder builder = new HttpGetBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("serial", requestApi.getSerial());

        return commonRequestGet("locks/requestpair.json", builder, RequestPairResponse.class);
    }

    public ShareUnlockedResponse sharedLockUnlocked(ShareUnlockedRequest requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("serial", requestApi.getSerial());

        return commonRequest("share/lock_unlocked.json", builder, ShareUnlockedResponse.class);
    }

    public DeleteLockResponse deleteLock(DeleteLockAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("serial", requestApi.getSerial());

        return commonRequest("locks/delete.json", builder, DeleteLockResponse.class);
    }

    public LockLogResponse logLockState(LockLogAPI requestApi) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", requestApi.getToken());
        builder.add("serial", requestApi.getSerial());

        return commonRequest("locks/unlocklog", builder, LockLogResponse.class);
    }

}
