/*
 * Holds a single email for a request, and only the nested Builder can create it because the
 * constructor is private. The value is copied once at build time and has no setter afterward, so
 * if email was never called, getEmail returns null.
 */
package app.dralabex.network.data.request;

public final class ForgotPasswordAPI
    extends BaseRequest
{
    private String email;

    private ForgotPasswordAPI(Builder builder)
    {
        this.email = builder.email;
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public String getEmail()
    {
        return email;
    }

    public static final class Builder
    {
        private String email;

        public ForgotPasswordAPI.Builder email(String email)
        {
            this.email = email;
            return this;
        }

        public ForgotPasswordAPI build()
        {
            return new ForgotPasswordAPI(this);
        }
    }
}
