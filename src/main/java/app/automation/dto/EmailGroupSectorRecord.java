/*
 * Links a sector member, found by sector and email, to a group before saving. The sector must
 * resolve first, because its server id is the key for the member lookup. Any missing piece marks
 * the record deleted instead of storing partial ids.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.Account;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.SectorMemberGroup;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

public class EmailGroupSectorRecord extends SectorMemberGroup {

	@Expose
	@SerializedName("email")
	public String email;

	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Override
	public TimestampedEntity resolve() {
		return super.resolveSyncTarget();
	}

	@Override
	public void onBeforeSave() {
		this.updatedAt = this.serverUpdatedAt;

		TimestampedEntity sector = Household.householdDao().getByUuid(this.sectorUuid);

		if (sector == null) {
			this.markDeleted = true;
			return;
		}

		TimestampedEntity group = Group.getGroupDao().findByUuid(this.groupUuid);
		TimestampedEntity sectorMember = Account.accountDao().findBySectorAndEmail(sector.serverId, this.email);

		if (sectorMember != null && group != null) {
			this.sectorMemberId = sectorMember.serverId;
			this.groupId = group.serverId;
		} else {
			this.markDeleted = true;
		}
	}

	@Override
	public SyncableEntity resolveSyncTarget() {
		return super.resolveSyncTarget();
	}

}
