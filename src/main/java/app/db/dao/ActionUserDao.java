/*
 * Room data access for the ActionUser table. The constructor builds reusable insert, delete,
 * update and bulk statements tied to one RoomDatabase, and each public method runs one of them or
 * one query against that database. Each write through an entity adapter or the sync-state
 * statement opens its own transaction and commits only if the statement completes, so a thrown
 * error rolls it back. Reads map columns by name into ActionUser objects; findBySyncState instead
 * fills ActionEmailEntity objects that also carry the joined member email and action uuid.
 * Timestamps and sync states pass through DbValueConverters in both directions.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.ActionUser;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.ActionEmailEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionUserDao implements UserEntityDao {
    /**
     * Every statement and query below is built against this one database, and every transaction is
     * opened on it.
     */
    public final RoomDatabase database;
    /**
     * Used by insert; bind fills positions 1 to 8 in the order of the INSERT column list, so the
     * two must change together.
     */
    public final EntityInsertionAdapter<ActionUser> insertionAdapter;
    /**
     * Used by delete; it binds only serverId, which is the value stored in the id column.
     */
    public final EntityDeletionOrUpdateAdapter<ActionUser> deletionAdapter;
    /**
     * Used by update; it binds the same eight columns as the insert adapter plus the key for the
     * WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<ActionUser> updateAdapter;
    /**
     * Shared by updateSyncState, which acquires it per call and hands it back afterwards.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;
    /**
     * Removes every ActionUser row whose actionId equals the single bound parameter.
     */
    public final SharedSQLiteStatement deleteByActionIdStatement;

    public ActionUserDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ActionUser>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ActionUser value) {
                // A null timestamp is bound as SQL NULL rather than as a number; the same pattern
                // repeats for updatedAt and serverUpdatedAt.
                Long createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, serverUpdatedAt);
                }
                // serverId fills the id column, and the read methods map id back into serverId.
                stmt.bindLong(4, value.serverId);
                // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
                stmt.bindLong(5, value.markDeleted ? 1 : 0);
                // Sync state is stored as the integer that DbValueConverters produces, and
                // toSyncState reverses it on reads.
                stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
                stmt.bindLong(7, value.memberId);
                stmt.bindLong(8, value.actionId);
            }

            // OR IGNORE skips a row that breaks a constraint instead of failing the call, so
            // insert then gets -1 back rather than an exception.
            @Override
            public String createQuery() {
                // nullif lets SQLite assign a new id when the bound id is 0
                return "INSERT OR IGNORE INTO `ActionUser`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`memberId`,`actionId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ActionUser>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ActionUser value) {
                // Only the key is bound, so no other field of the entity affects which row is
                // removed.
                stmt.bindLong(1, value.serverId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ActionUser` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ActionUser>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ActionUser value) {
                // Positions 1 to 8 follow the SET list in the same order as the insert binding.
                Long createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, serverUpdatedAt);
                }
                // id is set to the same serverId that parameter 9 matches on, so the row keeps its
                // key.
                stmt.bindLong(4, value.serverId);
                stmt.bindLong(5, value.markDeleted ? 1 : 0);
                stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
                stmt.bindLong(7, value.memberId);
                stmt.bindLong(8, value.actionId);
                // key of the row to update
                stmt.bindLong(9, value.serverId);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any other row that conflicts on a uniqueness
                // constraint instead of aborting the update.
                return "UPDATE OR REPLACE `ActionUser` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`memberId` = ?,`actionId` = ? WHERE `id` = ?";
            }
        };
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new state for the SET clause and parameter 2 the old state
                // for the WHERE clause.
                return "Update ActionUser set syncState = ? where syncState = ?";
            }
        };
        this.deleteByActionIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ActionUser where ActionUser.actionId = ?";
            }
        };
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState) {
        // The statement is acquired before the transaction and released in the finally block, so
        // it goes back to the shared pool even if the update throws.
        SupportSQLiteStatement stmt = updateSyncStateStatement.acquire();
        database.beginTransaction();
        try {
            // Bind order follows the SQL: new state first, then old. For example, oldState A and
            // newState B turn every A row into B in one statement, and equal states change
            // nothing.
            long newStateValue = DbValueConverters.fromSyncState(newState);
            stmt.bindLong(1, newStateValue);
            long oldStateValue = DbValueConverters.fromSyncState(oldState);
            stmt.bindLong(2, oldStateValue);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateSyncStateStatement.release(stmt);
        }
    }

    @Override
    public void delete(TimestampedEntity obj) {
        // The cast throws ClassCastException for any other TimestampedEntity before a transaction
        // is opened; update and insert behave the same way.
        ActionUser actionUser = (ActionUser) obj;
        database.beginTransaction();
        try {
            // If no row has this id, nothing is deleted and no error is raised.
            deletionAdapter.handle(actionUser);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<ActionEmailEntity> findBySyncState(SyncableEntity.SyncState syncState) {
        // The inner joins drop any ActionUser row whose member or action row is missing, so fewer
        // rows can come back than are in that state. The aliases email and actionUuid give the
        // joined columns the names looked up below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT ActionUser.*, SectorMember.email as email, Actions.uuid as actionUuid FROM ActionUser inner join SectorMember on SectorMember.id = ActionUser.memberId inner join Actions on Actions.id = ActionUser.actionId where ActionUser.syncState = ?",
                1);
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor cursor = database.query(query);
        ArrayList<ActionEmailEntity> list;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("memberId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("actionId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("email");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("actionUuid");
            // The list is sized from the row count, so a query with no matches returns an empty
            // list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionEmailEntity entity = new ActionEmailEntity();
                Long l = null;
                entity.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                entity.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                // Reading into l only when the column is not NULL keeps a missing timestamp null;
                // getLong alone would turn it into 0.
                if (!cursor.isNull(columnIndexOrThrow3)) {
                    l = cursor.getLong(columnIndexOrThrow3);
                }
                entity.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                entity.serverId = cursor.getLong(columnIndexOrThrow4);
                entity.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                entity.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                entity.memberId = cursor.getLong(columnIndexOrThrow7);
                entity.actionId = cursor.getLong(columnIndexOrThrow8);
                // The email and actionUuid values come from the joined tables, not from ActionUser
                // itself.
                entity.email = cursor.getString(columnIndexOrThrow9);
                entity.actionUuid = cursor.getString(columnIndexOrThrow10);
                list.add(entity);
            }
        } finally {
            cursor.close();
            // The cursor is closed and the pooled query released even if mapping a row throws.
            query.release();
        }
        return list;
    }

    @Override
    public void update(TimestampedEntity entity) {
        ActionUser actionUser = (ActionUser) entity;
        database.beginTransaction();
        try {
            // Rows are matched by serverId; if no row has that id, nothing changes.
            updateAdapter.handle(actionUser);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insert(TimestampedEntity obj) {
        ActionUser actionUser = (ActionUser) obj;
        database.beginTransaction();
        long id;
        try {
            // Holds the new rowid, or -1 when OR IGNORE skipped the row; when the bound serverId
            // is 0, SQLite assigns the id.
            id = insertionAdapter.insertAndReturnId(actionUser);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }

    public List<ActionUser> getActiveByActionId(long actionId) {
        // markDeleted = 0 leaves out rows flagged as deleted, so only live rows of the given
        // action are returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ActionUser where ActionUser.actionId = ? and ActionUser.markDeleted = 0",
                1);
        query.bindLong(1, actionId);
        Cursor cursor = database.query(query);
        ArrayList<ActionUser> list;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("memberId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("actionId");
            // An action with no live rows gives an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionUser actionUser = new ActionUser();
                Long l = null;
                actionUser.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                actionUser.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                if (!cursor.isNull(columnIndexOrThrow3)) {
                    l = cursor.getLong(columnIndexOrThrow3);
                }
                actionUser.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                actionUser.serverId = cursor.getLong(columnIndexOrThrow4);
                actionUser.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                actionUser.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                actionUser.memberId = cursor.getLong(columnIndexOrThrow7);
                actionUser.actionId = cursor.getLong(columnIndexOrThrow8);
                list.add(actionUser);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public ActionUser getLatest() {
        // SQLite sorts NULL below every number, so with desc, rows without serverUpdatedAt come
        // last and are returned only when no row has a value. Among equal timestamps, the query
        // does not fix which row is picked.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From ActionUser order by serverUpdatedAt desc limit 1", 0);
        Cursor cursor = database.query(query);
        ActionUser actionUser;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("memberId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("actionId");
            actionUser = null;
            // null when the table is empty
            if (cursor.moveToFirst()) {
                actionUser = new ActionUser();
                actionUser.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                actionUser.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                // A NULL serverUpdatedAt is read as null here, the same as in the list readers.
                actionUser.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                actionUser.serverId = cursor.getLong(columnIndexOrThrow4);
                actionUser.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                actionUser.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                actionUser.memberId = cursor.getLong(columnIndexOrThrow7);
                actionUser.actionId = cursor.getLong(columnIndexOrThrow8);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return actionUser;
    }
}
