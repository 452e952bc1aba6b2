/*
 * Adds uuid, mac and sector_uuid string fields to the inherited status and description, with a
 * toString that prints all five.
 */
package app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UuidResponse extends BaseResponse {

    @Expose
    @SerializedName("uuid")
    public String uuid;

    @Expose
    @SerializedName("mac")
    public String mac;

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UuidResponse{status=");
        sb.append(status);
        sb.append(", description='");
        sb.append(description).append('\'').append(", uuid='");
        sb.append(uuid).append('\'').append(", mac='");
        sb.append(mac).append('\'').append(", sectorUuid='");
        sb.append(sectorUuid);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
