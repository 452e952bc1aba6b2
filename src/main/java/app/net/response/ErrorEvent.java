/*
 * Error holder that ErrorForwarder posts for a failed request, wrapping the exception it built.
 */
package app.net.response;

/**
 * Failure event dispatched on error
 */
public class ErrorEvent extends ErrorHolder {
    public ErrorEvent(Exception exception) {
        super(exception);
    }
}
