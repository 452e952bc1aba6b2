/*
 * Wraps a request's exception so it travels as an ErrorHolder event.
 */
package app.net.response;

public class FailureEvent extends ErrorHolder {
    public FailureEvent(Exception error) {
        super(error);
    }
}
