/*
 * Reports whether lock scanning started or stopped; it holds no lock reference.
 */
package app.dralabex.events;

public class LockScanningEvent {

    private boolean started = false;

    public LockScanningEvent(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Always the inverse of isStarted.
     */
    public boolean isStopped(){
        return !started;
    }
}
