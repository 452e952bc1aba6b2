/*
 * Failure holder that passes its exception straight to ErrorHolder.
 */
package app.net.response;

public class ExceptionEvent extends ErrorHolder {

    public ExceptionEvent(Exception e) {
        super(e);
    }

}
