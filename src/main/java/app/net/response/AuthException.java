/*
 * Event subtype for authentication failures; the constructor discards its message argument.
 */
package app.net.response;

public class AuthException extends Event {
	public AuthException(final String message) {}
}
