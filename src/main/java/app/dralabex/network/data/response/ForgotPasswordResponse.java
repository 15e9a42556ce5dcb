/*
 * Adds no fields or behavior to BaseResponse; the constructor is empty.
 */
package app.dralabex.network.data.response;

public final class ForgotPasswordResponse
    extends BaseResponse
{
    public ForgotPasswordResponse()
    {
    }
}
