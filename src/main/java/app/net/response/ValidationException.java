/*
 * Event subtype for validation errors; the uuid, property and message arguments are all discarded.
 */
package app.net.response;

public class ValidationException extends Event {
	public ValidationException(final String uuid, final String property, final String message) {}
}
