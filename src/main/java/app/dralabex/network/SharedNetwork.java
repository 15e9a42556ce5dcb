package app.dralabex.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The one HTTP client of the SDK. Each call blocks until the reply headers arrive and returns the
 * Response whatever its status; callers read the body and the code. Connection failures throw
 * IOException.
 */
public class SharedNetwork {

    private static SharedNetwork sSharedNetwork;
    private final OkHttpClient mClient = new OkHttpClient();

    private SharedNetwork() {
    }

    public static SharedNetwork getInstance() {
        if (sSharedNetwork == null) {
            sSharedNetwork = new SharedNetwork();
        }
        return sSharedNetwork;
    }

    /**
     * POSTs body (a form, multipart or JSON body) to url.
     */
    public Response connect(String url, RequestBody body) throws IOException {
        return execute(new Request.Builder().url(url).post(body).build());
    }

    /**
     * GETs url as given.
     */
    public Response connect(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * GETs url with query (from HttpGetBuilder.build) appended after "?".
     */
    public Response connectGet(String url, String query) throws IOException {
        return connect(query.isEmpty() ? url : url + "?" + query);
    }

    private Response execute(Request request) throws IOException {
        return mClient.newCall(request).execute();
    }
}
