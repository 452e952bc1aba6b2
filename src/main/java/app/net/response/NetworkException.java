/*
 * ErrorHolder subtype that passes its cause straight to the ErrorHolder constructor.
 */
package app.net.response;

public class NetworkException extends ErrorHolder {
	public NetworkException(final Exception cause) {
		super(cause);
	}
}
