package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

/**
 * Both methods turn Device rows into Device objects field by field, in the same order. They differ
 * only in their WHERE clause and DISTINCT.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDaoImpl implements DeviceDao {
	public final RoomDatabase database;
	public final EntityInsertionAdapter insertionAdapter;
	public final EntityDeletionOrUpdateAdapter updateAdapter;
	public final EntityDeletionOrUpdateAdapter secondUpdateAdapter;
	public final SharedSQLiteStatement clearStatement;

	// Returns non-deleted devices in one sector, sorted by name without regard to case, so "alpha"
	// comes before "Beta". A sector with no matching rows gives an empty list, never null.
	public final LiveData<List<Device>> getDevicesBySectorId2(final long sectorId) {
		// The single placeholder is bound at index 1 on the next line, because SQLite parameter
		// indexes start at 1.
		final RoomSQLiteQuery query = RoomSQLiteQuery.x("SELECT * From Device where sectorId = ? and markDeleted = 0 order by lower(name)", 1);
		query.C(1, sectorId);
		return new ComputableLiveData(database.b) {
			public InvalidationTracker.Observer observer;

			@Override
			public Object compute() {
				// The observer is created on the first computation only and kept in this field.
				// Later recomputations reuse it instead of registering another one for the Device
				// table.
				if (observer == null) {
					observer = new DevicesBySectorObserver(this, "Device");
					database.d.a(observer);
				}
				final Cursor cursor = database.g(query);
				try {
					// SELECT * ties these lookups to the current Device schema. If a column is
					// renamed or dropped, getColumnIndexOrThrow throws IllegalArgumentException
					// before any row is read, and the finally block still closes the cursor.
					final int cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
					final int cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
					final int cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
					// The table's id column fills serverId.
					final int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
					final int cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
					final int cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
					final int cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
					final int cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
					final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
					final int cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
					final int cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
					final int cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
					final int cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
					final int cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
					final int cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
					final int cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
					final int cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
					final int cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
					final int cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
					final int cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
					final int cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
					final int cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
					final int cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
					final int cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
					final int cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
					final int cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
					final int cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
					final int cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
					final int cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
					final int cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
					final int cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
					final int cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
					final int cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
					final int cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
					final int cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
					final int cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
					final int cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
					final int cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
					final int cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
					final int cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
					final int cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
					final int cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
					final int cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
					// The variable name differs from the column: this reads the lastMotionDetected
					// column, whose text goes through DateConverter.parseDate into the zone field.
					final int cursorIndexOfZone = cursor.getColumnIndexOrThrow("lastMotionDetected");
					// The list is sized to the row count, so it does not grow while rows are
					// added.
					final List<Device> result = new ArrayList<Device>(cursor.getCount());
					while (cursor.moveToNext()) {
						final Device item;
						item = new Device();
						// isNull is checked first so that a NULL column is passed on as null
						// instead of the 0 that getLong would give.
						item.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfCreatedAt) ? null : cursor.getLong(cursorIndexOfCreatedAt));
						item.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfUpdatedAt) ? null : cursor.getLong(cursorIndexOfUpdatedAt));
						item.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfServerUpdatedAt) ? null : cursor.getLong(cursorIndexOfServerUpdatedAt));
						// This is read with getLong and no isNull check, unlike the time columns
						// above.
						item.serverId = cursor.getLong(cursorIndexOfServerId);
						final int tmp;
						// Booleans are stored as integers: any nonzero value reads as true and 0
						// reads as false.
						tmp = cursor.getInt(cursorIndexOfMarkDeleted);
						item.markDeleted = tmp != 0;
						item.syncState = DbValueConverters.toSyncState(cursor.getInt(cursorIndexOfSyncState));
						item.broadcastName = cursor.getString(cursorIndexOfBroadcastName);
						item.meshId = cursor.getInt(cursorIndexOfMeshId);
						item.uuid = cursor.getString(cursorIndexOfUuid);
						item.deviceUuid = cursor.getString(cursorIndexOfDeviceUuid);
						item.name = cursor.getString(cursorIndexOfName);
						item.hash = cursor.getInt(cursorIndexOfHash);
						item.resetKey = cursor.getBlob(cursorIndexOfResetKey);
						// Enum columns hold plain ints and are mapped back through fromInt, so the
						// stored numbers must stay stable when the enums change.
						item.deviceType = Device.DeviceType.fromInt(cursor.getInt(cursorIndexOfDeviceType));
						item.firmwareVersion = cursor.getString(cursorIndexOfFirmwareVersion);
						item.countdownTime = cursor.getInt(cursorIndexOfCountdownTime);
						final int tmp_1;
						tmp_1 = cursor.getInt(cursorIndexOfCountdownEnabled);
						item.countdownEnabled = tmp_1 != 0;
						item.relayMode = Device.RelayMode.fromInt(cursor.getInt(cursorIndexOfRelayMode));
						final int tmp_2;
						tmp_2 = cursor.getInt(cursorIndexOfTargetCountdownEnabled);
						item.targetCountdownEnabled = tmp_2 != 0;
						item.cctApplication = cursor.getInt(cursorIndexOfCctApplication);
						// The circadianEnabled column is read but not stored.
						cursor.getInt(cursorIndexOfCircadianEnabled);
						final int tmp_4;
						tmp_4 = cursor.getInt(cursorIndexOfTargetCircadianEnabled);
						item.targetCircadianEnabled = tmp_4 != 0;
						item.sectorId = cursor.getLong(cursorIndexOfSectorId);
						item.power = DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfPower));
						item.setLevel(cursor.getInt(cursorIndexOfLevel));
						item.warmWhite = cursor.getInt(cursorIndexOfWarmWhite);
						item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfTargetPower)), false);
						item.setTargetLevel(cursor.getInt(cursorIndexOfTargetLevel), false);
						item.setTargetWarmWhite(cursor.getInt(cursorIndexOfTargetWarmWhite), false);
						item.retryCount = cursor.getInt(cursorIndexOfRetryCount);
						// Response and sync times follow the same rule: a NULL column stays null
						// rather than becoming time 0.
						item.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastResponseTime) ? null : cursor.getLong(cursorIndexOfLastResponseTime));
						item.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastGwResponseTime) ? null : cursor.getLong(cursorIndexOfLastGwResponseTime));
						item.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastSyncDate) ? null : cursor.getLong(cursorIndexOfLastSyncDate));
						item.ledType = DbValueConverters.toLedType(cursor.getInt(cursorIndexOfLedType));
						item.timerToUpdate = cursor.getInt(cursorIndexOfTimerToUpdate);
						final int tmp_5;
						tmp_5 = cursor.getInt(cursorIndexOfIsLive);
						item.isLive = tmp_5 != 0;
						// The types differ: minLevel and startUpLevel are read as floats, while
						// maxLevel is read as an int.
						item.minLevel = cursor.getFloat(cursorIndexOfMinLevel);
						item.maxLevel = cursor.getInt(cursorIndexOfMaxLevel);
						item.startUpLevel = cursor.getFloat(cursorIndexOfStartUpLevel);
						item.status = Device.DeviceStatus.fromInt(cursor.getInt(cursorIndexOfStatus));
						item.qrCode = cursor.getString(cursorIndexOfQrCode);
						item.powerOnButtonIndex = cursor.getInt(cursorIndexOfPowerOnButtonIndex);
						item.smartPushButtonOption = cursor.getInt(cursorIndexOfSmartPushButtonOption);
						item.zone = DateConverter.parseDate(cursor.getString(cursorIndexOfZone));
						result.add(item);
					}
					return result;
				} finally {
					// The cursor is closed on every path, including an exception from a column
					// lookup or a conversion.
					cursor.close();
				}
			}

			// The query and its bound sectorId are built once per call and reused on every
			// recomputation. They are released only when this object is finalized, not after each
			// run.
			@Override
			public void finalize() {
				query.release();
			}
		}.b;
	}

	// This uses the same row mapping as getDevicesBySectorId2 with a narrower query. A change to
	// the Device columns has to be made in both loops.
	public final LiveData<List<Device>> getBasicDevicesBySectorId(final long sectorId) {
		// Rows whose deviceType is 6, 11, 19, 21 or 1021 are left out, and any other value is
		// kept. DISTINCT compares every selected column, so only rows identical in all columns
		// collapse into one.
		final RoomSQLiteQuery query = RoomSQLiteQuery.x("SELECT distinct * From Device where sectorId = ? and markDeleted = 0 and deviceType NOT IN (6, 11, 19, 21, 1021) order by lower(name)", 1);
		query.C(1, sectorId);
		return new ComputableLiveData(database.b) {
			public InvalidationTracker.Observer observer;

			@Override
			public Object compute() {
				// Registered once, on the first computation, for the same reason as in the sector
				// query above.
				if (observer == null) {
					observer = new BasicDevicesBySectorObserver(this, "Device");
					database.d.a(observer);
				}
				final Cursor cursor = database.g(query);
				try {
					final int cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
					final int cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
					final int cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
					final int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
					final int cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
					final int cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
					final int cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
					final int cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
					final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
					final int cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
					final int cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
					final int cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
					final int cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
					final int cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
					final int cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
					final int cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
					final int cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
					final int cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
					final int cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
					final int cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
					final int cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
					final int cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
					final int cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
					final int cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
					final int cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
					final int cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
					final int cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
					final int cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
					final int cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
					final int cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
					final int cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
					final int cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
					final int cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
					final int cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
					final int cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
					final int cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
					final int cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
					final int cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
					final int cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
					final int cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
					final int cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
					final int cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
					final int cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
					// As in the sector query above, this index is the lastMotionDetected column,
					// parsed as a date and stored in zone.
					final int cursorIndexOfZone = cursor.getColumnIndexOrThrow("lastMotionDetected");
					final List<Device> result = new ArrayList<Device>(cursor.getCount());
					while (cursor.moveToNext()) {
						final Device _item;
						_item = new Device();
						_item.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfCreatedAt) ? null : cursor.getLong(cursorIndexOfCreatedAt));
						_item.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfUpdatedAt) ? null : cursor.getLong(cursorIndexOfUpdatedAt));
						_item.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfServerUpdatedAt) ? null : cursor.getLong(cursorIndexOfServerUpdatedAt));
						_item.serverId = cursor.getLong(cursorIndexOfServerId);
						final int _tmp;
						_tmp = cursor.getInt(cursorIndexOfMarkDeleted);
						_item.markDeleted = _tmp != 0;
						_item.syncState = DbValueConverters.toSyncState(cursor.getInt(cursorIndexOfSyncState));
						_item.broadcastName = cursor.getString(cursorIndexOfBroadcastName);
						_item.meshId = cursor.getInt(cursorIndexOfMeshId);
						_item.uuid = cursor.getString(cursorIndexOfUuid);
						_item.deviceUuid = cursor.getString(cursorIndexOfDeviceUuid);
						_item.name = cursor.getString(cursorIndexOfName);
						_item.hash = cursor.getInt(cursorIndexOfHash);
						_item.resetKey = cursor.getBlob(cursorIndexOfResetKey);
						_item.deviceType = Device.DeviceType.fromInt(cursor.getInt(cursorIndexOfDeviceType));
						_item.firmwareVersion = cursor.getString(cursorIndexOfFirmwareVersion);
						_item.countdownTime = cursor.getInt(cursorIndexOfCountdownTime);
						final int _tmp_1;
						_tmp_1 = cursor.getInt(cursorIndexOfCountdownEnabled);
						_item.countdownEnabled = _tmp_1 != 0;
						_item.relayMode = Device.RelayMode.fromInt(cursor.getInt(cursorIndexOfRelayMode));
						final int _tmp_2;
						_tmp_2 = cursor.getInt(cursorIndexOfTargetCountdownEnabled);
						_item.targetCountdownEnabled = _tmp_2 != 0;
						_item.cctApplication = cursor.getInt(cursorIndexOfCctApplication);
						// The circadianEnabled column is read but not stored.
						cursor.getInt(cursorIndexOfCircadianEnabled);
						final int _tmp_4;
						_tmp_4 = cursor.getInt(cursorIndexOfTargetCircadianEnabled);
						_item.targetCircadianEnabled = _tmp_4 != 0;
						_item.sectorId = cursor.getLong(cursorIndexOfSectorId);
						_item.power = DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfPower));
						_item.setLevel(cursor.getInt(cursorIndexOfLevel));
						_item.warmWhite = cursor.getInt(cursorIndexOfWarmWhite);
						_item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfTargetPower)), false);
						_item.setTargetLevel(cursor.getInt(cursorIndexOfTargetLevel), false);
						_item.setTargetWarmWhite(cursor.getInt(cursorIndexOfTargetWarmWhite), false);
						_item.retryCount = cursor.getInt(cursorIndexOfRetryCount);
						_item.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastResponseTime) ? null : cursor.getLong(cursorIndexOfLastResponseTime));
						_item.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastGwResponseTime) ? null : cursor.getLong(cursorIndexOfLastGwResponseTime));
						_item.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastSyncDate) ? null : cursor.getLong(cursorIndexOfLastSyncDate));
						_item.ledType = DbValueConverters.toLedType(cursor.getInt(cursorIndexOfLedType));
						_item.timerToUpdate = cursor.getInt(cursorIndexOfTimerToUpdate);
						final int _tmp_5;
						_tmp_5 = cursor.getInt(cursorIndexOfIsLive);
						_item.isLive = _tmp_5 != 0;
						_item.minLevel = cursor.getFloat(cursorIndexOfMinLevel);
						_item.maxLevel = cursor.getInt(cursorIndexOfMaxLevel);
						_item.startUpLevel = cursor.getFloat(cursorIndexOfStartUpLevel);
						_item.status = Device.DeviceStatus.fromInt(cursor.getInt(cursorIndexOfStatus));
						_item.qrCode = cursor.getString(cursorIndexOfQrCode);
						_item.powerOnButtonIndex = cursor.getInt(cursorIndexOfPowerOnButtonIndex);
						_item.smartPushButtonOption = cursor.getInt(cursorIndexOfSmartPushButtonOption);
						_item.zone = DateConverter.parseDate(cursor.getString(cursorIndexOfZone));
						result.add(_item);
					}
					return result;
				} finally {
					// As above, the cursor is closed whether the mapping finishes or throws.
					cursor.close();
				}
			}

			// Same lifetime as in the sector query above: the query outlives each run and is
			// released only here.
			@Override
			public void finalize() {
				query.release();
			}
		}.b;
	}
}
