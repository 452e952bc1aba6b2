/*
 * Carries the id of the room that could not be entered and the payload string that came with the
 * failure.
 */
package app.net.response;

/**
 * Posted when entering a room fails.
 */
public class EnterRoomFailedEvent extends Event {
    public final String roomId;
    public final String payload;

    public EnterRoomFailedEvent(String roomId, String payload) {
        this.roomId = roomId;
        this.payload = payload;
    }
}
