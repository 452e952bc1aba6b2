/*
 * Error holder that carries a name string alongside the exception.
 */
package app.net.response;

/**
 * Failure event dispatched on error
 */
public class NamedErrorEvent extends ErrorHolder {
    public final String name;

    public NamedErrorEvent(String name, Exception exception) {
        super(exception);
        this.name = name;
    }
}
