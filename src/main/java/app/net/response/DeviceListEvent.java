/*
 * Event carrying a device id string and that device's entries as a raw, unparsed JSONArray.
 */
package app.net.response;

import org.json.JSONArray;

public class DeviceListEvent extends Event {
    public final String deviceId;
    public final JSONArray entries;

    public DeviceListEvent(String deviceId, JSONArray entries) {
        this.deviceId = deviceId;
        this.entries = entries;
    }
}
