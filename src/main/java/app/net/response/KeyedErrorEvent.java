/*
 * Failure holder that pairs its exception with a caller-given string key.
 */
package app.net.response;

public class KeyedErrorEvent extends ErrorHolder {

    public final String key;

    public KeyedErrorEvent(String key, Exception e) {
        super(e);
        this.key = key;
    }

}
