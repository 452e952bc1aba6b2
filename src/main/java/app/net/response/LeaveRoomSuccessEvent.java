/*
 * Carries the room that was left and its payload string, both fixed at construction, so
 * subscribers can match by roomId.
 */
package app.net.response;

/**
 * Posted when leaving a room succeeds.
 */
public class LeaveRoomSuccessEvent extends Event {
    public final String roomId;
    public final String payload;

    public LeaveRoomSuccessEvent(String roomId, String payload) {
        this.roomId = roomId;
        this.payload = payload;
    }
}
