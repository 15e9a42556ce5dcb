package app.dralabex.network.data.response;

/**
 * Reply to a pairing request: the lock's current password and the new one to write to it.
 */
public class RequestPairResponse extends BaseResponse {

    private String currentpassword;
    private String newpassword;

    public String getCurrentpassword() {
        return currentpassword;
    }

    public String getNewpassword() {
        return newpassword;
    }
}
