/*
 * Button configuration received with UUIDs for sector, group, device and target device plus a
 * scene number. Before saving, each UUID is looked up, and the scene is found by querying the
 * Scene table for the resolved sector id and scene number, mapping the first row by hand from a
 * cursor. The resolved server ids then replace the UUIDs; the device alone decides whether the
 * record is kept or marked deleted.
 */
package app.automation.dto;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.SceneDaoImpl;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.TimestampedEntity;
import app.db.dao.DbValueConverters;

public class SceneRecord extends ButtonConfig {

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;

	@Expose
	@SerializedName("device_uuid")
	public String deviceUuid;

	@Expose
	@SerializedName("target_device_uuid")
	public String targetDeviceUuid;

	/**
	 * Starts at -2, and that value is bound into the scene query as is unless deserialization
	 * replaces it.
	 */
	@Expose
	@SerializedName("scene_number")
	public int sceneNumber = -2;

	@Override
	public void onBeforeSave() {
		// All four lookups and the scene query run before any result is checked, even when the
		// device is missing and the record ends up deleted.
		Group group = Group.getGroupDao().findByUuid(this.groupUuid);
		Device device = Device.getDatabase().findByUuid(this.deviceUuid);
		Device targetDevice = Device.getDatabase().findByUuid(this.targetDeviceUuid);
		TimestampedEntity sector = Household.householdDao().getByUuid(this.sectorUuid);

		// Look up the scene with this number in the sector
		SceneDaoImpl sceneDao = (SceneDaoImpl) Scene.getSceneDao();
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Scene where sectorId = ? and sceneNumber = ?", 2);
		if (sector != null) {
			query.bindLong(1, sector.serverId);
		} else {
			// With no sector, SQL's sectorId = NULL is never true, so no scene is found and
			// sceneId keeps its deserialized value.
			query.bindNull(1);
		}
		query.bindLong(2, this.sceneNumber);
		Cursor cursor = sceneDao.__db.query(query);
		Scene scene;
		try {
			// Every index is resolved by name before the cursor moves; a renamed column throws
			// here, and the finally block still closes the cursor and releases the query.
			int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
			int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
			int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
			int idIndex = cursor.getColumnIndexOrThrow("id");
			int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
			int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
			int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
			int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
			int sceneNumberIndex = cursor.getColumnIndexOrThrow("sceneNumber");
			int slotIndex = cursor.getColumnIndexOrThrow("slot");
			int nameIndex = cursor.getColumnIndexOrThrow("name");
			int delayIndex = cursor.getColumnIndexOrThrow("delay");
			int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
			// Only the first row is used; if several scenes share the sector and number, the rest
			// are ignored.
			if (cursor.moveToFirst()) {
				Scene found = new Scene();
				found.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
						: Long.valueOf(cursor.getLong(createdAtIndex)));
				found.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
						: Long.valueOf(cursor.getLong(updatedAtIndex)));
				found.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
						: Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
				found.serverId = cursor.getLong(idIndex);
				found.markDeleted = cursor.getInt(markDeletedIndex) != 0;
				found.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
				// The sectorId column lands in deviceId and groupId in sceneId, matching how
				// GroupSectorLink stores them; below, only serverId of the result is read.
				found.deviceId = cursor.getLong(sectorIdIndex);
				// A NULL groupId becomes a null sceneId rather than 0.
				found.sceneId = cursor.isNull(groupIdIndex) ? null : Long.valueOf(cursor.getLong(groupIdIndex));
				found.sceneNumber = cursor.getInt(sceneNumberIndex);
				found.slot = cursor.getInt(slotIndex);
				found.name = cursor.getString(nameIndex);
				found.delay = cursor.getInt(delayIndex);
				found.enabled = cursor.getInt(enabledIndex) != 0;
				scene = found;
			} else {
				scene = null;
			}
		} finally {
			cursor.close();
			query.release();
		}

		// Only the device is required. Group, target device and scene each fill their field only
		// when found; otherwise that field keeps its deserialized value. The target device id goes
		// into targetDeviceId and the scene id into sceneId.
		if (device != null) {
			this.deviceId = device.serverId;
			if (group != null) {
				this.deviceGroupId = group.serverId;
			}
			if (targetDevice != null) {
				this.targetDeviceId = targetDevice.serverId;
			}
			if (scene != null) {
				this.sceneId = scene.serverId;
			}
		} else {
			this.markDeleted = true;
		}
	}
}
