/*
 * Account tied to a sector by UUID. Before saving, the sector UUID resolves to userId, and an
 * unknown sector marks it deleted. A deleted account whose email equals the one in AppPreferences
 * saves the sector instead of taking its id. The Account constructor copies three fields and finds
 * the sector UUID from userId.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.control.AppPreferences;
import app.db.entity.Account;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;

public class SectorOwnedRecord extends Account
{
	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	public SectorOwnedRecord() {
	}

	@Override
	public void onBeforeSave() {
		this.updatedAt = this.serverUpdatedAt;

		TimestampedEntity sector = Household.householdDao().getByUuid(this.sectorUuid);

		if (sector != null) {
			AppPreferences prefs = AppPreferences.instance;
			if (this.markDeleted && email.equals(prefs.getEmail())) {
					sector.save();
			} else {
				this.userId = sector.serverId;
			}
		} else {
			this.markDeleted = true;
		}
	}

	public SectorOwnedRecord(Account account) {
		this.userId = account.userId;
		this.email = account.email;
		this.googleHomeEnabled = account.googleHomeEnabled;
		// If no household has the account's userId, sectorUuid stays null.
		Household household = Household.householdDao().getById(account.userId);
		if (household != null) {
			this.sectorUuid = household.uuid;
		}
	}
}
