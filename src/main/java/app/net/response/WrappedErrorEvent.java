/*
 * Failure holder whose constructor passes its exception straight to ErrorHolder.
 */
package app.net.response;

public class WrappedErrorEvent extends ErrorHolder {

    public WrappedErrorEvent(Exception e) {
        super(e);
    }

}
