/*
 * Holds the gateway's answer, fixed at construction. All five values stay strings, latitude and
 * longitude included, so a subscriber that needs numbers must parse them itself.
 */
package app.net.response;

/**
 * The gateway's answer to gwLocation: its time, timezone, address and coordinates.
 */
public class GatewayLocationGetSuccessEvent extends Event {
    public final String dateTime;
    public final String timezone;
    public final String location;
    public final String latitude;
    public final String longitude;

    public GatewayLocationGetSuccessEvent(String dateTime, String timezone, String location, String latitude, String longitude) {
        this.dateTime = dateTime;
        this.timezone = timezone;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
