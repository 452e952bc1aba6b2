/*
 * Error holder for a failed connection; the cause is kept in ErrorHolder.error.
 */
package app.net.response;

/**
 * Failure event carrying the cause
 */
public class ConnectFailedEvent extends ErrorHolder {
    public ConnectFailedEvent(Exception exception) {
        super(exception);
    }
}
