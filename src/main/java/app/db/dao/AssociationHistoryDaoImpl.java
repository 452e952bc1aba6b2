/*
 * Stores and reads DeviceAssociation rows in the AssociationHistory table through Room's adapter
 * and statement classes. Each write method opens a transaction on the shared RoomDatabase, hands
 * the entity to the matching adapter, which binds its fields to a precompiled statement, and
 * commits on success. The two finders run a parameterised SELECT, find each column's index by
 * name, and rebuild a DeviceAssociation from every cursor row. The bulk sync-state rewrite uses
 * one shared statement; it must be acquired and released in pairs, and is released after the
 * transaction ends. Writes and reads apply the same value conversions: timestamps as longs,
 * associatedAt as text, and booleans as 0 or 1.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.DeviceAssociation;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Maps DeviceAssociation rows of the AssociationHistory table. Every statement's column list must line up
 * with bind indexes 1 to 12 in its adapter.
 */
public final class AssociationHistoryDaoImpl implements SectorDao3 {
    /**
     * Every adapter and query in this class runs against this database, and each write method
     * opens and closes its own transaction on it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * One compiled statement is reused across calls. Each acquire() must be matched by a
     * release(), or later callers cannot reuse it.
     */
    public final SharedSQLiteStatement updateSyncStatement;

    /**
     * Binds all twelve columns of a DeviceAssociation for insert(). UpdateAdapter repeats the same
     * bindings, so any change to the columns must be made in both.
     */
    private class InsertAdapter extends EntityInsertionAdapter {
        public InsertAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
            // Bind indexes follow the column order in createQuery(). Reorder both together or values land in
            // the wrong columns.
            DeviceAssociation meshDevice = (DeviceAssociation) obj;
            // DbValueConverters turns each timestamp into a nullable Long. A null timestamp is
            // stored as SQL NULL, and the finders read it back through fromTimestamp.
            Long createdAt = DbValueConverters.toTimestamp(meshDevice.createdAt);
            if (createdAt == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindLong(1, createdAt);
            }
            Long updatedAt = DbValueConverters.toTimestamp(meshDevice.updatedAt);
            if (updatedAt == null) {
                supportSQLiteStatement.bindNull(2);
            } else {
                supportSQLiteStatement.bindLong(2, updatedAt);
            }
            Long serverUpdatedAt = DbValueConverters.toTimestamp(meshDevice.serverUpdatedAt);
            if (serverUpdatedAt == null) {
                supportSQLiteStatement.bindNull(3);
            } else {
                supportSQLiteStatement.bindLong(3, serverUpdatedAt);
            }
            // serverId fills the `id` column. The insert SQL wraps this parameter in nullif, so a
            // serverId of 0 is sent as NULL rather than 0.
            long serverId = meshDevice.serverId;
            supportSQLiteStatement.bindLong(4, serverId);
            // markDeleted is stored as 1 or 0. The finders treat any nonzero value as true.
            long markDeleted = (long) (meshDevice.markDeleted ? 1 : 0);
            supportSQLiteStatement.bindLong(5, markDeleted);
            // syncState is stored as the long that fromSyncState returns. The finders reverse it
            // with toSyncState, so the two converters must stay inverse.
            long syncState = DbValueConverters.fromSyncState(meshDevice.syncState);
            supportSQLiteStatement.bindLong(6, syncState);
            String broadcastName = meshDevice.broadcastName;
            if (broadcastName == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, broadcastName);
            }
            // Unlike the three timestamp columns, associatedAt is stored as text from
            // DateConverter.formatDate. The finders read it back with parseDate.
            String formatDate = DateConverter.formatDate(meshDevice.associatedAt);
            if (formatDate == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, formatDate);
            }
            // resetKey is written as a blob. A null array becomes SQL NULL.
            byte[] resetKey = meshDevice.resetKey;
            if (resetKey == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindBlob(9, resetKey);
            }
            String passphrase = meshDevice.passphrase;
            if (passphrase == null) {
                supportSQLiteStatement.bindNull(10);
            } else {
                supportSQLiteStatement.bindString(10, passphrase);
            }
            // deviceMeshId is a primitive, so it always gets a value and has no null branch.
            long deviceMeshId = meshDevice.deviceMeshId;
            supportSQLiteStatement.bindLong(11, deviceMeshId);
            String sectorUuid = meshDevice.sectorUuid;
            if (sectorUuid == null) {
                supportSQLiteStatement.bindNull(12);
            } else {
                supportSQLiteStatement.bindString(12, sectorUuid);
            }
        }

        @Override
        public String createQuery() {
            // OR IGNORE skips a row that would break a table constraint and does not raise an
            // error. nullif(?, 0) turns a serverId of 0 into NULL. For example, serverId 0 is
            // written as id NULL, while serverId 42 is written as id 42.
            return "INSERT OR IGNORE INTO `AssociationHistory`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`broadcastName`,`associatedAt`,`resetKey`,`passphrase`,`deviceMeshId`,`sectorUuid`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Deletes by primary key only. No other field of the entity affects which row is removed.
     */
    private class DeletionAdapter extends EntityDeletionOrUpdateAdapter {
        public DeletionAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
            // An entity whose serverId was never set to a stored id still holds 0, so it matches
            // only a row whose id is 0.
            long serverId = ((DeviceAssociation) obj).serverId;
            supportSQLiteStatement.bindLong(1, serverId);
        }

        @Override
        public String createQuery() {
            return "DELETE FROM `AssociationHistory` WHERE `id` = ?";
        }
    }

    /**
     * Rewrites every column of the row whose id equals the entity's serverId.
     */
    private class UpdateAdapter extends EntityDeletionOrUpdateAdapter {
        public UpdateAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
            DeviceAssociation meshDevice = (DeviceAssociation) obj;
            Long createdAt = DbValueConverters.toTimestamp(meshDevice.createdAt);
            if (createdAt == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindLong(1, createdAt);
            }
            Long updatedAt = DbValueConverters.toTimestamp(meshDevice.updatedAt);
            if (updatedAt == null) {
                supportSQLiteStatement.bindNull(2);
            } else {
                supportSQLiteStatement.bindLong(2, updatedAt);
            }
            Long serverUpdatedAt = DbValueConverters.toTimestamp(meshDevice.serverUpdatedAt);
            if (serverUpdatedAt == null) {
                supportSQLiteStatement.bindNull(3);
            } else {
                supportSQLiteStatement.bindLong(3, serverUpdatedAt);
            }
            // The same serverId is bound to the SET at index 4 and again to the WHERE at index 13,
            // so the row keeps its key.
            long serverId = meshDevice.serverId;
            supportSQLiteStatement.bindLong(4, serverId);
            long markDeleted = (long) (meshDevice.markDeleted ? 1 : 0);
            supportSQLiteStatement.bindLong(5, markDeleted);
            // Must use the same converter as the insert path, so rows written by either path can
            // be found by findBySyncState.
            long syncState = DbValueConverters.fromSyncState(meshDevice.syncState);
            supportSQLiteStatement.bindLong(6, syncState);
            String broadcastName = meshDevice.broadcastName;
            if (broadcastName == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, broadcastName);
            }
            // Text form, as on the insert path. The update must not switch this column to a long.
            String formatDate = DateConverter.formatDate(meshDevice.associatedAt);
            if (formatDate == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, formatDate);
            }
            byte[] resetKey = meshDevice.resetKey;
            if (resetKey == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindBlob(9, resetKey);
            }
            String passphrase = meshDevice.passphrase;
            if (passphrase == null) {
                supportSQLiteStatement.bindNull(10);
            } else {
                supportSQLiteStatement.bindString(10, passphrase);
            }
            long deviceMeshId = meshDevice.deviceMeshId;
            supportSQLiteStatement.bindLong(11, deviceMeshId);
            String sectorUuid = meshDevice.sectorUuid;
            if (sectorUuid == null) {
                supportSQLiteStatement.bindNull(12);
            } else {
                supportSQLiteStatement.bindString(12, sectorUuid);
            }
            // WHERE `id` = ?
            supportSQLiteStatement.bindLong(13, meshDevice.serverId);
        }

        @Override
        public String createQuery() {
            // OR REPLACE means that if the new values clash with a uniqueness constraint on
            // another row, SQLite deletes that row and the update does not fail.
            return "UPDATE OR REPLACE `AssociationHistory` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`broadcastName` = ?,`associatedAt` = ?,`resetKey` = ?,`passphrase` = ?,`deviceMeshId` = ?,`sectorUuid` = ? WHERE `id` = ?";
        }
    }

    /**
     * Bulk statement behind updateSyncState. It changes only syncState, on every row whose current
     * state matches.
     */
    private class SyncStateUpdateStatement extends SharedSQLiteStatement {
        public SyncStateUpdateStatement(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public String createQuery() {
            // The first parameter is the new state and the second is the state to match.
            // updateSyncState binds them in that order.
            return "Update AssociationHistory set syncState = ? where syncState = ?";
        }
    }

    /**
     * Only builds the adapters around the given database, and runs no SQL here. The database must
     * contain the AssociationHistory table with the columns named in the statements.
     */
    public AssociationHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database);
        new AtomicBoolean(false);
        deleteAdapter = new DeletionAdapter(database);
        updateAdapter = new UpdateAdapter(database);
        new AtomicBoolean(false);
        updateSyncStatement = new SyncStateUpdateStatement(database);
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState) {
        // The statement is acquired before the transaction starts. Both exit paths release it
        // once, after the transaction has ended.
        SupportSQLiteStatement statement = updateSyncStatement.acquire();
        database.beginTransaction();
        try {
            // newState is bound to index 1, the SET value, and oldState to index 2, the WHERE
            // value. For example, passing (A, B) moves every row now in state A to state B, and
            // leaves rows in other states alone.
            long newStateValue = DbValueConverters.fromSyncState(newState);
            statement.bindLong(1, newStateValue);
            long oldStateValue = DbValueConverters.fromSyncState(oldState);
            statement.bindLong(2, oldStateValue);
            // The affected-row count is discarded. Zero matching rows is not an error.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            database.endTransaction();
            updateSyncStatement.release(statement);
            throw th;
        }
        // Success path: the transaction commits, and only then is the statement released.
        database.endTransaction();
        // frees the shared statement for the next caller
        SharedSQLiteStatement sharedStatement = updateSyncStatement;
        sharedStatement.release(statement);
    }

    @Override
    public void delete(TimestampedEntity t) {
        // The cast throws ClassCastException for any TimestampedEntity that is not a
        // DeviceAssociation. insert and update cast the same way.
        DeviceAssociation meshDevice = (DeviceAssociation) t;
        database.beginTransaction();
        try {
            // Runs the DELETE with the entity's serverId. The number of deleted rows is not
            // returned.
            deleteAdapter.handle(meshDevice);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every row in the given sync state, decoded the same way as findByBroadcastName.
     */
    @Override
    public List<DeviceAssociation> findBySyncState(SyncableEntity.SyncState state) {
        String sql = "SELECT AssociationHistory.* FROM AssociationHistory where AssociationHistory.syncState = ?";
        // The query object comes from Room's pool, sized for one argument. It goes back to the
        // pool in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        long stateValue = DbValueConverters.fromSyncState(state);
        query.bindLong(1, stateValue);
        // Runs outside any transaction, so it reads whatever is committed at that moment.
        Cursor cursor = database.query(query);
        ArrayList<DeviceAssociation> arrayList;
        try {
            // Indexes are looked up by name once before the loop. getColumnIndexOrThrow fails
            // straight away if the table lacks any of the twelve columns.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
            int associatedAtIndex = cursor.getColumnIndexOrThrow("associatedAt");
            int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
            int passphraseIndex = cursor.getColumnIndexOrThrow("passphrase");
            int deviceMeshIdIndex = cursor.getColumnIndexOrThrow("deviceMeshId");
            int sectorUuidIndex = cursor.getColumnIndexOrThrow("sectorUuid");
            // The list is sized to the row count. With no matching rows, the loop never runs and
            // an empty list, not null, is returned.
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceAssociation meshDevice = new DeviceAssociation();
                Long createdAt;
                // Only the three timestamp columns are checked for NULL, because fromTimestamp
                // takes a nullable Long.
                if (cursor.isNull(createdAtIndex)) {
                    createdAt = null;
                } else {
                    createdAt = cursor.getLong(createdAtIndex);
                }
                meshDevice.createdAt = DbValueConverters.fromTimestamp(createdAt);
                Long updatedAt;
                if (cursor.isNull(updatedAtIndex)) {
                    updatedAt = null;
                } else {
                    updatedAt = cursor.getLong(updatedAtIndex);
                }
                meshDevice.updatedAt = DbValueConverters.fromTimestamp(updatedAt);
                Long serverUpdatedAt;
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    serverUpdatedAt = null;
                } else {
                    serverUpdatedAt = cursor.getLong(serverUpdatedAtIndex);
                }
                meshDevice.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt);
                // The primary key goes back into serverId, matching the field that insert, update
                // and delete bind to `id`.
                meshDevice.serverId = cursor.getLong(idIndex);
                meshDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                // Inverse of the fromSyncState conversion used when writing, so the stored number
                // maps back to the same enum value.
                meshDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                meshDevice.broadcastName = cursor.getString(broadcastNameIndex);
                // Rebuilt from the text column written through DateConverter.formatDate.
                meshDevice.associatedAt = DateConverter.parseDate(cursor.getString(associatedAtIndex));
                meshDevice.resetKey = cursor.getBlob(resetKeyIndex);
                meshDevice.passphrase = cursor.getString(passphraseIndex);
                meshDevice.deviceMeshId = cursor.getLong(deviceMeshIdIndex);
                meshDevice.sectorUuid = cursor.getString(sectorUuidIndex);
                arrayList.add(meshDevice);
            }
        } finally {
            // The cursor is closed and the query released even if a column lookup or conversion
            // throws.
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    // Every association recorded for this broadcast name in the sector.
    public List<DeviceAssociation> findByBroadcastName(String broadcastName, String sectorUuid) {
        // Both conditions are plain equality, so the name and the sector must both match exactly.
        String sql = "SELECT * FROM AssociationHistory where broadcastName = ? and sectorUuid = ?";
        // Pooled query with two arguments: index 1 is the broadcast name and index 2 is the
        // sector.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        query.bindString(1, broadcastName);
        query.bindString(2, sectorUuid);
        Cursor cursor = database.query(query);
        ArrayList<DeviceAssociation> arrayList;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
            int associatedAtIndex = cursor.getColumnIndexOrThrow("associatedAt");
            int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
            int passphraseIndex = cursor.getColumnIndexOrThrow("passphrase");
            int deviceMeshIdIndex = cursor.getColumnIndexOrThrow("deviceMeshId");
            int sectorUuidIndex = cursor.getColumnIndexOrThrow("sectorUuid");
            // Same row mapping as findBySyncState. A column added to the table must be decoded in
            // both loops.
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceAssociation meshDevice = new DeviceAssociation();
                Long createdAt;
                if (cursor.isNull(createdAtIndex)) {
                    createdAt = null;
                } else {
                    createdAt = cursor.getLong(createdAtIndex);
                }
                meshDevice.createdAt = DbValueConverters.fromTimestamp(createdAt);
                Long updatedAt;
                if (cursor.isNull(updatedAtIndex)) {
                    updatedAt = null;
                } else {
                    updatedAt = cursor.getLong(updatedAtIndex);
                }
                meshDevice.updatedAt = DbValueConverters.fromTimestamp(updatedAt);
                Long serverUpdatedAt;
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    serverUpdatedAt = null;
                } else {
                    serverUpdatedAt = cursor.getLong(serverUpdatedAtIndex);
                }
                meshDevice.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt);
                meshDevice.serverId = cursor.getLong(idIndex);
                meshDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                meshDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                meshDevice.broadcastName = cursor.getString(broadcastNameIndex);
                meshDevice.associatedAt = DateConverter.parseDate(cursor.getString(associatedAtIndex));
                meshDevice.resetKey = cursor.getBlob(resetKeyIndex);
                meshDevice.passphrase = cursor.getString(passphraseIndex);
                meshDevice.deviceMeshId = cursor.getLong(deviceMeshIdIndex);
                meshDevice.sectorUuid = cursor.getString(sectorUuidIndex);
                arrayList.add(meshDevice);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // Rows come back in whatever order SQLite returns them, because the query has no ORDER BY.
        return arrayList;
    }

    /**
     * Writes all fields of the entity over the row with the same id, inside its own transaction.
     */
    @Override
    public void update(TimestampedEntity t) {
        DeviceAssociation meshDevice = (DeviceAssociation) t;
        database.beginTransaction();
        try {
            // The number of updated rows is dropped. If no row has the entity's id, nothing
            // changes and no error is raised.
            updateAdapter.handle(meshDevice);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the row id that the insert adapter reports. Because the statement is INSERT OR
     * IGNORE, a row skipped for a conflict does not throw.
     */
    @Override
    public long insert(TimestampedEntity t) {
        DeviceAssociation meshDevice = (DeviceAssociation) t;
        database.beginTransaction();
        try {
            // The id is returned from inside the try. The finally block still ends the
            // transaction, after setTransactionSuccessful has marked it to commit.
            long id = insertAdapter.insertAndReturnId(meshDevice);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }
}
