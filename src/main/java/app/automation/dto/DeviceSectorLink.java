/*
 * Sensor settings received with UUIDs; before saving, the device UUID resolves to deviceId, and an
 * unknown device marks the record deleted. sectorUuid is carried but not read here.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Device;
import app.db.entity.SensorSettings;
import app.db.entity.TimestampedEntity;

public class DeviceSectorLink extends SensorSettings
{
	@Expose
	@SerializedName("device_uuid")
	public String deviceUuid;

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Override
	public void onBeforeSave() {
		TimestampedEntity device = Device.getDatabase().findByUuid(this.deviceUuid);

		if (device != null) {
			this.deviceId = device.serverId;
		} else {
			this.markDeleted = true;
		}
	}
}
