/*
 * Abstract base for the plain event objects in this package.
 */
package app.net.response;

public abstract class Event {

    public Event() {
    }

}
