/*
 * Carries a DeviceStatus whose device is named by uuid; onBeforeSave turns that uuid back into the
 * device's serverId in deviceId, and sets markDeleted when no device matches.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.TimestampedEntity;

public class ScheduleDeviceDto extends DeviceStatus {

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
