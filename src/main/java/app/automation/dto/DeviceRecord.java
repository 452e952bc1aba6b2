/*
 * Wire record that names a device by UUID; before saving, the UUID is swapped for that device's
 * server id in deviceId, or the record is marked deleted when no device matches.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Device;
import app.db.entity.ThermostatSettings;
import app.db.entity.TimestampedEntity;

public class DeviceRecord extends ThermostatSettings {

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Expose
	@SerializedName("device_uuid")
	public String deviceUuid;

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
