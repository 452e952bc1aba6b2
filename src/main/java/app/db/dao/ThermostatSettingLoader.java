/*
 * Backs a LiveData of ThermostatSettings lists. compute() runs a stored Room query on the
 * ThermostatSetting table and turns each row into a settings object. On the first run it registers
 * a table observer with the database's invalidation tracker, so later changes to the table trigger
 * a fresh compute() on the supplied executor. The read runs inside a database transaction, which
 * is marked successful only after every row has been converted. The stored query is released in
 * finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatSettings;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ThermostatSettingLoader
extends ComputableLiveData {
    /**
     * The DAO implementation. Its own database field is the RoomDatabase used for the tracker, the
     * transaction and the query.
     */
    public final ThermostatSettingDaoImpl database;
    /**
     * Stays null until compute() first runs. The null check makes the observer register once per
     * loader rather than on every recompute.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Owned by this loader for its whole life and reused on every compute(). It is released only
     * when the loader is finalized.
     */
    public final RoomSQLiteQuery sqlQuery;

    public ThermostatSettingLoader(ThermostatSettingDaoImpl thermostatSettingDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = thermostatSettingDaoImpl;
        this.sqlQuery = roomQuery;
    }

    @Override
    public Object compute() {
        if (this.observer == null) {
            // Recompute whenever the ThermostatSetting table is invalidated.
            BoundTableObserver tableObserver = new BoundTableObserver(this, "ThermostatSetting");
            this.observer = tableObserver;
            this.database.database.getInvalidationTracker().addObserver(tableObserver);
        }
        // The matching endTransaction() sits in the outer finally, so it runs even if the query or a column
        // lookup throws.
        this.database.database.beginTransaction();
        try {
            // The cursor is opened inside the transaction and closed in the inner finally, before
            // endTransaction() runs in the outer one, so it never outlives the transaction.
            Cursor cursor = this.database.database.query(this.sqlQuery);
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks any of
                // these columns. The finally blocks then close the cursor and end the transaction
                // without marking it successful.
                int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtColumn = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtColumn = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int markDeletedColumn = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateColumn = cursor.getColumnIndexOrThrow("syncState");
                int deviceIdColumn = cursor.getColumnIndexOrThrow("deviceId");
                int adaptiveHeatingModeColumn = cursor.getColumnIndexOrThrow("adaptiveHeatingMode");
                int ntcTypeColumn = cursor.getColumnIndexOrThrow("ntcType");
                int sensorModeColumn = cursor.getColumnIndexOrThrow("sensorMode");
                int operatingModeColumn = cursor.getColumnIndexOrThrow("operatingMode");
                int awayThresholdColumn = cursor.getColumnIndexOrThrow("awayThreshold");
                int homeThresholdColumn = cursor.getColumnIndexOrThrow("homeThreshold");
                int nightThresholdColumn = cursor.getColumnIndexOrThrow("nightThreshold");
                int temperatureThresholdColumn = cursor.getColumnIndexOrThrow("temperatureThreshold");
                int ambientTemperatureColumn = cursor.getColumnIndexOrThrow("ambientTemperature");
                int floorTemperatureColumn = cursor.getColumnIndexOrThrow("floorTemperature");
                int basicHeatDurationColumn = cursor.getColumnIndexOrThrow("basicHeatDuration");
                int basicHeatPercentageColumn = cursor.getColumnIndexOrThrow("basicHeatPercentage");
                int lowTemperatureThresholdColumn = cursor.getColumnIndexOrThrow("lowTemperatureThreshold");
                int lowTemperatureNotificationEnabledColumn = cursor.getColumnIndexOrThrow("lowTemperatureNotificationEnabled");
                int temperatureOffsetColumn = cursor.getColumnIndexOrThrow("temperatureOffset");
                int thermostatLightLevelColumn = cursor.getColumnIndexOrThrow("thermostatLightLevel");
                int thermostatSwitchingCycleColumn = cursor.getColumnIndexOrThrow("thermostatSwitchingCycle");
                int childLockEnabledColumn = cursor.getColumnIndexOrThrow("childLockEnabled");
                int displayAlwaysOnColumn = cursor.getColumnIndexOrThrow("displayAlwaysOn");
                int displayThresholdTemperatureColumn = cursor.getColumnIndexOrThrow("displayThresholdTemperature");
                int openWindowModeColumn = cursor.getColumnIndexOrThrow("openWindowMode");
                int openWindowModeEnabledColumn = cursor.getColumnIndexOrThrow("openWindowModeEnabled");
                int timerEnabledColumn = cursor.getColumnIndexOrThrow("timerEnabled");
                int pauseEnabledColumn = cursor.getColumnIndexOrThrow("pauseEnabled");
                int maxFloorTemperatureColumn = cursor.getColumnIndexOrThrow("maxFloorTemperature");
                int floorTemperatureOffsetColumn = cursor.getColumnIndexOrThrow("floorTemperatureOffset");
                // The list is presized from the row count. No rows gives an empty list rather than
                // null.
                ArrayList<ThermostatSettings> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThermostatSettings setting = new ThermostatSettings();
                    // Only the three timestamps check for NULL; there, a NULL reaches the
                    // converter as null. Every other column is read directly through getInt,
                    // getLong or getFloat.
                    setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtColumn) ? null : cursor.getLong(createdAtColumn));
                    setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtColumn) ? null : cursor.getLong(updatedAtColumn));
                    setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtColumn) ? null : cursor.getLong(serverUpdatedAtColumn));
                    setting.serverId = cursor.getLong(idColumn);
                    setting.markDeleted = cursor.getInt(markDeletedColumn) != 0;
                    setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateColumn));
                    setting.deviceId = cursor.getLong(deviceIdColumn);
                    // The stored integer codes for adaptive heating, sensor, operating mode and
                    // switching cycle are turned into enum values by each enum's static get(int).
                    setting.adaptiveHeatingMode = ThermostatSettings.AdaptiveHeatingMode.get(cursor.getInt(adaptiveHeatingModeColumn));
                    // ntcType stays a raw int, unlike the mode columns around it.
                    setting.ntcType = cursor.getInt(ntcTypeColumn);
                    setting.sensorMode = ThermostatSettings.SensorMode.get(cursor.getInt(sensorModeColumn));
                    setting.operatingMode = ThermostatSettings.OperatingMode.get(cursor.getInt(operatingModeColumn));
                    // Thresholds and temperatures are read as floats, so a value stored as 21.5
                    // comes back as 21.5f.
                    setting.awayThreshold = cursor.getFloat(awayThresholdColumn);
                    setting.homeThreshold = cursor.getFloat(homeThresholdColumn);
                    setting.nightThreshold = cursor.getFloat(nightThresholdColumn);
                    setting.minTemperature = cursor.getFloat(temperatureThresholdColumn);
                    setting.maxTemperature = cursor.getFloat(ambientTemperatureColumn);
                    setting.targetTemperature = cursor.getFloat(floorTemperatureColumn);
                    setting.basicHeatDuration = cursor.getInt(basicHeatDurationColumn);
                    setting.basicHeatPercentage = cursor.getInt(basicHeatPercentageColumn);
                    setting.lowTemperatureThreshold = cursor.getFloat(lowTemperatureThresholdColumn);
                    // Each flag column treats any nonzero integer as true: a stored 1 or 2 both
                    // give true, and only 0 gives false.
                    setting.lowTemperatureNotificationEnabled = cursor.getInt(lowTemperatureNotificationEnabledColumn) != 0;
                    setting.temperatureOffset = cursor.getFloat(temperatureOffsetColumn);
                    setting.thermostatLightLevel = cursor.getInt(thermostatLightLevelColumn);
                    setting.thermostatSwitchingCycle = ThermostatSettings.SwitchingCycle.get(cursor.getInt(thermostatSwitchingCycleColumn));
                    setting.heatingActive = cursor.getInt(childLockEnabledColumn) != 0;
                    setting.displayAlwaysOn = cursor.getInt(displayAlwaysOnColumn) != 0;
                    setting.displayThresholdTemperature = cursor.getInt(displayThresholdTemperatureColumn) != 0;
                    setting.openWindowMode = cursor.getInt(openWindowModeColumn) != 0;
                    setting.awayMode = cursor.getInt(openWindowModeEnabledColumn) != 0;
                    setting.manualOverride = cursor.getInt(timerEnabledColumn) != 0;
                    setting.floorSensorEnabled = cursor.getInt(pauseEnabledColumn) != 0;
                    setting.maxFloorTemperature = cursor.getFloat(maxFloorTemperatureColumn);
                    setting.floorTemperatureOffset = cursor.getFloat(floorTemperatureOffsetColumn);
                    list.add(setting);
                }
                // Reached only after every row is read, so setTransactionSuccessful() is skipped whenever reading throws;
                // endTransaction() still runs below.
                this.database.database.setTransactionSuccessful();
                // The list is returned from inside both try blocks, so both finally blocks run
                // after it is built: first the cursor is closed, then the transaction ends.
                return list;
            }
            finally {
                cursor.close();
            }
        }
        finally {
            this.database.database.endTransaction();
        }
    }

    @Override
    public void finalize() {
        // Hands the query back to Room's shared pool, which happens only when the garbage
        // collector finalizes the loader.
        this.sqlQuery.release();
    }
}
