/*
 * Error holder for a failed sync, keeping the cause in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class SyncFailedEvent extends ErrorHolder {
    public SyncFailedEvent(Exception exception) {
        super(exception);
    }
}
