/*
 * Signup request whose extra getters expose UserSignupAPI's fields under other names (first, last,
 * mobile, opt_out); its Builder fills one instance through the inherited setters and hands it out.
 */
package app.dralabex.network.data.request;

/**
 * Builder form of UserSignupAPI, with the getter names ApiController sends the fields by.
 */
public class UserSignupRequestAPI extends UserSignupAPI {

    public String getFirst() {
        return getFirstName();
    }

    public String getLast() {
        return getLastName();
    }

    /**
     * The mobile value is the inherited phone field.
     */
    public String getMobile() {
        return getPhone();
    }

    /**
     * Reads the inherited getOpOut, which the Builder fills through setOptOut.
     */
    public boolean isOpt_out() {
        return getOpOut();
    }

    /**
     * Fills one request; build() returns that same request.
     */
    public static final class Builder {

        private final UserSignupRequestAPI request = new UserSignupRequestAPI();

        public Builder first(String first) {
            request.setFirstName(first);
            return this;
        }

        public Builder last(String last) {
            request.setLastName(last);
            return this;
        }

        public Builder mobile(String mobile) {
            request.setPhone(mobile);
            return this;
        }

        public Builder email(String email) {
            request.setEmail(email);
            return this;
        }

        public Builder opt_out(boolean opt_out) {
            request.setOptOut(opt_out);
            return this;
        }

        public Builder password(String password) {
            request.setPassword(password);
            return this;
        }

        /**
         * Returns the same instance every time, so a setter called after build() changes a request
         * already handed out.
         */
        public UserSignupRequestAPI build() {
            return request;
        }
    }
}
