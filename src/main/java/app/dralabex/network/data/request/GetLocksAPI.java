/*
 * Carries a token and a rent id, assembled through the nested Builder and then read through
 * getters only. build copies the builder's current values, so later builder calls leave objects
 * already built unchanged; any value never set stays null.
 */
package app.dralabex.network.data.request;

public final class GetLocksAPI
    extends BaseRequest
{
    private String token;
    private String rentId;

    private GetLocksAPI(Builder builder)
    {
        this.token = builder.token;
        this.rentId = builder.rentId;
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public String getToken()
    {
        return token;
    }

    public String getRentId()
    {
        return rentId;
    }

    public static final class Builder
    {
        private String token;
        private String rentId;

        public Builder token(String token)
        {
            this.token = token;
            return this;
        }

        public Builder rentId(String rentId)
        {
            this.rentId = rentId;
            return this;
        }

        public GetLocksAPI build()
        {
            return new GetLocksAPI(this);
        }
    }
}
