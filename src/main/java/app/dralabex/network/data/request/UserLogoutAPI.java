/*
 * Built only through the nested Builder, since the constructor is private; build() copies the
 * builder's key into a new request.
 */
package app.dralabex.network.data.request;

/**
 * Logout request; key is the user token to invalidate.
 */
public final class UserLogoutAPI
    extends BaseRequest
{
    private String key;

    private UserLogoutAPI(Builder builder)
    {
        this.key = builder.key;
    }

    public String getKey()
    {
        return key;
    }

    public static final class Builder
    {
        private String key;

        public Builder key(String key)
        {
            this.key = key;
            return this;
        }

        /**
         * Each call makes a new request; an unset key stays null.
         */
        public UserLogoutAPI build()
        {
            return new UserLogoutAPI(this);
        }
    }
}
