/*
 * Holds one access token that callers read and replace freely.
 */
package app.dralabex.network.data.request;

public class UserFacebookLoginAPI
    extends BaseRequest
{
    /**
     * Starts as an empty string rather than null, so getAccessToken returns null only after
     * setAccessToken(null).
     */
    private String access_token = "";

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public String getAccessToken()
    {
        return access_token;
    }

    public void setAccessToken(String token)
    {
        access_token = token;
    }
}
