/*
 * Event subtype for timeouts; the path and message arguments are discarded.
 */
package app.net.response;

public class TimeoutException extends Event {
	public TimeoutException(final String path, final String message) {}
}
