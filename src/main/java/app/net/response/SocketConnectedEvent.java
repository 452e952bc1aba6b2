/*
 * Carries a single roomId, fixed at construction, for subscribers to match against.
 */
package app.net.response;

/**
 * Posted when the socket connects.
 */
public class SocketConnectedEvent extends Event {
    public final String roomId;

    public SocketConnectedEvent(String roomId) {
        this.roomId = roomId;
    }
}
