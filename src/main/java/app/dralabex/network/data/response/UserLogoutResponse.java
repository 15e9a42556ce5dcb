/*
 * Adds no fields or behavior to BaseResponse; its constructor is empty.
 */
package app.dralabex.network.data.response;

public class UserLogoutResponse
    extends BaseResponse
{
    public UserLogoutResponse()
    {
    }
}
