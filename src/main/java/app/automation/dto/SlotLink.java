/*
 * Scene setting received with device, group or sector UUIDs and a slot. Before saving, the device
 * must resolve into deviceId; the scene is then found by group and slot when a group UUID is
 * given, otherwise by sector and slot among scenes without a group.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.TimestampedEntity;

public class SlotLink extends SceneSetting {

	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;

	@Expose
	@SerializedName("device_uuid")
	public String deviceUuid;

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Expose
	public int slot;

	@Override
	public void onBeforeSave() {
		Device device = Device.getDatabase().findByUuid(this.deviceUuid);

		if (device == null) {
			this.markDeleted = true;
			return;
		}

		this.deviceId = device.serverId;

		Scene scene;

		// Without a group UUID the sector must resolve; an unknown sector or group marks the
		// record deleted with deviceId already set.
		if (this.groupUuid == null) {
			TimestampedEntity sector = Household.householdDao().getByUuid(this.sectorUuid);

			if (sector == null) {
				this.markDeleted = true;
				return;
			}

			scene = Scene.getSceneDao().getUngroupedBySectorAndSlot(sector.serverId, this.slot);
		} else {
			Group group = Group.getGroupDao().findByUuid(this.groupUuid);

			if (group == null) {
				this.markDeleted = true;
				return;
			}

			scene = Scene.getSceneDao().getByGroupAndSlot(group.serverId, this.slot);
		}

		if (scene != null) {
			this.sceneId = scene.serverId;
		} else {
			// No matching scene clears sceneId instead of keeping the deserialized value.
			this.sceneId = null;
		}
	}
}
