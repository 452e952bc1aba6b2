/*
 * Carries the room that could not be left and the payload string that came with the failure.
 */
package app.net.response;

/**
 * Posted when leaving a room fails.
 */
public class LeaveRoomFailedEvent extends Event {
    public final String roomId;
    public final String payload;

    public LeaveRoomFailedEvent(String roomId, String payload) {
        this.roomId = roomId;
        this.payload = payload;
    }
}
