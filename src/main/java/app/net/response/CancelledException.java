/*
 * Event subtype with no fields, methods or constructor of its own.
 */
package app.net.response;

public class CancelledException extends Event {
}
