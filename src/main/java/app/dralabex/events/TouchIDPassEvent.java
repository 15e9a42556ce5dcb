package app.dralabex.events;

/**
 * Posted when fingerprint authentication passes; source names the screen that asked for it.
 */
public class TouchIDPassEvent {

    private final String source;

    public TouchIDPassEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
