/*
 * Event subclass without fields, told apart from others only by its type.
 */
package app.net.response;

public class SignalEvent extends Event {
}
