/*
 * Error holder for a failed save, keeping the cause in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class SaveFailedEvent extends ErrorHolder {
    public SaveFailedEvent(Exception exception) {
        super(exception);
    }
}
