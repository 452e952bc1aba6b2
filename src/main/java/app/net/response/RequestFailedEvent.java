/*
 * Failure holder that hands its exception unchanged to ErrorHolder.
 */
package app.net.response;

public class RequestFailedEvent extends ErrorHolder {

    public RequestFailedEvent(Exception e) {
        super(e);
    }

}
