/*
 * Marker event whose constructor accepts a uid but keeps nothing.
 */
package app.dralabex.events;

public class ChangeColorEvent {
    /**
     * The uid argument is discarded.
     */
    public ChangeColorEvent(String uid) {
    }
}
