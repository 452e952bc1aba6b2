/*
 * Before saving, the group UUID resolves into sceneId and the sector UUID into deviceId. A null
 * group UUID clears sceneId and is allowed; a group UUID matching nothing, or an unknown sector,
 * marks the record deleted.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.TimestampedEntity;

public class GroupSectorLink extends Scene
{
	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Override
	public void onBeforeSave() {
		if (this.groupUuid != null) {
			TimestampedEntity group = Group.getGroupDao().findByUuid(this.groupUuid);

			if (group != null) {
				this.sceneId = group.serverId;
			} else {
				this.markDeleted = true;
				// Skips the sector lookup once the record is already deleted.
				return;
			}
		} else {
			this.sceneId = null;
		}

		TimestampedEntity sector = Household.householdDao().getByUuid(this.sectorUuid);

		if (sector != null) {
			this.deviceId = sector.serverId;
		} else {
			this.markDeleted = true;
		}

	}
}
