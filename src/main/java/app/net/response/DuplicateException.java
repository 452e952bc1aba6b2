/*
 * Event subtype for duplicates; the path and message arguments are discarded.
 */
package app.net.response;

public class DuplicateException extends Event {
	public DuplicateException(final String path, String message) {}
}
