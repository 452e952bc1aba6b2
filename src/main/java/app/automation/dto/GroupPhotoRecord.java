/*
 * Group record from the server carrying a sector UUID and a photo URL. Before saving, the sector
 * UUID resolves to gatewayId, or the record is marked deleted. Resolving for sync returns the
 * parent's group; when usePhoto is set and a URL is present, it first loads that group's
 * GroupPhoto row by group server id, or builds a new one, then sets the received URL, NotModified
 * state and a Sync action on it.
 */
package app.automation.dto;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import app.core.DataModelManager;
import app.db.dao.GroupPhotoDao;
import app.db.entity.Group;
import app.db.entity.GroupPhoto;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.db.dao.DbValueConverters;

public class GroupPhotoRecord extends Group {

	@Expose
	@SerializedName("sector_uuid")
	public String sectorUuid;

	@Expose
	@SerializedName("photo_url")
	public String photoUrl;

	@Override
	public TimestampedEntity resolve() {
		return resolveSyncTarget();
	}

	@Override
	public void onBeforeSave() {
		TimestampedEntity sector = Household.householdDao().getByUuid(sectorUuid);
		if (sector != null) {
			this.gatewayId = sector.serverId;
		} else {
			this.markDeleted = true;
		}
	}

	@Override
	public SyncableEntity resolveSyncTarget() {
		SyncableEntity group = super.resolveSyncTarget();

		// The group supplies the server id for the query, and without a URL there is nothing to
		// apply.
		if (this.usePhoto && this.photoUrl != null && group != null) {
			// Look up the stored photo of this group
			GroupPhotoDao photoDao = (GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao();
			RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From GroupPhoto where groupId = ?", 1);
			query.bindLong(1, group.serverId);
			Cursor cursor = photoDao.database.query(query);
			GroupPhoto groupPhoto;
			try {
				// Indexes are resolved by column name; a missing column throws here, before any
				// row is read, and the finally block still closes the cursor.
				int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
				int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
				int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
				int idIndex = cursor.getColumnIndexOrThrow("id");
				int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
				int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
				int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
				int photoUriIndex = cursor.getColumnIndexOrThrow("photoUri");
				int photoUrlIndex = cursor.getColumnIndexOrThrow("photoUrl");
				int typeIndex = cursor.getColumnIndexOrThrow("type");
				int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
				int photoCreatedAtIndex = cursor.getColumnIndexOrThrow("photoCreatedAt");
				if (cursor.moveToFirst()) {
					groupPhoto = new GroupPhoto();
					// isNull is checked first so a SQL NULL reaches the converter as null rather
					// than as a number.
					groupPhoto.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
							: Long.valueOf(cursor.getLong(createdAtIndex)));
					groupPhoto.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
							: Long.valueOf(cursor.getLong(updatedAtIndex)));
					groupPhoto.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
							: Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
					groupPhoto.serverId = cursor.getLong(idIndex);
					groupPhoto.markDeleted = cursor.getInt(markDeletedIndex) != 0;
					groupPhoto.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
					groupPhoto.uuid = cursor.getString(uuidIndex);
					groupPhoto.photoUri = cursor.getString(photoUriIndex);
					groupPhoto.photoUrl = cursor.getString(photoUrlIndex);
					groupPhoto.type = cursor.getString(typeIndex);
					groupPhoto.groupId = cursor.getLong(groupIdIndex);
					groupPhoto.photoCreatedAt = DbValueConverters.fromTimestamp(cursor.isNull(photoCreatedAtIndex) ? null
							: Long.valueOf(cursor.getLong(photoCreatedAtIndex)));
				} else {
					groupPhoto = null;
				}
			} finally {
				// Runs even on exception, returning the acquired RoomSQLiteQuery to its pool.
				cursor.close();
				query.release();
			}

			// No row for this group: a fresh photo gets a random UUID and the group's server id so
			// the URL below has a target.
			if (groupPhoto == null) {
				groupPhoto = new GroupPhoto();
				groupPhoto.uuid = UUID.randomUUID().toString();
				groupPhoto.groupId = group.serverId;
			}

			groupPhoto.photoUrl = this.photoUrl;
			groupPhoto.syncState = SyncableEntity.SyncState.NotModified;
			groupPhoto.setSyncAction(SyncableEntity.SyncAction.Sync);
		}

		return group;
	}

}
