/*
 * Stores and reads CCT presets in the CctApplicationPreset table through the Room database passed
 * to the constructor. The constructor builds one insert adapter, one delete adapter, one update
 * adapter and one shared statement. The write methods reuse these and wrap each call in its own
 * transaction on db, so a write is either committed whole or rolled back. Reads acquire a pooled
 * RoomSQLiteQuery, bind arguments, walk the cursor and map columns by name into CctPreset or
 * DeviceLocationDto. They then close the cursor and release the query in a finally block. The
 * insert, update and delete methods cast their TimestampedEntity argument to CctPreset, so any
 * other subtype fails with ClassCastException.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CctPreset;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceLocationDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CctApplicationPresetDaoImpl implements EntityDao2 {
    /**
     * Shared by every adapter and statement below and by each query method; all transactions and
     * cursors go through it.
     */
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Its compiled statement is acquired and released around each updateSyncState call rather than
     * built anew each time.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    public CctApplicationPresetDaoImpl(RoomDatabase database) {
        this.db = database;
        // Parameters follow the column list: positions 1 to 3 are the timestamps, 4 serverId, 5
        // markDeleted, 6 syncState, 7 deviceId, 8 name, 9 level, 10 warmWhite and 11 slot.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter positions bound in bind below. OR IGNORE
                // skips a row that breaks a uniqueness constraint instead of replacing the
                // existing one. nullif turns a serverId of 0 into NULL for the id column, so 0 is
                // never written as an id.
                return "INSERT OR IGNORE INTO `CctApplicationPreset`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`deviceId`,`name`,`level`,`warmWhite`,`slot`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                CctPreset preset = (CctPreset) entity;
                // Each timestamp goes through DbValueConverters.toTimestamp, and a null result is
                // bound as SQL NULL rather than 0, so an unset date stays NULL in the row.
                Long l = DbValueConverters.toTimestamp(preset.createdAt);
                if (l == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l);
                }
                Long l2 = DbValueConverters.toTimestamp(preset.updatedAt);
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                Long l3 = DbValueConverters.toTimestamp(preset.serverUpdatedAt);
                if (l3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l3);
                }
                // serverId supplies the id column, so a preset with serverId 7 is written with id
                // 7.
                statement.bindLong(4, preset.serverId);
                // markDeleted is stored as 1 or 0; the readers below turn any nonzero value back
                // into true.
                statement.bindLong(5, preset.markDeleted ? 1L : 0L);
                // The enum is stored as the integer from fromSyncState and read back with
                // toSyncState, so the two converters must stay inverse of each other.
                statement.bindLong(6, DbValueConverters.fromSyncState(preset.syncState));
                statement.bindLong(7, preset.deviceId);
                // A null name is bound as NULL through its own branch, because bindString does not
                // accept null.
                String str = preset.name;
                if (str == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str);
                }
                statement.bindLong(9, preset.level);
                statement.bindLong(10, preset.warmWhite);
                statement.bindLong(11, preset.slot);
            }
        };
        new AtomicBoolean(false);
        // Identifies the row only by serverId, and every other field of the entity is ignored. A
        // preset whose serverId matches no id deletes nothing and raises no error.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CctApplicationPreset` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((CctPreset) entity).serverId);
            }
        };
        // With UPDATE OR REPLACE, if the new values clash with a uniqueness constraint on another
        // row, SQLite deletes that other row and the update goes ahead.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `CctApplicationPreset` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`deviceId` = ?,`name` = ?,`level` = ?,`warmWhite` = ?,`slot` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                CctPreset preset = (CctPreset) entity;
                Long l = DbValueConverters.toTimestamp(preset.createdAt);
                if (l == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l);
                }
                Long l2 = DbValueConverters.toTimestamp(preset.updatedAt);
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                Long l3 = DbValueConverters.toTimestamp(preset.serverUpdatedAt);
                if (l3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l3);
                }
                statement.bindLong(4, preset.serverId);
                statement.bindLong(5, preset.markDeleted ? 1L : 0L);
                statement.bindLong(6, DbValueConverters.fromSyncState(preset.syncState));
                statement.bindLong(7, preset.deviceId);
                String str = preset.name;
                if (str == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str);
                }
                statement.bindLong(9, preset.level);
                statement.bindLong(10, preset.warmWhite);
                statement.bindLong(11, preset.slot);
                // Parameter 12 feeds the WHERE clause with the same serverId as parameter 4, so
                // the row is matched by its id and that id is left unchanged.
                statement.bindLong(12, preset.serverId);
            }
        };
        new AtomicBoolean(false);
        // Compiled once and reused; both parameters are sync-state integers produced by
        // fromSyncState.
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "Update CctApplicationPreset set syncState = ? where syncState = ?";
            }
        };
    }

    // Moves every preset in oldState to newState.
    @Override
    public void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState) {
        SupportSQLiteStatement statement = this.updateSyncStateStatement.acquire();
        this.db.beginTransaction();
        try {
            // Parameter 1 is the SET value and parameter 2 the WHERE value, so newState binds
            // first; swapping them would move rows from newState back to oldState.
            statement.bindLong(1, DbValueConverters.fromSyncState(newState));
            statement.bindLong(2, DbValueConverters.fromSyncState(oldState));
            // Changes every matching row in one statement. The returned row count is dropped, and
            // no match is not an error.
            statement.executeUpdateDelete();
            // Reached only when the statement ran without throwing. The finally block still calls
            // endTransaction() and hands the statement back to updateSyncStateStatement on every path.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateSyncStateStatement.release(statement);
        }
    }

    @Override
    public void delete(TimestampedEntity entity) {
        // The cast happens before beginTransaction, so a wrong entity type throws before any
        // transaction is opened.
        CctPreset presetData = (CctPreset) entity;
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(presetData);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<DeviceLocationDto> findBySyncState(SyncableEntity.SyncState syncState) {
        // The two inner joins drop any preset whose deviceId has no Device row, or whose Device
        // has no Sector row. The list can therefore be shorter than the number of presets in that
        // sync state. The 1 is the number of bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CctApplicationPreset.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid FROM CctApplicationPreset inner join Device on Device.id = CctApplicationPreset.deviceId inner join Sector on Sector.id = Device.sectorId where CctApplicationPreset.syncState = ?", 1);
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor cursor = this.db.query(query);
        try {
            // Columns are found by name, so the SELECT must keep these names and the sectorUuid
            // and deviceUuid aliases; a missing one makes getColumnIndexOrThrow throw before any
            // row is read.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("deviceId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("level");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("sectorUuid");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("deviceUuid");
            // Filled in cursor order, and with no ORDER BY that order is whatever SQLite returns.
            // No matching rows gives an empty list, not null.
            ArrayList<DeviceLocationDto> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceLocationDto deviceLocationDto = new DeviceLocationDto();
                // A NULL column is passed on as a null Long, so fromTimestamp receives null
                // instead of a value built from 0.
                deviceLocationDto.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                deviceLocationDto.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                deviceLocationDto.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                deviceLocationDto.serverId = cursor.getLong(columnIndexOrThrow4);
                deviceLocationDto.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                deviceLocationDto.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                deviceLocationDto.deviceId = cursor.getLong(columnIndexOrThrow7);
                deviceLocationDto.name = cursor.getString(columnIndexOrThrow8);
                deviceLocationDto.level = cursor.getInt(columnIndexOrThrow9);
                deviceLocationDto.warmWhite = cursor.getInt(columnIndexOrThrow10);
                // slot is set through setSlot, unlike the plain field writes around it.
                deviceLocationDto.setSlot(cursor.getInt(columnIndexOrThrow11));
                deviceLocationDto.sectorUuid = cursor.getString(columnIndexOrThrow12);
                deviceLocationDto.deviceUuid = cursor.getString(columnIndexOrThrow13);
                arrayList.add(deviceLocationDto);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void update(TimestampedEntity entity) {
        CctPreset presetData = (CctPreset) entity;
        this.db.beginTransaction();
        try {
            // The affected-row count from handle is discarded, so updating a preset whose serverId
            // matches no id changes nothing and reports nothing.
            this.updateAdapter.handle(presetData);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public long insert(TimestampedEntity entity) {
        CctPreset presetData = (CctPreset) entity;
        this.db.beginTransaction();
        try {
            // The insert adapter's result is returned only after setTransactionSuccessful() has run. If the insert
            // throws, nothing is returned and endTransaction() still runs.
            long e = this.insertAdapter.insertAndReturnId(presetData);
            this.db.setTransactionSuccessful();
            return e;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the first row matching both deviceId and slot, or null when none does; deviceId 5
     * with slot 2 and no stored preset gives null. If several rows match, only the first one
     * SQLite returns is mapped, since there is no ORDER BY.
     */
    public CctPreset findByDeviceAndSlot(long deviceId, int slot) {
        CctPreset presetData;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From CctApplicationPreset where deviceId = ? and slot = ?", 2);
        query.bindLong(1, deviceId);
        query.bindLong(2, slot);
        Cursor cursor = this.db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("deviceId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("level");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("slot");
            // moveToFirst is false on an empty result, which leads to the null in the else branch.
            if (cursor.moveToFirst()) {
                presetData = new CctPreset();
                presetData.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                presetData.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                presetData.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                presetData.serverId = cursor.getLong(columnIndexOrThrow4);
                presetData.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                presetData.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                presetData.deviceId = cursor.getLong(columnIndexOrThrow7);
                presetData.name = cursor.getString(columnIndexOrThrow8);
                presetData.level = cursor.getInt(columnIndexOrThrow9);
                presetData.warmWhite = cursor.getInt(columnIndexOrThrow10);
                presetData.setSlot(cursor.getInt(columnIndexOrThrow11));
            } else {
                presetData = null;
            }
            return presetData;
        } finally {
            cursor.close();
            // Releases the query back to Room's pool after the cursor is closed; it is not used
            // again after this.
            query.release();
        }
    }
}
