/*
 * Describes a bridge as mapped by Gson, with equality based only on its ip address and uuid.
 */
package app.control;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BridgeInfo {

    @Expose
    public String ipAddress;
    @Expose
    public String name;
    @Expose
    public int reboot;
    @Expose
    public int started;
    @Expose
    public String uuid;

    @Expose
    @SerializedName("access_code")
    public String accessCode;

    @Expose
    public boolean inet;

    @Expose
    @SerializedName("hksetupcode")
    public String homekitSetupCode;

    @Expose
    public String firmware;


    /**
     * Two infos are equal when ipAddress and uuid both match, with null equal only to null; name,
     * firmware and the other fields are ignored, so changed details of the same bridge still
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BridgeInfo that = (BridgeInfo) o;

        if (ipAddress != null ? !ipAddress.equals(that.ipAddress) : that.ipAddress != null)
            return false;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as 31 * hash(ip) + hash(uuid) with 0 for
        // null, keeping hash sets and maps consistent with equals.
        int result = ipAddress != null ? ipAddress.hashCode() : 0;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }
}
