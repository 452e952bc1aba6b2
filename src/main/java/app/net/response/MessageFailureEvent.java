/*
 * Failure holder that also keeps getMessage() as read at construction, possibly null.
 */
package app.net.response;

public class MessageFailureEvent extends ErrorHolder {

    public String message;

    public MessageFailureEvent(Exception e) {
        super(e);
        message = e.getMessage();
    }

}
