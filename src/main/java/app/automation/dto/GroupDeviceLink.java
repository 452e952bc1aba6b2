/*
 * Joins a group and a device received by UUID: before saving, both are looked up and their server
 * ids fill groupId and deviceId. If either is unknown, neither id is set and the record is marked
 * deleted; sectorUuid is not read here.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.TimestampedEntity;

public class GroupDeviceLink extends GroupDevice {

	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;

	@Expose
	@SerializedName("device_uuid")
	public String deviceUuid;

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Override
	public void onBeforeSave() {
		TimestampedEntity group = Group.getGroupDao().findByUuid(this.groupUuid);
		TimestampedEntity device = Device.getDatabase().findByUuid(this.deviceUuid);

		if (group != null && device != null) {
			this.groupId = group.serverId;
			this.deviceId = device.serverId;
		} else {
			this.markDeleted = true;
		}
	}
}
