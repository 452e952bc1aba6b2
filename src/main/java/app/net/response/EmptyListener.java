package app.net.response;

/**
 * Posted when the gateway's connection state, as the socket reports it, changes.
 */
public class EmptyListener extends Event {
}
