/*
 * Bundles seven string values (token, serial, current and new password, lock data, key id, lock
 * id) into a request object that only the nested Builder can create. Callers chain Builder setters
 * in any order, then call build, which copies every builder field once; the result offers getters
 * but no setters.
 */
package app.dralabex.network.data.request;

public final class RequestPairAPI
    extends BaseRequest
{
    private String token;
    private String serial;
    private String currentpassword;
    private String newpassword;
    private String ttLockData;
    private String keyId;
    private String lockId;

    /**
     * Copies each builder field one to one; a field whose Builder setter was never called arrives
     * as null.
     */
    private RequestPairAPI(Builder builder)
    {
        this.token = builder.token;
        this.serial = builder.serial;
        this.currentpassword = builder.currentpassword;
        this.newpassword = builder.newpassword;
        this.ttLockData = builder.ttLockData;
        this.keyId = builder.keyId;
        this.lockId = builder.lockId;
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

    public String getSerial()
    {
        return serial;
    }

    public String getCurrentpassword()
    {
        return currentpassword;
    }

    public String getNewpassword()
    {
        return newpassword;
    }

    public String getTtLockData()
    {
        return ttLockData;
    }

    public String getLockId()
    {
        return lockId;
    }

    public String getKeyId()
    {
        return keyId;
    }

    /**
     * Mirrors the outer class's fields one for one and holds them until build is called.
     */
    public static final class Builder
    {
        private String token;
        private String serial;
        private String currentpassword;
        private String newpassword;
        private String ttLockData;
        private String keyId;
        private String lockId;

        /**
         * Each Builder setter overwrites its field and returns the same Builder, so calling one
         * twice keeps only the last value.
         */
        public Builder token(String token)
        {
            this.token = token;
            return this;
        }

        public Builder currentpassword(String currentpassword)
        {
            this.currentpassword = currentpassword;
            return this;
        }

        public Builder newpassword(String newpassword)
        {
            this.newpassword = newpassword;
            return this;
        }

        public Builder ttLockData(String ttLockData)
        {
            this.ttLockData = ttLockData;
            return this;
        }

        public Builder serial(String serial)
        {
            this.serial = serial;
            return this;
        }

        public Builder keyId(String keyId)
        {
            this.keyId = keyId;
            return this;
        }

        public Builder lockId(String lockId)
        {
            this.lockId = lockId;
            return this;
        }

        /**
         * May be called more than once; each call creates a separate object from the builder's
         * values at that moment.
         */
        public RequestPairAPI build()
        {
            return new RequestPairAPI(this);
        }
    }
}
