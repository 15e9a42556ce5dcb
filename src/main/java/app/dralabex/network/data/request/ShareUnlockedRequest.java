package app.dralabex.network.data.request;

/**
 * Token and lock serial, set after construction. DeleteLockAPI and LockLogAPI carry the same two
 * values and extend this class.
 */
public class ShareUnlockedRequest extends BaseRequest {

    private String token;
    private String serial;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
