/*
 * Event subtype for conflicts; both the path and message arguments are discarded.
 */
package app.net.response;

public class ConflictException extends Event {
	public ConflictException(final String path, final String message) {}
}
