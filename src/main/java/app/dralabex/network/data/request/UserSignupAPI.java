package app.dralabex.network.data.request;

import app.dralabex.data.UserData;

/**
 * Signup request whose name, phone, email and opt-out values live in a UserData object it creates
 * and owns, while the password is stored separately beside it.
 */
public class UserSignupAPI extends BaseRequest {

    private UserData userData = new UserData();
    private String password = "";

    public UserSignupAPI() {
    }

    /*
    /**********************************************************
    /* Public API, getters, setters
    /**********************************************************
    */

    public String getFirstName() {
        return userData.getFirst();
    }

    public void setFirstName(String first) {
        userData.setFirst(first);
    }

    public String getLastName() {
        return userData.getLast();
    }

    public void setLastName(String last) {
        userData.setLast(last);
    }

    public String getPhone() {
        return userData.getMobile();
    }

    /**
     * Phone is stored as the UserData mobile field, so getPhone and getMobile on that UserData see
     * one value.
     */
    public void setPhone(String mobile) {
        userData.setMobile(mobile);
    }

    public String getEmail() {
        return userData.getEmail();
    }

    public void setEmail(String email) {
        userData.setEmail(email);
    }

    public boolean getOpOut() {
        return userData.getOptOut();
    }

    public void setOptOut(boolean opt_out) {
        userData.setOptOut(opt_out);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the held instance itself, so edits made through it show up in this object's getters;
     * the password is not part of it.
     */
    public UserData getUserData() {
        return userData;
    }
}
