/*
 * Login response exposing a user record, two token strings and an open id through getters only.
 */
package app.dralabex.network.data.response;

import app.dralabex.data.UserData;

public class UserLoginResponse
    extends BaseResponse
{
    private UserData user;
    private String token;
    private String access_token;
    /**
     * Primitive int, so it reads 0 when never assigned, while the other fields read null.
     */
    private int open_id;

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public UserData getUser()
    {
        return this.user;
    }

    public String getToken()
    {
        return this.token;
    }

    public String getAccess_token()
    {
        return this.access_token;
    }

    public int getOpen_id() { return this.open_id; }
}
