/*
 * Room data access for ThermostatTimerMember rows. The constructor builds an insert adapter, a
 * delete adapter, an update adapter and a shared bulk sync-state statement, all tied to one
 * RoomDatabase, and the write methods run them inside transactions. Each read maps every cursor
 * row column by column into a ThermostatTimerMember, converting timestamps and sync state through
 * DbValueConverters and 0/1 integers into booleans. The joined sync query builds
 * DeviceSectorTimerSetEntity objects instead. getLiveDataByTimerSetId returns data recomputed by
 * ComputableLiveData that keeps its statement, while the one-shot queries release theirs in
 * finally.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceSectorTimerSetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ThermostatTimerMemberDaoImpl implements ThermostatTimerMemberDao {
    /**
     * Shared by every adapter, statement and query below; all transactions and queries go through
     * this instance.
     */
    public final RoomDatabase database;

    /**
     * Writes with INSERT OR IGNORE, so a row that breaks a constraint is skipped instead of
     * raising an error.
     */
    public final EntityInsertionAdapter insertAdapter;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Compiled once and reused across calls to updateSyncState; each use must acquire it and then
     * release it.
     */
    public final SharedSQLiteStatement setSyncStateStatement;

    public ThermostatTimerMemberDaoImpl(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes a serverId of 0 into the id column as NULL rather than 0.
                // Example: serverId 0 binds NULL, and serverId 42 is written as 42.
                return "INSERT OR IGNORE INTO `ThermostatTimerMember`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`timerSetId`,`deviceId`,`settingFailed`,`enabled`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                ThermostatTimerMember thermostatTimerMember = (ThermostatTimerMember) entity;
                Long createdAt = DbValueConverters.toTimestamp(thermostatTimerMember.createdAt);
                // A null result from the converter is bound as SQL NULL, because bindLong cannot
                // take a null.
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(thermostatTimerMember.updatedAt);
                if (updatedAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(thermostatTimerMember.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, serverUpdatedAt);
                }
                supportSQLiteStatement.bindLong(4, thermostatTimerMember.serverId);
                // Booleans are stored as 1 or 0.
                long markDeleted = thermostatTimerMember.markDeleted ? 1L : 0L;
                supportSQLiteStatement.bindLong(5, markDeleted);
                // Sync state is stored as the number the converter returns, the same mapping
                // findBySyncState and updateSyncState use for their lookups.
                long syncState = DbValueConverters.fromSyncState(thermostatTimerMember.syncState);
                supportSQLiteStatement.bindLong(6, syncState);
                supportSQLiteStatement.bindLong(7, thermostatTimerMember.timerSetId);
                supportSQLiteStatement.bindLong(8, thermostatTimerMember.deviceId);
                long settingFailed = thermostatTimerMember.settingFailed ? 1L : 0l;
                supportSQLiteStatement.bindLong(9, settingFailed);
                long enabled = thermostatTimerMember.enabled ? 1L : 0L;
                supportSQLiteStatement.bindLong(10, enabled);
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // Only the id column selects the row, so the other field values on the passed
                // entity play no part.
                return "DELETE FROM `ThermostatTimerMember` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                supportSQLiteStatement.bindLong(1, ((ThermostatTimerMember) entity).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with a uniqueness constraint, SQLite
                // deletes the clashing row and completes the update instead of failing.
                return "UPDATE OR REPLACE `ThermostatTimerMember` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`timerSetId` = ?,`deviceId` = ?,`settingFailed` = ?,`enabled` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                ThermostatTimerMember thermostatTimerMember = (ThermostatTimerMember) entity;
                Long createdAt = DbValueConverters.toTimestamp(thermostatTimerMember.createdAt);
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(thermostatTimerMember.updatedAt);
                if (updatedAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(thermostatTimerMember.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, serverUpdatedAt);
                }
                supportSQLiteStatement.bindLong(4, thermostatTimerMember.serverId);
                long markDeleted = thermostatTimerMember.markDeleted ? 1L : 0L;
                supportSQLiteStatement.bindLong(5, markDeleted);
                long syncState = DbValueConverters.fromSyncState(thermostatTimerMember.syncState);
                supportSQLiteStatement.bindLong(6, syncState);
                supportSQLiteStatement.bindLong(7, thermostatTimerMember.timerSetId);
                supportSQLiteStatement.bindLong(8, thermostatTimerMember.deviceId);
                long settingFailed = thermostatTimerMember.settingFailed ? 1L : 0L;
                supportSQLiteStatement.bindLong(9, settingFailed);
                long enabled = thermostatTimerMember.enabled ? 1L : 0L;
                supportSQLiteStatement.bindLong(10, enabled);
                // The eleventh placeholder is the WHERE id. It reuses serverId, the same value
                // written into id, so an update never moves a row to a new key, and an entity
                // whose serverId matches no row updates nothing.
                supportSQLiteStatement.bindLong(11, thermostatTimerMember.serverId);
            }
        };
        new AtomicBoolean(false);
        this.setSyncStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Bulk transition: every row in the first state moves to the second, whatever its
                // timer set or device.
                return "Update ThermostatTimerMember set syncState = ? where syncState = ?";
            }
        };
    }

    @Override
    public void update(TimestampedEntity timestampedEntity) {
        ThermostatTimerMember member = (ThermostatTimerMember) timestampedEntity;
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(member);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(TimestampedEntity timestampedEntity) {
        ThermostatTimerMember member = (ThermostatTimerMember) timestampedEntity;
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(member);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Live list of one timer set's members that are either not deleted or flagged as failed.
     * Example: markDeleted 1 with settingFailed 1 is kept, but markDeleted 1 with settingFailed 0
     * is dropped. A null id binds NULL, and because a comparison with NULL is never true in SQL,
     * the list is then empty.
     */
    public LiveData<List<ThermostatTimerMember>> getLiveDataByTimerSetId(Long value) {
        String sql = "select * from ThermostatTimerMember where ThermostatTimerMember.timerSetId = ? and (markDeleted = 0 or settingFailed = 1)";
        // The statement outlives this method: the anonymous ComputableLiveData re-runs it on every
        // computation and releases it only in finalize.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, value);
        }
        // Computation runs on the database's query executor, not on the calling thread.
        return new ComputableLiveData(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // The observer for the ThermostatTimerMember table is created and registered only
                // once, on the first computation.
                if (this.observer == null) {
                    this.observer = new SceneTableObserver(this, "ThermostatTimerMember");
                    database.getInvalidationTracker().addObserver(this.observer);
                }
                // The cursor is closed in finally. The statement is not released there because
                // later computations use it again.
                Cursor cursor = database.query(statement);
                try {
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                    int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
                    int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
                    int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
                    int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
                    List<ThermostatTimerMember> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ThermostatTimerMember thermostatTimerMember = new ThermostatTimerMember();
                        // Each timestamp column is checked for NULL first, so fromTimestamp gets
                        // null rather than 0 for a missing value.
                        thermostatTimerMember.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex)?null:cursor.getLong(createdAtIndex));
                        thermostatTimerMember.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex)?null:cursor.getLong(updatedAtIndex));
                        thermostatTimerMember.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex)?null:cursor.getLong(serverUpdatedAtIndex));
                        thermostatTimerMember.serverId = cursor.getLong(idIndex);
                        int markDeletedValue = cursor.getInt(markDeletedIndex);
                        thermostatTimerMember.markDeleted = markDeletedValue != 0;
                        thermostatTimerMember.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                        thermostatTimerMember.timerSetId = cursor.getLong(timerSetIdIndex);
                        thermostatTimerMember.deviceId = cursor.getLong(deviceIdIndex);
                        int settingFailedValue = cursor.getInt(settingFailedIndex);
                        thermostatTimerMember.settingFailed = settingFailedValue != 0;
                        int enabledValue = cursor.getInt(enabledIndex);
                        thermostatTimerMember.enabled = enabledValue != 0;list.add(thermostatTimerMember);
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the row with the greatest serverUpdatedAt, soft-deleted rows included, or null when
     * the table is empty. SQLite sorts NULL as the smallest value, so in descending order a row
     * with a NULL serverUpdatedAt is picked only when no row has a value.
     */
    public ThermostatTimerMember getLatest() {
        String sql = "SELECT * From ThermostatTimerMember order by serverUpdatedAt desc limit 1";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor cursor = this.database.query(statement);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            ThermostatTimerMember thermostatTimerMember = null;
            // moveToFirst returns false on an empty result, which leaves the return value null.
            if (cursor.moveToFirst()) {
                thermostatTimerMember = new ThermostatTimerMember();
                thermostatTimerMember.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex)?null:cursor.getLong(createdAtIndex));
                thermostatTimerMember.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex)?null:cursor.getLong(updatedAtIndex));
                thermostatTimerMember.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex)?null:cursor.getLong(serverUpdatedAtIndex));
                thermostatTimerMember.serverId = cursor.getLong(idIndex);
                int markDeletedValue = cursor.getInt(markDeletedIndex);
                thermostatTimerMember.markDeleted = markDeletedValue != 0;
                thermostatTimerMember.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                thermostatTimerMember.timerSetId = cursor.getLong(timerSetIdIndex);
                thermostatTimerMember.deviceId = cursor.getLong(deviceIdIndex);
                int settingFailedValue = cursor.getInt(settingFailedIndex);
                thermostatTimerMember.settingFailed = settingFailedValue != 0;
                int enabledValue = cursor.getInt(enabledIndex);
                thermostatTimerMember.enabled = enabledValue != 0;
            }

            return thermostatTimerMember;
        } finally {
            cursor.close();
            // Unlike the live query, this one-shot query releases its statement as soon as the
            // cursor is closed.
            statement.release();
        }
    }

    /**
     * Lists a device's members that are not soft-deleted. Unlike getLiveDataByTimerSetId, a
     * deleted row stays excluded even when settingFailed is set. A null deviceId gives an empty
     * list, because NULL never compares equal.
     */
    public List<ThermostatTimerMember> getByDeviceId(Long value) {
        String sql = "select * from ThermostatTimerMember where ThermostatTimerMember.deviceId = ? and ThermostatTimerMember.markDeleted = 0";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, value);
        }
        Cursor cursor = this.database.query(statement);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            List<ThermostatTimerMember> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ThermostatTimerMember thermostatTimerMember = new ThermostatTimerMember();
                thermostatTimerMember.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex)?null:cursor.getLong(createdAtIndex));
                thermostatTimerMember.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex)?null:cursor.getLong(updatedAtIndex));
                thermostatTimerMember.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex)?null:cursor.getLong(serverUpdatedAtIndex));
                thermostatTimerMember.serverId = cursor.getLong(idIndex);
                int markDeletedValue = cursor.getInt(markDeletedIndex);
                thermostatTimerMember.markDeleted = markDeletedValue != 0;
                thermostatTimerMember.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                thermostatTimerMember.timerSetId = cursor.getLong(timerSetIdIndex);
                thermostatTimerMember.deviceId = cursor.getLong(deviceIdIndex);
                int settingFailedValue = cursor.getInt(settingFailedIndex);
                thermostatTimerMember.settingFailed = settingFailedValue != 0;
                int enabledValue = cursor.getInt(enabledIndex);
                thermostatTimerMember.enabled = enabledValue != 0;list.add(thermostatTimerMember);
            }

            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<DeviceSectorTimerSetEntity> findBySyncState(SyncableEntity.SyncState syncState) {
        String sql = "SELECT ThermostatTimerMember.*, ThermostatTimerSet.id as timerSetId, Device.uuid as deviceUuid, Sector.uuid as sectorUuid " +
                " FROM ThermostatTimerMember inner join ThermostatTimerSet on ThermostatTimerSet.id = ThermostatTimerMember.timerSetId inner join Device on Device.id = ThermostatTimerMember.deviceId inner join Sector on Sector.id = Device.sectorId where ThermostatTimerMember.syncState = ?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // The enum is bound through the same converter used when writing, so the stored numbers
        // match.
        statement.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor cursor = this.database.query(statement);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            // The result has two columns named timerSetId, the member's own and the joined set's
            // id. The join condition makes them equal, so either one gives the same value.
            int joinedTimerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
            int sectorUuidIndex = cursor.getColumnIndexOrThrow("sectorUuid");
            List<DeviceSectorTimerSetEntity> list= new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceSectorTimerSetEntity thermostatTimerMember = new DeviceSectorTimerSetEntity();
                thermostatTimerMember.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex)?null:cursor.getLong(createdAtIndex));
                thermostatTimerMember.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex)?null:cursor.getLong(updatedAtIndex));
                thermostatTimerMember.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex)?null:cursor.getLong(serverUpdatedAtIndex));
                thermostatTimerMember.serverId = cursor.getLong(idIndex);
                int markDeletedValue = cursor.getInt(markDeletedIndex);
                thermostatTimerMember.markDeleted = markDeletedValue != 0;
                thermostatTimerMember.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                thermostatTimerMember.timerSetId = cursor.getLong(timerSetIdIndex);
                thermostatTimerMember.deviceId = cursor.getLong(deviceIdIndex);
                int settingFailedValue = cursor.getInt(settingFailedIndex);
                thermostatTimerMember.settingFailed = settingFailedValue != 0;
                int enabledValue = cursor.getInt(enabledIndex);
                thermostatTimerMember.enabled = enabledValue != 0;
                long timerSetId = cursor.getLong(joinedTimerSetIdIndex);
                thermostatTimerMember.timerSetId = timerSetId;
                // getString returns null when the uuid column is NULL.
                thermostatTimerMember.deviceUuid = cursor.getString(deviceUuidIndex);
                thermostatTimerMember.sectorUuid = cursor.getString(sectorUuidIndex);
                list.add(thermostatTimerMember);
            }

            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState from, SyncableEntity.SyncState to) {
        SupportSQLiteStatement statement = this.setSyncStateStatement.acquire();
        this.database.beginTransaction();
        try {
            long toValue = DbValueConverters.fromSyncState(to);
            statement.bindLong(1, toValue);
            long fromValue = DbValueConverters.fromSyncState(from);
            statement.bindLong(2, fromValue);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            this.database.endTransaction();
            this.setSyncStateStatement.release(statement);
            throw throwable;
        }
        // Normal path: the transaction commits because setTransactionSuccessful was reached, and
        // then the shared statement is released for the next caller.
        this.database.endTransaction();
        this.setSyncStateStatement.release(statement);
    }

    @Override
    public long insert(TimestampedEntity timestampedEntity) {
        ThermostatTimerMember member = (ThermostatTimerMember) timestampedEntity;
        this.database.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(member);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }
}
