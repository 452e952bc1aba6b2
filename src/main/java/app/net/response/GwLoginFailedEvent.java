/*
 * Carries the status code the gateway login got back and the room it concerned, both fixed at
 * construction.
 */
package app.net.response;

/**
 * Posted when a GWLogin request gets a status other than 200.
 */
public class GwLoginFailedEvent extends Event {
    public final int status;
    public final String roomId;

    public GwLoginFailedEvent(int status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
