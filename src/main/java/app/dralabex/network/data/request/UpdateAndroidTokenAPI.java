package app.dralabex.network.data.request;

/**
 * User token and the device's push (android) token to store for that user.
 */
public class UpdateAndroidTokenAPI extends BaseRequest {

    private final String token;
    private final String androidToken;

    public UpdateAndroidTokenAPI(String token, String androidToken) {
        this.token = token;
        this.androidToken = androidToken;
    }

    public String getToken() {
        return token;
    }

    public String getAndroidToken() {
        return androidToken;
    }
}
