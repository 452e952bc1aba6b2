/*
 * Event subtype for not-found errors; its message argument is discarded.
 */
package app.net.response;

public class NotFoundException extends Event {
	public NotFoundException(final String message) {}
}
