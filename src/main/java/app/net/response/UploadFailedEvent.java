/*
 * Error holder for a failed upload, keeping the cause in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class UploadFailedEvent extends ErrorHolder {
    public UploadFailedEvent(Exception exception) {
        super(exception);
    }
}
