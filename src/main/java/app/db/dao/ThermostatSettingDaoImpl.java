/*
 * Stores and reads thermostat settings rows in the ThermostatSetting table through Room, mapping
 * each row either to a ThermostatSettings entity or, for sync, to a DeviceRecord that also carries
 * the device and sector uuid. The constructor builds three statement holders: an insert, a delete
 * by id and a full update by id. It also builds a shared statement that moves rows from one sync
 * state to another. The insert, delete, update and updateSyncState methods each run their
 * statement inside a database transaction. Reads come in three forms: a list of rows in a given
 * sync state, a one-shot lookup by device id, and a LiveData lookup by device id that re-queries
 * when the table changes. Every bind and every read uses one column-to-field mapping in which some
 * entity fields are stored under differently named columns, so bind order must stay aligned with
 * the column lists in the SQL.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceRecord;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements the DeviceDao2 methods for ThermostatSettings. The write methods take a
 * TimestampedEntity and cast it before opening a transaction, so passing any other subtype fails
 * with ClassCastException and leaves the database untouched.
 */
public final class ThermostatSettingDaoImpl implements DeviceDao2 {
    /**
     * Owning database: every query, every transaction and the invalidation tracker used by the
     * LiveData lookup come from it.
     */
    public final RoomDatabase database;
    /**
     * Writes all 33 columns with INSERT OR IGNORE; built in the constructor and used only by
     * insert.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Rewrites all 33 columns of the row whose id equals the entity's serverId; used only by
     * update.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable statement behind updateSyncState; every acquire must be matched by a release so the
     * same compiled statement can be handed out again.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Inserts one row and returns the id from insertAndReturnId. If the adapter throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
     */
    @Override
    public long insert(TimestampedEntity ts) {
        ThermostatSettings entity = (ThermostatSettings) ts;
        database.beginTransaction();
        try {
            // The SQL wraps the id placeholder in nullif(?, 0), so a serverId of 0 binds NULL for
            // id and lets the database choose the key, while a nonzero serverId is written as the
            // id. A row that conflicts with an existing one is skipped because of OR IGNORE rather
            // than raising an error.
            long result = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return result;
        } finally {
            // In finally so the transaction is always closed; it commits only when the line above
            // was reached, otherwise the work is rolled back.
            database.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals the entity's serverId; no other field of the entity is
     * consulted. A serverId with no matching row deletes nothing.
     */
    @Override
    public void delete(TimestampedEntity ts) {
        ThermostatSettings entity = (ThermostatSettings) ts;
        database.beginTransaction();
        try {
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row matched by serverId; if no row has that id, nothing
     * changes and no error is raised.
     */
    @Override
    public void update(TimestampedEntity ts) {
        ThermostatSettings entity = (ThermostatSettings) ts;
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Moves every row currently in oldState to newState in a single statement. For example, with
     * three rows in oldState and one in another state, the three are rewritten and the fourth is
     * untouched; passing equal states leaves the data as it was.
     */
    @Override
    public void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState) {
        SupportSQLiteStatement acquire = updateSyncStateStatement.acquire();
        database.beginTransaction();
        try {
            // Placeholder 1 is the SET value and placeholder 2 the WHERE value, so the new state
            // must be bound first; swapping the two lines would move rows the other way.
            acquire.bindLong(1, DbValueConverters.fromSyncState(newState));
            acquire.bindLong(2, DbValueConverters.fromSyncState(oldState));
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, on both the commit and the rollback path, so the
            // shared statement goes back for reuse only once the transaction is closed.
            updateSyncStateStatement.release(acquire);
        }
    }

    /**
     * Returns every row in the given sync state as DeviceRecord objects, each with the uuid of its
     * device and of that device's sector; the list is empty when nothing matches. The inner joins
     * drop any setting whose Device row, or whose device's Sector row, is absent.
     */
    @Override
    public List<DeviceRecord> findBySyncState(SyncableEntity.SyncState newState) {
        // sector.id in the join matches the Sector table because SQLite compares table names
        // without regard to case.
        RoomSQLiteQuery newStateStatement = RoomSQLiteQuery.acquire(
                "SELECT ThermostatSetting.*, Device.uuid as deviceUuid, Sector.uuid as sectorUuid FROM ThermostatSetting inner join Device on Device.id = ThermostatSetting.deviceId inner join Sector on sector.id = Device.sectorId where ThermostatSetting.syncState = ?",
                1);
        // The parameter named newState is simply the state matched in the WHERE clause; it is
        // converted to the same integer form that the writers store.
        newStateStatement.bindLong(1, DbValueConverters.fromSyncState(newState));
        Cursor cursor = database.query(newStateStatement);
        try {
            // The select list is ThermostatSetting.* plus two aliased uuid columns, so "id"
            // resolves to ThermostatSetting.id. getColumnIndexOrThrow throws
            // IllegalArgumentException if any named column is absent, for example after a column
            // rename.
            int createdAt = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int serverId = cursor.getColumnIndexOrThrow("id");
            int markDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int syncState = cursor.getColumnIndexOrThrow("syncState");
            int deviceId = cursor.getColumnIndexOrThrow("deviceId");
            int adaptiveHeatingMode = cursor.getColumnIndexOrThrow("adaptiveHeatingMode");
            int ntcType = cursor.getColumnIndexOrThrow("ntcType");
            int sensorMode = cursor.getColumnIndexOrThrow("sensorMode");
            int operatingMode = cursor.getColumnIndexOrThrow("operatingMode");
            int awayThreshold = cursor.getColumnIndexOrThrow("awayThreshold");
            int homeThreshold = cursor.getColumnIndexOrThrow("homeThreshold");
            int nightThreshold = cursor.getColumnIndexOrThrow("nightThreshold");
            int temperatureThreshold = cursor.getColumnIndexOrThrow("temperatureThreshold");
            int ambientTemperature = cursor.getColumnIndexOrThrow("ambientTemperature");
            int floorTemperature = cursor.getColumnIndexOrThrow("floorTemperature");
            int basicHeatDuration = cursor.getColumnIndexOrThrow("basicHeatDuration");
            int basicHeatPercentage = cursor.getColumnIndexOrThrow("basicHeatPercentage");
            int lowTemperatureThreshold = cursor.getColumnIndexOrThrow("lowTemperatureThreshold");
            int lowTemperatureNotificationEnabled = cursor.getColumnIndexOrThrow("lowTemperatureNotificationEnabled");
            int temperatureOffset = cursor.getColumnIndexOrThrow("temperatureOffset");
            int thermostatLightLevel = cursor.getColumnIndexOrThrow("thermostatLightLevel");
            int thermostatSwitchingCycle = cursor.getColumnIndexOrThrow("thermostatSwitchingCycle");
            int childLockEnabled = cursor.getColumnIndexOrThrow("childLockEnabled");
            int displayAlwaysOn = cursor.getColumnIndexOrThrow("displayAlwaysOn");
            int displayThresholdTemperature = cursor.getColumnIndexOrThrow("displayThresholdTemperature");
            int openWindowMode = cursor.getColumnIndexOrThrow("openWindowMode");
            int openWindowModeEnabled = cursor.getColumnIndexOrThrow("openWindowModeEnabled");
            int timerEnabled = cursor.getColumnIndexOrThrow("timerEnabled");
            int pauseEnabled = cursor.getColumnIndexOrThrow("pauseEnabled");
            int maxFloorTemperature = cursor.getColumnIndexOrThrow("maxFloorTemperature");
            int floorTemperatureOffset = cursor.getColumnIndexOrThrow("floorTemperatureOffset");
            int deviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
            int sectorUuid = cursor.getColumnIndexOrThrow("sectorUuid");
            // Presized from the row count so that adding every row never grows the list.
            List<DeviceRecord> result = new ArrayList(cursor.getCount());
            // One DeviceRecord is built per joined row, in the order the cursor returns them.
            while (cursor.moveToNext()) {
                DeviceRecord item = new DeviceRecord();
                Long createdAt2 = null;
                // Timestamps are nullable: the isNull check hands null to the converter, whereas
                // getLong on a NULL cell would yield 0.
                Long createdAtValue = cursor.isNull(createdAt) ? null : cursor.getLong(createdAt);
                item.createdAt = DbValueConverters.fromTimestamp(createdAtValue);
                Long updatedAtValue = cursor.isNull(updatedAt) ? null : cursor.getLong(updatedAt);
                item.updatedAt = DbValueConverters.fromTimestamp(updatedAtValue);
                // createdAt2 starts as null and here receives the serverUpdatedAt value; only that
                // value goes to item.serverUpdatedAt.
                createdAt2 = cursor.isNull(serverUpdatedAt) ? null : cursor.getLong(serverUpdatedAt);

                item.serverUpdatedAt = DbValueConverters.fromTimestamp(createdAt2);
                item.serverId = cursor.getLong(serverId);
                // Booleans are stored as integers: any nonzero value reads as true and 0 reads as
                // false, which mirrors the 1/0 written by the adapters.
                item.markDeleted = cursor.getInt(markDeleted) != 0;
                // Enum-like fields are stored as ints and turned back with toSyncState or the
                // type's get method; these must stay the inverse of the from... converters used
                // when binding.
                item.syncState = DbValueConverters.toSyncState(cursor.getInt(syncState));
                item.deviceId = cursor.getLong(deviceId);
                item.adaptiveHeatingMode = ThermostatSettings.AdaptiveHeatingMode.get(cursor.getInt(adaptiveHeatingMode));
                item.ntcType = cursor.getInt(ntcType);
                item.sensorMode = ThermostatSettings.SensorMode.get(cursor.getInt(sensorMode));
                item.operatingMode = ThermostatSettings.OperatingMode.get(cursor.getInt(operatingMode));
                item.awayThreshold = cursor.getFloat(awayThreshold);
                item.homeThreshold = cursor.getFloat(homeThreshold);
                item.nightThreshold = cursor.getFloat(nightThreshold);
                // Field and column names differ here. minTemperature, maxTemperature and
                // targetTemperature are read from temperatureThreshold, ambientTemperature and
                // floorTemperature, the same columns that bind positions 15 to 17 write.
                item.minTemperature = cursor.getFloat(temperatureThreshold);
                item.maxTemperature = cursor.getFloat(ambientTemperature);
                item.targetTemperature = cursor.getFloat(floorTemperature);
                item.basicHeatDuration = cursor.getInt(basicHeatDuration);
                item.basicHeatPercentage = cursor.getInt(basicHeatPercentage);
                item.lowTemperatureThreshold = cursor.getFloat(lowTemperatureThreshold);
                item.lowTemperatureNotificationEnabled = cursor.getInt(lowTemperatureNotificationEnabled) != 0;
                item.temperatureOffset = cursor.getFloat(temperatureOffset);
                item.thermostatLightLevel = cursor.getInt(thermostatLightLevel);
                item.thermostatSwitchingCycle = ThermostatSettings.SwitchingCycle.get(cursor.getInt(thermostatSwitchingCycle));
                // The same renaming applies to flags. heatingActive, awayMode, manualOverride and
                // floorSensorEnabled come from childLockEnabled, openWindowModeEnabled,
                // timerEnabled and pauseEnabled, the columns at bind positions 25, 29, 30 and 31.
                item.heatingActive = cursor.getInt(childLockEnabled) != 0;
                item.displayAlwaysOn = cursor.getInt(displayAlwaysOn) != 0;
                item.displayThresholdTemperature = cursor.getInt(displayThresholdTemperature) != 0;
                item.openWindowMode = cursor.getInt(openWindowMode) != 0;
                item.awayMode = cursor.getInt(openWindowModeEnabled) != 0;
                item.manualOverride = cursor.getInt(timerEnabled) != 0;
                item.floorSensorEnabled = cursor.getInt(pauseEnabled) != 0;
                item.maxFloorTemperature = cursor.getFloat(maxFloorTemperature);
                item.floorTemperatureOffset = cursor.getFloat(floorTemperatureOffset);
                // Both uuids come from the joined Device and Sector rows rather than from
                // ThermostatSetting; getString gives null for a NULL cell.
                item.deviceUuid = cursor.getString(deviceUuid);
                item.sectorUuid = cursor.getString(sectorUuid);
                result.add(item);
            }
            return result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query is
            // returned in every case.
            cursor.close();
            newStateStatement.release();
        }
    }

    /**
     * Delete adapter: it binds only the entity's serverId into the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Returns LiveData holding the setting for one device, or null when there is none. The query
     * runs on the database's query executor rather than the caller's thread and reruns after the
     * tracked table changes. q is bound once and shared by every recomputation, so it is not
     * released after each run.
     */
    public LiveData<ThermostatSettings> getLiveDataByDeviceId(long deviceId) {
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * From ThermostatSetting where deviceId = ?", 1);
        q.bindLong(1, deviceId);

        return new ComputableLiveData(database.getQueryExecutor()) {
            // Null until the first compute call, then kept for the life of this LiveData so the
            // tracker holds exactly one observer for it.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // The observer is created and handed to database.getInvalidationTracker() only on the first computation,
                // with the ThermostatSetting table name. Later computations reuse it.
                if (observer == null) {
                    observer = new SettingInvalidationObserver(this, "ThermostatSetting");
                    database.getInvalidationTracker().addObserver(observer);
                }
                // Each recomputation opens a fresh cursor over the same bound query, so later
                // calls see rows written since the previous one.
                Cursor cursor = database.query(q);
                try {
                    int createdAt = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int serverId = cursor.getColumnIndexOrThrow("id");
                    int markDeleted = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncState = cursor.getColumnIndexOrThrow("syncState");
                    int deviceId = cursor.getColumnIndexOrThrow("deviceId");
                    int adaptiveHeatingMode = cursor.getColumnIndexOrThrow("adaptiveHeatingMode");
                    int ntcType = cursor.getColumnIndexOrThrow("ntcType");
                    int sensorMode = cursor.getColumnIndexOrThrow("sensorMode");
                    int operatingMode = cursor.getColumnIndexOrThrow("operatingMode");
                    int awayThreshold = cursor.getColumnIndexOrThrow("awayThreshold");
                    int homeThreshold = cursor.getColumnIndexOrThrow("homeThreshold");
                    int nightThreshold = cursor.getColumnIndexOrThrow("nightThreshold");
                    int minTemperature = cursor.getColumnIndexOrThrow("temperatureThreshold");
                    int maxTemperature = cursor.getColumnIndexOrThrow("ambientTemperature");
                    int targetTemperature = cursor.getColumnIndexOrThrow("floorTemperature");
                    int basicHeatDuration = cursor.getColumnIndexOrThrow("basicHeatDuration");
                    int basicHeatPercentage = cursor.getColumnIndexOrThrow("basicHeatPercentage");
                    int lowTemperatureThreshold = cursor.getColumnIndexOrThrow("lowTemperatureThreshold");
                    int lowTemperatureNotificationEnabled = cursor.getColumnIndexOrThrow("lowTemperatureNotificationEnabled");
                    int temperatureOffset = cursor.getColumnIndexOrThrow("temperatureOffset");
                    int thermostatLightLevel = cursor.getColumnIndexOrThrow("thermostatLightLevel");
                    int thermostatSwitchingCycle = cursor.getColumnIndexOrThrow("thermostatSwitchingCycle");
                    int childLockEnabled = cursor.getColumnIndexOrThrow("childLockEnabled");
                    int displayAlwaysOn = cursor.getColumnIndexOrThrow("displayAlwaysOn");
                    int displayThresholdTemperature = cursor.getColumnIndexOrThrow("displayThresholdTemperature");
                    int openWindowMode = cursor.getColumnIndexOrThrow("openWindowMode");
                    int openWindowModeEnabled = cursor.getColumnIndexOrThrow("openWindowModeEnabled");
                    int timerEnabled = cursor.getColumnIndexOrThrow("timerEnabled");
                    int pauseEnabled = cursor.getColumnIndexOrThrow("pauseEnabled");
                    int maxFloorTemperature = cursor.getColumnIndexOrThrow("maxFloorTemperature");
                    int floorTemperatureOffset = cursor.getColumnIndexOrThrow("floorTemperatureOffset");
                    ThermostatSettings entity = null;
                    // Only the first row is used; if several rows share this deviceId, the rest
                    // are ignored.
                    if (cursor.moveToFirst()) {

                        entity = new ThermostatSettings();
                        // Same nullable-timestamp handling as in findBySyncState: a NULL cell
                        // becomes a null Long before conversion, not 0.
                        Long createdAtLong = cursor.isNull(createdAt) ? null : cursor.getLong(createdAt);
                        entity.createdAt = DbValueConverters.fromTimestamp(createdAtLong);
                        Long updatedAtLong = cursor.isNull(updatedAt) ? null : cursor.getLong(updatedAt);
                        entity.updatedAt = DbValueConverters.fromTimestamp(updatedAtLong);
                        Long serverUpdatedAtLong = cursor.isNull(serverUpdatedAt) ? null : cursor.getLong(serverUpdatedAt);
                        entity.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAtLong);
                        entity.serverId = cursor.getLong(serverId);
                        entity.markDeleted = cursor.getInt(markDeleted) != 0;
                        entity.syncState = DbValueConverters.toSyncState(cursor.getInt(syncState));
                        entity.deviceId = cursor.getLong(deviceId);
                        entity.adaptiveHeatingMode = ThermostatSettings.AdaptiveHeatingMode.get(cursor.getInt(adaptiveHeatingMode));
                        entity.ntcType = cursor.getInt(ntcType);
                        entity.sensorMode = ThermostatSettings.SensorMode.get(cursor.getInt(sensorMode));
                        entity.operatingMode = ThermostatSettings.OperatingMode.get(cursor.getInt(operatingMode));
                        entity.awayThreshold = cursor.getFloat(awayThreshold);
                        entity.homeThreshold = cursor.getFloat(homeThreshold);
                        entity.nightThreshold = cursor.getFloat(nightThreshold);
                        // These local indexes hold the temperatureThreshold, ambientTemperature
                        // and floorTemperature columns, following the renaming used by every other
                        // reader.
                        entity.minTemperature = cursor.getFloat(minTemperature);
                        entity.maxTemperature = cursor.getFloat(maxTemperature);
                        entity.targetTemperature = cursor.getFloat(targetTemperature);
                        entity.basicHeatDuration = cursor.getInt(basicHeatDuration);
                        entity.basicHeatPercentage = cursor.getInt(basicHeatPercentage);
                        entity.lowTemperatureThreshold = cursor.getFloat(lowTemperatureThreshold);
                        boolean lowTemperatureNotificationEnabled1;
                        lowTemperatureNotificationEnabled1 = cursor.getInt(lowTemperatureNotificationEnabled) != 0;
                        entity.lowTemperatureNotificationEnabled = lowTemperatureNotificationEnabled1;
                        entity.temperatureOffset = cursor.getFloat(temperatureOffset);
                        entity.thermostatLightLevel = cursor.getInt(thermostatLightLevel);
                        entity.thermostatSwitchingCycle = ThermostatSettings.SwitchingCycle.get(cursor.getInt(thermostatSwitchingCycle));
                        boolean heatingActive;
                        // heatingActive is read from the childLockEnabled column, matching bind
                        // position 25.
                        heatingActive = cursor.getInt(childLockEnabled) != 0;
                        entity.heatingActive = heatingActive;
                        entity.displayAlwaysOn = cursor.getInt(displayAlwaysOn) != 0;
                        entity.displayThresholdTemperature = cursor.getInt(displayThresholdTemperature) != 0;
                        entity.openWindowMode = cursor.getInt(openWindowMode) != 0;
                        entity.awayMode = cursor.getInt(openWindowModeEnabled) != 0;
                        entity.manualOverride = cursor.getInt(timerEnabled) != 0;
                        entity.floorSensorEnabled = cursor.getInt(pauseEnabled) != 0;
                        entity.maxFloorTemperature = cursor.getFloat(maxFloorTemperature);
                        entity.floorTemperatureOffset = cursor.getFloat(floorTemperatureOffset);
                    }
                    // Stays null when no row matches, so observers receive null until a row for
                    // this device appears.
                    return entity;
                } finally {
                    // Only the cursor is closed here, because q must remain usable for the next
                    // compute.
                    cursor.close();
                }
            }

            // Returns the shared query to Room's pool when this object is garbage collected, since
            // compute never releases it.
            @Override
            public void finalize() {
                q.release();
            }
        }.getLiveData();
    }

    /**
     * Synchronous counterpart of getLiveDataByDeviceId: it runs on the calling thread, returns
     * null when no row has the device id, and takes the first row when several match.
     */
    public ThermostatSettings getByDeviceId(long deviceId) {
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * From ThermostatSetting where deviceId = ?", 1);
        q.bindLong(1, deviceId);

        Cursor cursor = database.query(q);
        try {
            int createdAt = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int serverId = cursor.getColumnIndexOrThrow("id");
            int markDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int syncState = cursor.getColumnIndexOrThrow("syncState");
            int deviceIdColumn = cursor.getColumnIndexOrThrow("deviceId");
            int adaptiveHeatingMode = cursor.getColumnIndexOrThrow("adaptiveHeatingMode");
            int ntcType = cursor.getColumnIndexOrThrow("ntcType");
            int sensorMode = cursor.getColumnIndexOrThrow("sensorMode");
            int operatingMode = cursor.getColumnIndexOrThrow("operatingMode");
            int awayThreshold = cursor.getColumnIndexOrThrow("awayThreshold");
            // Local index names from here on do not follow the columns they hold; the string in
            // each call is what counts. For example, targetTemperatureColumn holds the
            // basicHeatDuration index and feeds item.basicHeatDuration.
            int interpreterTemperature = cursor.getColumnIndexOrThrow("homeThreshold");
            int updatedAtColumn = cursor.getColumnIndexOrThrow("nightThreshold");
            int displayThresholdTemperatureColumn = cursor.getColumnIndexOrThrow("temperatureThreshold");
            int minTemperatureColumn = cursor.getColumnIndexOrThrow("ambientTemperature");
            int maxTemperatureColumn = cursor.getColumnIndexOrThrow("floorTemperature");
            int targetTemperatureColumn = cursor.getColumnIndexOrThrow("basicHeatDuration");
            int basicHeatDurationColumn = cursor.getColumnIndexOrThrow("basicHeatPercentage");
            int lowTemperatureThresholdColumn = cursor.getColumnIndexOrThrow("lowTemperatureThreshold");
            int lowTemperatureNotificationEnabledColumn = cursor.getColumnIndexOrThrow("lowTemperatureNotificationEnabled");
            int temperatureOffsetColumn = cursor.getColumnIndexOrThrow("temperatureOffset");
            int thermostatLightLevelColumn = cursor.getColumnIndexOrThrow("thermostatLightLevel");
            int thermostatSwitchingCycleColumn = cursor.getColumnIndexOrThrow("thermostatSwitchingCycle");
            int childLockEnabledColumn = cursor.getColumnIndexOrThrow("childLockEnabled");
            int displayAlwaysOnColumn = cursor.getColumnIndexOrThrow("displayAlwaysOn");
            int displayThresholdTemperatureColumn2 = cursor.getColumnIndexOrThrow("displayThresholdTemperature");
            int openWindowModeColumn = cursor.getColumnIndexOrThrow("openWindowMode");
            int openWindowModeEnabledColumn = cursor.getColumnIndexOrThrow("openWindowModeEnabled");
            int timerEnabledColumn = cursor.getColumnIndexOrThrow("timerEnabled");
            int pauseEnabledColumn = cursor.getColumnIndexOrThrow("pauseEnabled");
            int maxFloorTemperatureColumn = cursor.getColumnIndexOrThrow("maxFloorTemperature");
            int floorTemperatureOffsetColumn = cursor.getColumnIndexOrThrow("floorTemperatureOffset");
            ThermostatSettings item = null;
            // moveToFirst is false on an empty result, so item stays null.
            if (cursor.moveToFirst()) {
                item = new ThermostatSettings();
                Long createdAt2 = cursor.isNull(createdAt) ? null : cursor.getLong(createdAt);
                item.createdAt = DbValueConverters.fromTimestamp(createdAt2);
                Long updatedAt2 = cursor.isNull(updatedAt) ? null : cursor.getLong(updatedAt);
                item.updatedAt = DbValueConverters.fromTimestamp(updatedAt2);
                Long serverUpdatedAt2 = cursor.isNull(serverUpdatedAt) ? null : cursor.getLong(serverUpdatedAt);
                item.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt2);
                item.serverId = cursor.getLong(serverId);
                item.markDeleted = cursor.getInt(markDeleted) != 0;
                item.syncState = DbValueConverters.toSyncState(cursor.getInt(syncState));
                item.deviceId = cursor.getLong(deviceIdColumn);
                item.adaptiveHeatingMode = ThermostatSettings.AdaptiveHeatingMode.get(cursor.getInt(adaptiveHeatingMode));
                item.ntcType = cursor.getInt(ntcType);
                item.sensorMode = ThermostatSettings.SensorMode.get(cursor.getInt(sensorMode));
                item.operatingMode = ThermostatSettings.OperatingMode.get(cursor.getInt(operatingMode));
                item.awayThreshold = cursor.getFloat(awayThreshold);
                item.homeThreshold = cursor.getFloat(interpreterTemperature);
                item.nightThreshold = cursor.getFloat(updatedAtColumn);
                item.minTemperature = cursor.getFloat(displayThresholdTemperatureColumn);
                item.maxTemperature = cursor.getFloat(minTemperatureColumn);
                item.targetTemperature = cursor.getFloat(maxTemperatureColumn);
                item.basicHeatDuration = cursor.getInt(targetTemperatureColumn);
                item.basicHeatPercentage = cursor.getInt(basicHeatDurationColumn);
                item.lowTemperatureThreshold = cursor.getFloat(lowTemperatureThresholdColumn);
                item.lowTemperatureNotificationEnabled = cursor.getInt(lowTemperatureNotificationEnabledColumn) != 0;
                item.temperatureOffset = cursor.getFloat(temperatureOffsetColumn);
                item.thermostatLightLevel = cursor.getInt(thermostatLightLevelColumn);
                item.thermostatSwitchingCycle = ThermostatSettings.SwitchingCycle.get(cursor.getInt(thermostatSwitchingCycleColumn));
                item.heatingActive = cursor.getInt(childLockEnabledColumn) != 0;
                item.displayAlwaysOn = cursor.getInt(displayAlwaysOnColumn) != 0;
                item.displayThresholdTemperature = cursor.getInt(displayThresholdTemperatureColumn2) != 0;
                item.openWindowMode = cursor.getInt(openWindowModeColumn) != 0;
                item.awayMode = cursor.getInt(openWindowModeEnabledColumn) != 0;
                item.manualOverride = cursor.getInt(timerEnabledColumn) != 0;
                item.floorSensorEnabled = cursor.getInt(pauseEnabledColumn) != 0;
                item.maxFloorTemperature = cursor.getFloat(maxFloorTemperatureColumn);
                item.floorTemperatureOffset = cursor.getFloat(floorTemperatureOffsetColumn);
            }
            return item;
        } finally {
            cursor.close();
            // Unlike the LiveData path, q is released right after one use because nothing else
            // holds it.
            q.release();
        }
    }

    /**
     * Builds every statement holder against the given database. In each adapter, bind must fill
     * the placeholders in exactly the order of the column list in its createQuery.
     */
    public ThermostatSettingDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                ThermostatSettings value = (ThermostatSettings) o;
                Long createdAt;
                // Dates pass through DbValueConverters.toTimestamp, and a null result binds SQL
                // NULL rather than a number.
                createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, createdAt);
                }
                Long updatedAt;
                updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt;
                serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, serverUpdatedAt);
                }
                // Position 4 is the id placeholder, wrapped in nullif(?, 0) in the SQL: a serverId
                // of 5 is stored as id 5, while a serverId of 0 becomes NULL.
                stmt.bindLong(4, value.serverId);
                long val;
                // true binds 1 and false binds 0, matching the != 0 test used on read.
                val = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, val);
                long _tmp_1;
                _tmp_1 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.deviceId);
                long _tmp_2;
                _tmp_2 = DbValueConverters.fromAdaptiveHeatingMode(value.adaptiveHeatingMode);
                stmt.bindLong(8, _tmp_2);
                stmt.bindLong(9, value.ntcType);
                long _tmp_3;
                _tmp_3 = DbValueConverters.fromSensorMode(value.sensorMode);
                stmt.bindLong(10, _tmp_3);
                long _tmp_4;
                _tmp_4 = DbValueConverters.fromOperatingMode(value.operatingMode);
                stmt.bindLong(11, _tmp_4);
                stmt.bindDouble(12, value.awayThreshold);
                stmt.bindDouble(13, value.homeThreshold);
                stmt.bindDouble(14, value.nightThreshold);
                // Positions 15 to 17 write minTemperature, maxTemperature and targetTemperature
                // into temperatureThreshold, ambientTemperature and floorTemperature.
                stmt.bindDouble(15, value.minTemperature);
                stmt.bindDouble(16, value.maxTemperature);
                stmt.bindDouble(17, value.targetTemperature);
                stmt.bindLong(18, value.basicHeatDuration);
                stmt.bindLong(19, value.basicHeatPercentage);
                stmt.bindDouble(20, value.lowTemperatureThreshold);
                long _tmp_5;
                _tmp_5 = value.lowTemperatureNotificationEnabled ? 1 : 0;
                stmt.bindLong(21, _tmp_5);
                stmt.bindDouble(22, value.temperatureOffset);
                stmt.bindLong(23, value.thermostatLightLevel);
                long _tmp_6;
                _tmp_6 = DbValueConverters.fromSwitchingCycle(value.thermostatSwitchingCycle);
                stmt.bindLong(24, _tmp_6);
                long _tmp_7;
                _tmp_7 = value.heatingActive ? 1 : 0;
                // Positions 25 to 31 write heatingActive, displayAlwaysOn,
                // displayThresholdTemperature, openWindowMode, awayMode, manualOverride and
                // floorSensorEnabled into childLockEnabled through pauseEnabled, in the column
                // order of the SQL.
                stmt.bindLong(25, _tmp_7);
                long _tmp_8;
                _tmp_8 = value.displayAlwaysOn ? 1 : 0;
                stmt.bindLong(26, _tmp_8);
                long _tmp_9;
                _tmp_9 = value.displayThresholdTemperature ? 1 : 0;
                stmt.bindLong(27, _tmp_9);
                long _tmp_10;
                _tmp_10 = value.openWindowMode ? 1 : 0;
                stmt.bindLong(28, _tmp_10);
                long _tmp_11;
                _tmp_11 = value.awayMode ? 1 : 0;
                stmt.bindLong(29, _tmp_11);
                long _tmp_12;
                _tmp_12 = value.manualOverride ? 1 : 0;
                stmt.bindLong(30, _tmp_12);
                long _tmp_13;
                _tmp_13 = value.floorSensorEnabled ? 1 : 0;
                stmt.bindLong(31, _tmp_13);
                stmt.bindDouble(32, value.maxFloorTemperature);
                stmt.bindDouble(33, value.floorTemperatureOffset);
            }

            @Override
            public String createQuery() {
                // Lists 33 columns and 33 placeholders. Adding a column means adding it here, in
                // this bind, in the update adapter, and in all three readers.
                return "INSERT OR IGNORE INTO `ThermostatSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`deviceId`,`adaptiveHeatingMode`,`ntcType`,`sensorMode`,`operatingMode`,`awayThreshold`,`homeThreshold`,`nightThreshold`,`temperatureThreshold`,`ambientTemperature`,`floorTemperature`,`basicHeatDuration`,`basicHeatPercentage`,`lowTemperatureThreshold`,`lowTemperatureNotificationEnabled`,`temperatureOffset`,`thermostatLightLevel`,`thermostatSwitchingCycle`,`childLockEnabled`,`displayAlwaysOn`,`displayThresholdTemperature`,`openWindowMode`,`openWindowModeEnabled`,`timerEnabled`,`pauseEnabled`,`maxFloorTemperature`,`floorTemperatureOffset`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                // Only serverId is bound; it fills the single placeholder in the WHERE clause.
                stmt.bindLong(1, ((ThermostatSettings) o).serverId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ThermostatSetting` WHERE `id` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                ThermostatSettings value = (ThermostatSettings) o;
                Long createdAt;
                // Positions 1 to 33 match the insert binding one for one, so the two must be kept
                // in step.
                createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, createdAt);
                }
                Long updatedAt;
                updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt;
                serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, serverUpdatedAt);
                }
                // id is set to the same serverId that position 34 uses in the WHERE clause, so the
                // row keeps its key.
                stmt.bindLong(4, value.serverId);
                long _tmp;
                _tmp = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp);
                long _tmp_1;
                _tmp_1 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.deviceId);
                long _tmp_2;
                _tmp_2 = DbValueConverters.fromAdaptiveHeatingMode(value.adaptiveHeatingMode);
                stmt.bindLong(8, _tmp_2);
                stmt.bindLong(9, value.ntcType);
                long _tmp_3;
                _tmp_3 = DbValueConverters.fromSensorMode(value.sensorMode);
                stmt.bindLong(10, _tmp_3);
                long _tmp_4;
                _tmp_4 = DbValueConverters.fromOperatingMode(value.operatingMode);
                stmt.bindLong(11, _tmp_4);
                stmt.bindDouble(12, value.awayThreshold);
                stmt.bindDouble(13, value.homeThreshold);
                stmt.bindDouble(14, value.nightThreshold);
                stmt.bindDouble(15, value.minTemperature);
                stmt.bindDouble(16, value.maxTemperature);
                stmt.bindDouble(17, value.targetTemperature);
                stmt.bindLong(18, value.basicHeatDuration);
                stmt.bindLong(19, value.basicHeatPercentage);
                stmt.bindDouble(20, value.lowTemperatureThreshold);
                long _tmp_5;
                _tmp_5 = value.lowTemperatureNotificationEnabled ? 1 : 0;
                stmt.bindLong(21, _tmp_5);
                stmt.bindDouble(22, value.temperatureOffset);
                stmt.bindLong(23, value.thermostatLightLevel);
                long _tmp_6;
                _tmp_6 = DbValueConverters.fromSwitchingCycle(value.thermostatSwitchingCycle);
                stmt.bindLong(24, _tmp_6);
                long _tmp_7;
                _tmp_7 = value.heatingActive ? 1 : 0;
                stmt.bindLong(25, _tmp_7);
                long _tmp_8;
                _tmp_8 = value.displayAlwaysOn ? 1 : 0;
                stmt.bindLong(26, _tmp_8);
                long _tmp_9;
                _tmp_9 = value.displayThresholdTemperature ? 1 : 0;
                stmt.bindLong(27, _tmp_9);
                long _tmp_10;
                _tmp_10 = value.openWindowMode ? 1 : 0;
                stmt.bindLong(28, _tmp_10);
                long _tmp_11;
                _tmp_11 = value.awayMode ? 1 : 0;
                stmt.bindLong(29, _tmp_11);
                long _tmp_12;
                _tmp_12 = value.manualOverride ? 1 : 0;
                stmt.bindLong(30, _tmp_12);
                long _tmp_13;
                _tmp_13 = value.floorSensorEnabled ? 1 : 0;
                stmt.bindLong(31, _tmp_13);
                stmt.bindDouble(32, value.maxFloorTemperature);
                stmt.bindDouble(33, value.floorTemperatureOffset);
                // Position 34 is the WHERE id; it is the only binding beyond the 33 SET columns.
                stmt.bindLong(34, value.serverId);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values would violate a uniqueness constraint, SQLite
                // deletes the conflicting row and then applies the update instead of failing.
                return "UPDATE OR REPLACE `ThermostatSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`deviceId` = ?,`adaptiveHeatingMode` = ?,`ntcType` = ?,`sensorMode` = ?,`operatingMode` = ?,`awayThreshold` = ?,`homeThreshold` = ?,`nightThreshold` = ?,`temperatureThreshold` = ?,`ambientTemperature` = ?,`floorTemperature` = ?,`basicHeatDuration` = ?,`basicHeatPercentage` = ?,`lowTemperatureThreshold` = ?,`lowTemperatureNotificationEnabled` = ?,`temperatureOffset` = ?,`thermostatLightLevel` = ?,`thermostatSwitchingCycle` = ?,`childLockEnabled` = ?,`displayAlwaysOn` = ?,`displayThresholdTemperature` = ?,`openWindowMode` = ?,`openWindowModeEnabled` = ?,`timerEnabled` = ?,`pauseEnabled` = ?,`maxFloorTemperature` = ?,`floorTemperatureOffset` = ? WHERE `id` = ?";
            }
        };
        new AtomicBoolean(false);

        // Has two placeholders, the SET value first and the WHERE value second, which
        // updateSyncState binds as new state and then old state.
        updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "Update ThermostatSetting set syncState = ? where syncState = ?";
            }
        };
    }
}
