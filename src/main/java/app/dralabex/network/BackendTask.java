package app.dralabex.network;

/**
 * BackendTask is a compulsory Interface all BackgroundTask must follow:
 * <br> To do operation in background thread:{@link #execInBackground()}
 * <br> To do operation in foreground(UI) thread:{@link #execInForeground()}
 * <br> Get the simple name of BackendTask: {@link #getName()}
 */
public interface BackendTask {
    void execInBackground();

    /**
     * BackendApiTask runs this after execInBackground and reads the response stored there.
     */
    void execInForeground();

    String getName();
}
