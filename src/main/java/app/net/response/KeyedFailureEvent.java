/*
 * Failure holder with the same shape as KeyedErrorEvent: exception plus key.
 */
package app.net.response;

public class KeyedFailureEvent extends ErrorHolder {

    public final String key;

    public KeyedFailureEvent(String key, Exception e) {
        super(e);
        this.key = key;
    }

}
