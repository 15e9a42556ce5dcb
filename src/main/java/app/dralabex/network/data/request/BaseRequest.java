package app.dralabex.network.data.request;

/**
 * Base of every backend request; BackendApiTask names its task after the request's class. time and
 * sig are optional request signing values.
 */
public class BaseRequest {

    private String time;
    private String sig;

    public void setTime(String time) {
        this.time = time;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
