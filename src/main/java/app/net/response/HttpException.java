/*
 * Event subtype for HTTP errors; the status code and message arguments are discarded.
 */
package app.net.response;

public class HttpException extends Event {
	public HttpException(final int code, final String message) {}
}
