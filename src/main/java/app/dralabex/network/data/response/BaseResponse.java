package app.dralabex.network.data.response;

/**
 * Fields every backend reply shares. code and message come from the JSON body (Gson); the HTTP
 * status is set by ApiController after parsing, and BackendApiTask dispatches on it.
 */
public class BaseResponse {

    private int code;
    private String message;
    private int httpCode;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
