/*
 * Error holder for a network failure, keeping the cause in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class NetworkFailedEvent extends ErrorHolder {
    public NetworkFailedEvent(Exception exception) {
        super(exception);
    }
}
