package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO that maps Device rows to entities and exposes sector queries as LiveData.
 */
public final class DeviceDaoImpl implements DeviceDao4 {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter2;
    public final SharedSQLiteStatement clearStatement;

    // Observes the non-deleted devices of a sector whose type is one of the given types.
    public LiveData<List<Device>> loadDevicesBySectorAndTypes(long sectorId, int[] deviceTypes) {
        StringBuilder builder = MeshStringUtils.newBuilderThree("SELECT * From Device where sectorId = ", "?", " and deviceType in (");
        // With an empty array the list gets no placeholders and only sectorId is bound.
        int typeCount = deviceTypes.length;
        StringUtil.appendPlaceholders(builder, typeCount);
        // Rows flagged markDeleted are left out, so soft-deleted devices never reach observers.
        builder.append(") and markDeleted = 0");
        // The argument count is one for sectorId plus one per type; with three types the SQL ends
        // "deviceType in (?,?,?) and markDeleted = 0" and needs four bound values.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), typeCount + 1);
        statement.bindLong(1, sectorId);
        // SQLite bind positions start at 1 and position 1 already holds sectorId, so the types
        // fill positions 2 through typeCount + 1 in array order.
        int index = 2;
        for (int type : deviceTypes) {
            statement.bindLong(index, type);
            index++;
        }
        // compute runs on the database query executor rather than the caller's thread, and the
        // LiveData gets a new list on each recompute.
        return new ComputableLiveData<List<Device>>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            protected List<Device> compute() {
                // The observer is registered only on the first compute; later recomputes reuse it,
                // so changes to the Device table trigger a fresh query without adding duplicate
                // observers.
                if (observer == null) {
                    DeviceObserver deviceObserver = new DeviceObserver(this, "Device");
                    observer = deviceObserver;
                    database.getInvalidationTracker().addObserver(deviceObserver);
                }
                Cursor cursor = database.query(statement);
                try {
                    // Columns are found by name once per query, so table column order does not
                    // matter; a missing column throws here before any row is read.
                    int createdAtCol = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtCol = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtCol = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int serverIdCol = cursor.getColumnIndexOrThrow("id");
                    int markDeletedCol = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateCol = cursor.getColumnIndexOrThrow("syncState");
                    int broadcastNameCol = cursor.getColumnIndexOrThrow("broadcastName");
                    int meshIdCol = cursor.getColumnIndexOrThrow("meshId");
                    int uuidCol = cursor.getColumnIndexOrThrow("uuid");
                    int deviceUuidCol = cursor.getColumnIndexOrThrow("deviceUuid");
                    int nameCol = cursor.getColumnIndexOrThrow("name");
                    int hashCol = cursor.getColumnIndexOrThrow("hash");
                    int resetKeyCol = cursor.getColumnIndexOrThrow("resetKey");
                    int deviceTypeCol = cursor.getColumnIndexOrThrow("deviceType");
                    int firmwareVersionCol = cursor.getColumnIndexOrThrow("firmwareVersion");
                    int countdownTimeCol = cursor.getColumnIndexOrThrow("countdownTime");
                    int countdownEnabledCol = cursor.getColumnIndexOrThrow("countdownEnabled");
                    int relayModeCol = cursor.getColumnIndexOrThrow("relayMode");
                    int targetCountdownEnabledCol = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                    int cctApplicationCol = cursor.getColumnIndexOrThrow("cctApplication");
                    int circadianEnabledCol = cursor.getColumnIndexOrThrow("circadianEnabled");
                    int targetCircadianEnabledCol = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                    int sectorIdCol = cursor.getColumnIndexOrThrow("sectorId");
                    int powerCol = cursor.getColumnIndexOrThrow("power");
                    int levelCol = cursor.getColumnIndexOrThrow("level");
                    int warmWhiteCol = cursor.getColumnIndexOrThrow("warmWhite");
                    int targetPowerCol = cursor.getColumnIndexOrThrow("targetPower");
                    int targetLevelCol = cursor.getColumnIndexOrThrow("targetLevel");
                    int targetWarmWhiteCol = cursor.getColumnIndexOrThrow("targetWarmWhite");
                    int retryCountCol = cursor.getColumnIndexOrThrow("retryCount");
                    int lastResponseTimeCol = cursor.getColumnIndexOrThrow("lastResponseTime");
                    int lastGwResponseTimeCol = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                    int lastSyncDateCol = cursor.getColumnIndexOrThrow("lastSyncDate");
                    int ledTypeCol = cursor.getColumnIndexOrThrow("ledType");
                    int timerToUpdateCol = cursor.getColumnIndexOrThrow("timerToUpdate");
                    int isLiveCol = cursor.getColumnIndexOrThrow("isLive");
                    int minLevelCol = cursor.getColumnIndexOrThrow("minLevel");
                    int maxLevelCol = cursor.getColumnIndexOrThrow("maxLevel");
                    int startUpLevelCol = cursor.getColumnIndexOrThrow("startUpLevel");
                    int statusCol = cursor.getColumnIndexOrThrow("status");
                    int qrCodeCol = cursor.getColumnIndexOrThrow("qrCode");
                    int powerOnButtonIndexCol = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                    int smartPushButtonOptionCol = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                    // The zone field is filled from the lastMotionDetected column, which is read
                    // as text and passed to DateConverter.parseDate.
                    int zoneCol = cursor.getColumnIndexOrThrow("lastMotionDetected");
                    // Sized to the row count so the list does not grow while rows are added.
                    ArrayList<Device> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Device device = new Device();
                        // Declared per row, so it stays null unless this row's lastSyncDate is
                        // non-NULL and no value carries over from an earlier row.
                        Long createdAtValue = null;
                        // The NULL check comes before getLong so that a missing timestamp stays
                        // null instead of being read as 0.
                        device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtCol) ? null : Long.valueOf(cursor.getLong(createdAtCol)));
                        device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtCol) ? null : Long.valueOf(cursor.getLong(updatedAtCol)));
                        device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtCol) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtCol)));
                        device.serverId = cursor.getLong(serverIdCol);
                        // Flags are stored as integers, and any nonzero value reads as true.
                        device.markDeleted = cursor.getInt(markDeletedCol) != 0;
                        device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateCol));
                        device.broadcastName = cursor.getString(broadcastNameCol);
                        device.meshId = cursor.getInt(meshIdCol);
                        device.uuid = cursor.getString(uuidCol);
                        device.deviceUuid = cursor.getString(deviceUuidCol);
                        device.name = cursor.getString(nameCol);
                        device.hash = cursor.getInt(hashCol);
                        device.resetKey = cursor.getBlob(resetKeyCol);
                        device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeCol));
                        device.firmwareVersion = cursor.getString(firmwareVersionCol);
                        device.countdownTime = cursor.getInt(countdownTimeCol);
                        device.countdownEnabled = cursor.getInt(countdownEnabledCol) != 0;
                        device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeCol));
                        device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledCol) != 0;
                        device.cctApplication = cursor.getInt(cctApplicationCol);
                        // The stored circadianEnabled value is read but not applied to the entity.
                        cursor.getInt(circadianEnabledCol);
                        device.targetCircadianEnabled = cursor.getInt(targetCircadianEnabledCol) != 0;
                        device.sectorId = cursor.getLong(sectorIdCol);
                        device.power = DbValueConverters.toPowerState(cursor.getInt(powerCol));
                        device.setLevel(cursor.getInt(levelCol));
                        device.warmWhite = cursor.getInt(warmWhiteCol);
                        device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerCol)), false);
                        device.setTargetLevel(cursor.getInt(targetLevelCol), false);
                        device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteCol), false);
                        device.retryCount = cursor.getInt(retryCountCol);
                        device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastResponseTimeCol) ? null : Long.valueOf(cursor.getLong(lastResponseTimeCol)));
                        device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastGwResponseTimeCol) ? null : Long.valueOf(cursor.getLong(lastGwResponseTimeCol)));
                        if (!cursor.isNull(lastSyncDateCol)) {
                            createdAtValue = cursor.getLong(lastSyncDateCol);
                        }
                        device.lastSyncDate = DbValueConverters.fromTimestamp(createdAtValue);
                        device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeCol));
                        device.timerToUpdate = cursor.getInt(timerToUpdateCol);
                        device.isLive = cursor.getInt(isLiveCol) != 0;
                        device.minLevel = cursor.getFloat(minLevelCol);
                        device.maxLevel = cursor.getInt(maxLevelCol);
                        device.startUpLevel = cursor.getFloat(startUpLevelCol);
                        device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusCol));
                        device.qrCode = cursor.getString(qrCodeCol);
                        device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexCol);
                        device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionCol);
                        device.zone = DateConverter.parseDate(cursor.getString(zoneCol));
                        result.add(device);
                    }
                    return result;
                } finally {
                    // Runs even when a column lookup or row mapping throws, so the cursor is never
                    // left open.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is reused by every recompute, so it goes back to Room's pool only
                // when this object is finalized, not after each query.
                statement.release();
            }
        }.getLiveData();
    }

}
