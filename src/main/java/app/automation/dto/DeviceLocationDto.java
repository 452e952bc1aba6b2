/*
 * Carries a CctPreset whose device is named by uuid; onBeforeSave replaces deviceId with the
 * serverId of the device found by that uuid, and sets markDeleted when none is found.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.CctPreset;
import app.db.entity.Device;
import app.db.entity.TimestampedEntity;

public class DeviceLocationDto extends CctPreset {

    @Expose
    @SerializedName("device_uuid")
    public String deviceUuid;

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;


    @Override
    public void onBeforeSave() {
        TimestampedEntity d = Device.getDatabase().findByUuid(deviceUuid);
        if (d != null) {
            this.deviceId = d.serverId;
        } else {
            markDeleted = true;
        }
    }

}
