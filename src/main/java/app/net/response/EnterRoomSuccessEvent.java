/*
 * Carries only the payload string; unlike the failure event, it has no room id.
 */
package app.net.response;

/**
 * Posted when entering a room succeeds.
 */
public class EnterRoomSuccessEvent extends Event {
    public final String payload;

    public EnterRoomSuccessEvent(String payload) {
        this.payload = payload;
    }
}
