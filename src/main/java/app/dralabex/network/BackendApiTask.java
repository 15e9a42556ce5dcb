package app.dralabex.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.R;
import app.dralabex.Utility;
import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.request.BaseRequest;
import app.dralabex.network.data.response.BaseResponse;

import java.lang.ref.WeakReference;

/**
 * A generic (Reuse) background task to call APIs in networks
 * Apart from the standard procedures of a networking task, the in-code address of fragment
 * (if any) to which the task belongs to is remembered.
 * This allows extended features such as stopping the task if fragment detaches.
 *
 * This is the base class and all actual tasks should extend from this class
 *
 * A new task is extremely easy to implement with this template as long as it is not a special case.
 * Only 2 methods must be implemented by all extending tasks:
 *
 * {@link #setupRequest()}
 *      Responsible for setting up a new instance of the Request object
 *
 * {@link #handleRequest(Request)}
 *      Perform network connection to API, blocking the thread
 *
 * Callbacks for specific cases such as success and failure should be overriden instead of
 * implementing the {@link NetworkCallBack#onResponse(BaseResponse)} interface.
 *
 * When instantiating the task, make sure to always pass in a Fragment instance.
 * If the task requires a non-Fragment context, pass in a Context instead.
 *
 * Implement as many tasks as you can using this base class, then implement other logics to fit in.
 * Use this class as a rule of thumb for code structure, and not copy-pasting every time. :)
 * @param <Request> extends BaseRequest
 * @param <Response> extends BaseResponse
 */

public abstract class BackendApiTask<Request extends BaseRequest, Response extends BaseResponse> implements BackendTask, NetworkCallBack<Response> {
    private static final String TAG = "BackendApiTask";

    // The request will hold parsed information required for the POST/GET/PUT call
    private Request request;

    // For Debug purposes, tag and display this request in logs
    private String apiName;

    // For tasks requiring Context and not-Android-specific classes
    private WeakReference<Context> context = null;

    // For fragment specific tasks, so the response can be dropped once the fragment detaches
    private WeakReference<Fragment> fragment = null;

    // The response will hold all data from a 200 OK, 4XX and 5XX server response
    private Response response = null;

    /**
     * setupRequest runs here, inside the base constructor, before a subclass's own fields are
     * initialised, so it must not rely on them. It must not return null either, because its class
     * name becomes apiName.
     */
    public BackendApiTask(final Context context) {
        this.context = new WeakReference<>(context);

        this.request = setupRequest();
        this.apiName = this.request.getClass().getSimpleName();
    }

    /**
     * Fragment.getContext() is null when the fragment is not attached; the task then stops at the
     * context check in execInBackground.
     */
    public BackendApiTask(final Fragment fragment) {
        this(fragment.getContext());

        // Set after the context constructor, so setupRequest cannot see the fragment.
        this.fragment = new WeakReference<>(fragment);
    }

    /**
     * Does stuff and return the request object for execution.
     * Called on creating a new BackendApiTask object
     * @return an implementation of the request.
     */
    protected abstract Request setupRequest();

    protected Request getRequest() {
        return request;
    }

    @Override
    public String getName() {
        return apiName;
    }

    @Override
    public void execInBackground() {
        // The context is held weakly; once it is collected, no request is made and response keeps
        // its earlier value.
        Context context = getContext();

        if (context == null) {
            Debug.getInstance().log(TAG, "%s: Can't execute request, context lost", apiName);
            return;
        }

        // Being offline is only logged; the request is still attempted.
        if (!Utility.isNetworkOnline(context)) {
            // are we offline right now?
            Debug.getInstance().log(TAG, "%s: can't execute request, no network", apiName);
        }

        // Any exception is logged and swallowed. response keeps its earlier value, which is null
        // unless this task already ran.
        try {
            response = handleRequest(request);
        } catch (Exception e) {
            Debug.getInstance().log(TAG, "%s: couldn't handle request, %s", apiName, e.getMessage());
        }
    }

    @Override
    public void execInForeground() {
        // Checked before the context, so a detached fragment gets no callback at all.
        if (didFragmentDetach()) {
            Debug.getInstance().log(TAG, "%s: Fragment was detached, stop", apiName);

            // if fragment doesn't exist anymore, don't process the response.
            return;
        }

        Context context = getContext();
        if (context == null) {
            Debug.getInstance().log(TAG, "%s: Context was lost, stop", apiName);

            // context doesn't exist anymore, stop here.
            return;
        }

        // Called for every outcome, including a null response, before the status-specific
        // callbacks.
        onResponse(response);

        if (response == null) {
            Debug.getInstance().log(TAG, "%s: No response from server", apiName);
            // A missing response is reported as 500 with the generic network message.
            onError(500, context.getString(R.string.networkError));
        } else {
            Debug.getInstance().log(TAG, "%s (%d): %s", apiName, response.getHttpCode(), LockConstant.GSON.toJson(response));

            switch (response.getHttpCode()) {
                // For 418 the error code passed on is the body's code, not the HTTP status, and
                // its message comes from the errorCode string resources.
                case 418:
                    onError(response.getCode(), getErrorMessage(response));
                    break;
                case 403:
                    // The default onLogOut throws, so tasks that do not override it get a login
                    // error instead.
                    try {
                        onLogOut();
                    } catch (UnsupportedOperationException e) {
                        onError(response.getHttpCode(), context.getString(R.string.loginError));
                    }
                    break;
                case 200:
                    onSuccess(response);
                    break;
                default:
                    // Any other status, including other 2xx codes, passes on the server's message
                    // unchanged.
                    onError(response.getHttpCode(), response.getMessage());
                    break;
            }
        }
    }

    /**
     * Maps a server error code to a localised string, or returns null when the context is gone or
     * no string exists.
     */
    private String getErrorMessage(final Response response) {
        Context context = getContext();

        if (context == null) {
            Debug.getInstance().log(TAG, "%s: Can't parse error message, context lost", apiName);
            return null;
        }

        // default is taken only when no case matches, even though it is written first.
        switch (response.getCode()) {
            default:
                // Builds the resource name from the code, so 7000 looks up "errorCode7000";
                // getIdentifier returns 0 when no such string exists.
                int messageID = context.getResources().getIdentifier("errorCode" + Integer.toString(response.getCode()), "string", context.getPackageName());
                if (messageID != 0) {
                    return context.getString(messageID);
                }
                return null;

            // These cases name the same resources the lookup by name would find.
            case 6001:
                return context.getString(R.string.errorCode6001);
            case 5001:
                return context.getString(R.string.errorCode5001);
            case 5002:
                return context.getString(R.string.errorCode5002);
            case 2005:
                return context.getString(R.string.errorCode2005);
            case 5023:
                return context.getString(R.string.errorCode5023);
            case 2000:
                return context.getString(R.string.errorCode2000);
            case 2001:
                return context.getString(R.string.errorCode2001);
            case 1015:
                return context.getString(R.string.errorCode1015);
            case 1014:
                return context.getString(R.string.errorCode1014);
            case 2002:
                return context.getString(R.string.errorCode2002);
            case 1013:
                return context.getString(R.string.errorCode1013);
            case 2003:
                return context.getString(R.string.errorCode2003);
            case 2004:
                return context.getString(R.string.errorCode2004);
            case 5003:
                return context.getString(R.string.errorCode5003);
            case 5004:
                return context.getString(R.string.errorCode5004);
            case 5005:
                return context.getString(R.string.errorCode5005);
            case 5006:
                return context.getString(R.string.errorCode5006);
            case 5007:
                return context.getString(R.string.errorCode5007);
            case 5008:
                return context.getString(R.string.errorCode5008);
            case 5009:
                return context.getString(R.string.errorCode5009);
            case 5010:
                return context.getString(R.string.errorCode5010);
            case 5011:
                return context.getString(R.string.errorCode5011);
            case 5012:
                return context.getString(R.string.errorCode5012);
            case 5013:
                return context.getString(R.string.errorCode5013);
            case 5014:
                return context.getString(R.string.errorCode5014);
            case 5015:
                return context.getString(R.string.errorCode5015);
            case 5016:
                return context.getString(R.string.errorCode5016);
            case 5017:
                return context.getString(R.string.errorCode5017);
            case 5018:
                return context.getString(R.string.errorCode5018);
            case 5019:
                return context.getString(R.string.errorCode5019);
            case 5020:
                return context.getString(R.string.errorCode5020);
            case 5021:
                return context.getString(R.string.errorCode5021);
            case 5022:
                return context.getString(R.string.errorCode5022);

            case 1009:
                return context.getString(R.string.errorCode1009);
            case 1010:
                return context.getString(R.string.errorCode1010);
            case 1011:
                return context.getString(R.string.errorCode1011);
            case 1012:
                return context.getString(R.string.errorCode1012);
            case 1003:
                return context.getString(R.string.errorCode1003);
            case 1004:
                return context.getString(R.string.errorCode1004);
        }
    }

    /**
     * Null when the reference was never set as well as when it was collected.
     */
    protected Context getContext() {
        return context != null ? context.get() : null;
    }

    /**
     * Tasks built from a Context never count as detached. A fragment counts as detached once it is
     * collected or has no activity.
     */
    private boolean didFragmentDetach() {
        if (fragment == null) {
            return false;
        }

        Fragment fragmentObject = fragment.get();
        return fragmentObject == null || fragmentObject.getActivity() == null;
    }

    protected abstract Response handleRequest(final Request request);

    /**
     * The hooks below do nothing by default; subclasses override only what they need.
     */
    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onSuccess(Response response) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    /**
     * Overriding this is how a task takes over 403 handling; the thrown exception is what makes
     * execInForeground fall back to onError.
     */
    public void onLogOut() {
        throw new UnsupportedOperationException("Not implemented");
    }
}
