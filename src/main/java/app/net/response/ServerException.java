/*
 * ErrorHolder subtype that passes its cause straight to the ErrorHolder constructor.
 */
package app.net.response;

public class ServerException extends ErrorHolder {
	public ServerException(final Exception cause) {
		super(cause);
	}
}
