/*
 * Payload-free signal that listeners should reload their lock list.
 */
package app.dralabex.events;

public class LockListReloadEvent {
    public LockListReloadEvent() {
    }
}
