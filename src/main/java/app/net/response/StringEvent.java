/*
 * Event carrying one final string value set at construction.
 */
package app.net.response;

public class StringEvent extends Event {

    public final String value;

    public StringEvent(String value) {
        super();
        this.value = value;
    }

}
