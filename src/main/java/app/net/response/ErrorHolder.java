package app.net.response;

/**
 * Error holder that stores an exception
 */
public class ErrorHolder {
    public final Exception cause;

    public ErrorHolder(Exception exception) {
        cause = exception;
    }
}
