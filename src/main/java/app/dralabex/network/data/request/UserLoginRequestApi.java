/*
 * Gathers login and profile values (email, password, names, mobile number, token, serial, records
 * and a flag) into a request built through the nested Builder. The Builder also accepts time and
 * sig, which are not kept as fields here but passed to setTime and setSig, inherited from
 * BaseRequest, during construction. Once built, the object exposes getters only.
 */
package app.dralabex.network.data.request;

public class UserLoginRequestApi extends BaseRequest {

    private String email;
    private String password;
    private String firstName;
    private String lastname;
    private String mobileNumber;
    private String token;
    /**
     * Primitive boolean, so it is false unless the Builder's is_ttlock(true) was called.
     */
    private boolean is_ttlock;
    private String serial;
    private String records;

    /**
     * time and sig go through the inherited setters, while every other value is assigned to this
     * class's own fields; an unset string arrives as null.
     */
    private UserLoginRequestApi(Builder builder) {
        setTime(builder.time);
        setSig(builder.sig);
        this.email = builder.email;
        this.password = builder.password;
        this.firstName = builder.firstName;
        this.lastname = builder.lastname;
        this.mobileNumber = builder.mobileNumber;
        this.token = builder.token;
        this.is_ttlock = builder.is_ttlock;
        this.serial = builder.serial;
        this.records = builder.records;
    }


    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public boolean isIs_ttlock() {
        return is_ttlock;
    }

    public String getToken() {
        return token;
    }

    public String getSerial() {
        return serial;
    }

    public String getRecords() {
        return records;
    }



    public static final class Builder {

        private String email;
        private String password;
        private String firstName;
        private String lastname;
        private String mobileNumber;
        private String token;
        private boolean is_ttlock;
        private String serial;
        /**
         * Held only until build, then forwarded through setTime and setSig; this class has no
         * getters of its own for them.
         */
        private String time;
        private String records;
        private String sig;

        /**
         * Empty constructor: every field starts null, and is_ttlock false, until its setter runs.
         */
        public Builder() {
        }


        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public Builder sig(String sig) {
            this.sig = sig;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastname(String lastname) {
            this.lastname = lastname;
            return this;
        }

        public Builder is_ttlock(boolean is_ttlock) {
            this.is_ttlock = is_ttlock;
            return this;
        }

        public Builder mobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder records(String records) {
            this.records = records;
            return this;
        }

        public Builder serial(String serial) {
            this.serial = serial;
            return this;
        }


        /**
         * Each call builds a new object from the Builder's current values; setters may be called
         * in any order beforehand, and the last call for a field wins.
         */
        public UserLoginRequestApi build() {
            return new UserLoginRequestApi(this);
        }
    }
}
