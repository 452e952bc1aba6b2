/*
 * Supplies a recomputable list of Device rows for one prepared Room query. ComputableLiveData runs
 * compute on the executor given to the constructor. The first run registers a DeviceObserver for
 * the Device and GroupDevice tables with the database's invalidation tracker. Each run opens a
 * cursor, looks up every column index once, and maps each row into a Device through
 * DbValueConverters, DateConverter and the Device enum factories. It closes the cursor before
 * returning. The same query object serves every recompute and is only released when this instance
 * is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.Date;

import org.threeten.bp.LocalDate;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Holds the DAO, the bound query and the observer across recomputes; the raw ComputableLiveData
 * type means compute's List<Device> result is published as the live value.
 */
public class DeviceLiveData extends ComputableLiveData {
    /**
     * DAO whose database field supplies both the cursor query and the invalidation tracker;
     * compute dereferences it on every run.
     */
    public final GroupDeviceDaoImpl database;
    /**
     * Prepared query with its arguments already bound; it is reused on every recompute, so it has
     * to stay unreleased until finalize.
     */
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute. It is kept as a strong reference here because addWeakObserver
     * leaves the tracker with only a weak one, so dropping this field would let the registration
     * be collected and stop updates.
     */
    public InvalidationTracker.Observer observer;

    public DeviceLiveData(GroupDeviceDaoImpl database, Executor executor, RoomSQLiteQuery query) {
        super(executor);
        this.database = database;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Hands the bound query back to Room once this object is garbage collected; releasing it
        // any earlier would break later recomputes that run the same query.
        query.release();
    }

    @Override
    public List<Device> compute() {
        // Register once so the data is recomputed when Device or GroupDevice change
        if (observer == null) {
            observer = new DeviceObserver(this, "Device", "GroupDevice");
            database.database.getInvalidationTracker().addWeakObserver(observer);
        }

        final List<Device> devices;
        // Runs the query synchronously on the calling thread; the finally block below closes the
        // cursor even if a column lookup or a conversion throws.
        Cursor cursor = database.database.query(query);
        try {
            // Column positions are resolved once per compute rather than once per row.
            // getColumnIndexOrThrow throws IllegalArgumentException if the result set lacks any of
            // these names, so the query must select every column listed here.
            final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
            final int _cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
            final int _cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
            final int _cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
            final int _cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
            final int _cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
            final int _cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
            final int _cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
            final int _cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            final int _cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
            final int _cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            final int _cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
            final int _cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
            final int _cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
            final int _cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
            final int _cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
            final int _cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
            final int _cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
            final int _cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
            final int _cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
            final int _cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
            final int _cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
            final int _cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
            final int _cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
            final int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            final int _cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
            final int _cursorIndexOfLastMotionDetected = cursor.getColumnIndexOrThrow("lastMotionDetected");
            // Sized to the row count up front, so adding each Device never has to grow the backing
            // array.
            devices = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row, so an empty result skips the loop entirely
            // and an empty list is returned.
            while (cursor.moveToNext()) {
                final Device _item;
                _item = new Device();
                final Long _tmpCreatedAt;
                // Nullable timestamp columns are tested with isNull first, so a NULL column passes
                // null on instead of a number. The same pattern repeats for updatedAt,
                // serverUpdatedAt, lastResponseTime, lastGwResponseTime and lastSyncDate.
                if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                    _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                final Long _tmpUpdatedAt;
                if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmpUpdatedAt = null;
                } else {
                    _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
                final Long _tmpServerUpdatedAt;
                if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmpServerUpdatedAt = null;
                } else {
                    _tmpServerUpdatedAt = cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
                // The table's id column fills the entity's serverId field.
                _item.serverId = cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                // SQLite has no boolean type, so flags are stored as integers: 0 reads as false
                // and any other value, such as 1 or 2, reads as true. The same rule applies to
                // countdownEnabled, targetCountdownEnabled, targetCircadianEnabled and isLive.
                _tmpMarkDeleted = cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmpMarkDeleted;
                // Enum-like columns are stored as ints and mapped back through DbValueConverters
                // or the fromInt factories on Device's nested types.
                _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
                _item.broadcastName = cursor.getString(_cursorIndexOfBroadcastName);
                _item.meshId = cursor.getInt(_cursorIndexOfMeshId);
                _item.uuid = cursor.getString(_cursorIndexOfUuid);
                _item.deviceUuid = cursor.getString(_cursorIndexOfDeviceUuid);
                _item.name = cursor.getString(_cursorIndexOfName);
                _item.hash = cursor.getInt(_cursorIndexOfHash);
                // resetKey is read as a raw byte array.
                _item.resetKey = cursor.getBlob(_cursorIndexOfResetKey);
                _item.deviceType = Device.DeviceType.fromInt(cursor.getInt(_cursorIndexOfDeviceType));
                _item.firmwareVersion = cursor.getString(_cursorIndexOfFirmwareVersion);
                _item.countdownTime = cursor.getInt(_cursorIndexOfCountdownTime);
                final boolean _tmpCountdownEnabled;
                _tmpCountdownEnabled = cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
                _item.countdownEnabled = _tmpCountdownEnabled;
                _item.relayMode = Device.RelayMode.fromInt(cursor.getInt(_cursorIndexOfRelayMode));
                final boolean _tmpTargetCountdownEnabled;
                _tmpTargetCountdownEnabled = cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
                _item.targetCountdownEnabled = _tmpTargetCountdownEnabled;
                _item.cctApplication = cursor.getInt(_cursorIndexOfCctApplication);
                // circadianEnabled is read but not stored on the device
                cursor.getInt(_cursorIndexOfCircadianEnabled);
                final boolean _tmpTargetCircadianEnabled;
                _tmpTargetCircadianEnabled = cursor.getInt(_cursorIndexOfTargetCircadianEnabled) != 0;
                _item.targetCircadianEnabled = _tmpTargetCircadianEnabled;
                _item.sectorId = cursor.getLong(_cursorIndexOfSectorId);
                _item.power = DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfPower));
                // Level and the three target values go through Device setters rather than direct
                // field writes, so any logic in those setters also runs while rows are loaded.
                // Each target setter is passed false as its second argument.
                _item.setLevel(cursor.getInt(_cursorIndexOfLevel));
                _item.warmWhite = cursor.getInt(_cursorIndexOfWarmWhite);
                _item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfTargetPower)), false);
                _item.setTargetLevel(cursor.getInt(_cursorIndexOfTargetLevel), false);
                _item.setTargetWarmWhite(cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
                _item.retryCount = cursor.getInt(_cursorIndexOfRetryCount);
                final Long _tmpLastResponseTime;
                if (cursor.isNull(_cursorIndexOfLastResponseTime)) {
                    _tmpLastResponseTime = null;
                } else {
                    _tmpLastResponseTime = cursor.getLong(_cursorIndexOfLastResponseTime);
                }
                _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
                final Long _tmpLastGwResponseTime;
                if (cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
                    _tmpLastGwResponseTime = null;
                } else {
                    _tmpLastGwResponseTime = cursor.getLong(_cursorIndexOfLastGwResponseTime);
                }
                _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
                final Long _tmpLastSyncDate;
                if (cursor.isNull(_cursorIndexOfLastSyncDate)) {
                    _tmpLastSyncDate = null;
                } else {
                    _tmpLastSyncDate = cursor.getLong(_cursorIndexOfLastSyncDate);
                }
                _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
                _item.ledType = DbValueConverters.toLedType(cursor.getInt(_cursorIndexOfLedType));
                _item.timerToUpdate = cursor.getInt(_cursorIndexOfTimerToUpdate);
                final boolean _tmpIsLive;
                _tmpIsLive = cursor.getInt(_cursorIndexOfIsLive) != 0;
                _item.isLive = _tmpIsLive;
                // minLevel and startUpLevel are read with getFloat, while maxLevel is read with
                // getInt.
                _item.minLevel = cursor.getFloat(_cursorIndexOfMinLevel);
                _item.maxLevel = cursor.getInt(_cursorIndexOfMaxLevel);
                _item.startUpLevel = cursor.getFloat(_cursorIndexOfStartUpLevel);
                _item.status = Device.DeviceStatus.fromInt(cursor.getInt(_cursorIndexOfStatus));
                _item.qrCode = cursor.getString(_cursorIndexOfQrCode);
                _item.powerOnButtonIndex = cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
                _item.smartPushButtonOption = cursor.getInt(_cursorIndexOfSmartPushButtonOption);
                final LocalDate _tmpLastMotionDetected;
                final String _tmp;
                // lastMotionDetected is stored as text and parsed by DateConverter.
                _tmp = cursor.getString(_cursorIndexOfLastMotionDetected);
                _tmpLastMotionDetected = DateConverter.parseDate(_tmp);
                _item.lastMotionDetected = _tmpLastMotionDetected;
                devices.add(_item);
            }
        } finally {
            // Closing in finally frees the cursor even when mapping a row throws; the exception
            // then propagates and the partly built list is dropped.
            cursor.close();
        }
        // ComputableLiveData sets this list as the LiveData's new value after compute returns.
        return devices;
    }
}
