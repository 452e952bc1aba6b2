/*
 * Base type for the failure events here, holding one exception in the final error field.
 */
package app.net.response;

/**
 * Error holder that stores an exception
 */
public class ErrorHolder {
    public final Exception error;

    public ErrorHolder(Exception exception) {
        error = exception;
    }
}
