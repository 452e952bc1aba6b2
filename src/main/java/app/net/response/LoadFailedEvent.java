/*
 * Error holder for a failed load, keeping the cause in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class LoadFailedEvent extends ErrorHolder {
    public LoadFailedEvent(Exception exception) {
        super(exception);
    }
}
