/*
 * Maps CircadianModeSetting entities to and from SQLite rows through Room. The constructor builds
 * an insert adapter, a delete adapter, an update adapter and one shared bulk sync-state statement,
 * all tied to the same RoomDatabase. The public methods only wrap these in a transaction or run a
 * cursor query. Both entity binders write the same eleven columns in the same order, and both
 * readers map those columns back, so a new column must be added to every binder and reader.
 * findBySyncState returns CircadianDto rows joined to their parent Circadian row, while
 * getByCircadianId returns plain entities.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CircadianModeSetting;
import app.db.entity.TimestampedEntity;
import app.automation.dto.CircadianDto;
import app.db.entity.SyncableEntity.SyncState;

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
 * Reads and writes CircadianModeSetting rows. Each write method runs one statement after
 * database.beginTransaction() and calls database.setTransactionSuccessful() only if that statement returned without throwing;
 * database.endTransaction() runs on every path.
 */
public final class CircadianModeSettingDaoImpl implements EntityDao4 {
    /**
     * Every adapter, statement, transaction and query in this class runs against this one
     * database.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Compiled once and reused. Each acquire() must be paired with a release(), as updateSyncState
     * does in its finally block.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Only builds the adapters and the shared statement; no row is read or written here.
     */
    public CircadianModeSettingDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a serverId of 0 as NULL in the id column instead of the
                // value 0. OR IGNORE skips a row that would break a constraint and keeps the
                // existing row unchanged.
                return "INSERT OR IGNORE INTO `CircadianModeSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`circadianId`,`time`,`level`,`slot`,`warmWhite`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                // Any object that is not a CircadianModeSetting throws ClassCastException here,
                // inside the caller's transaction, so that transaction is not marked successful.
                CircadianModeSetting circadianModeSetting = (CircadianModeSetting) o;
                // The three timestamp columns are nullable. A null converter result binds SQL
                // NULL, because passing a null Long to bindLong would throw when it is unboxed.
                Long longValue = DbValueConverters.toTimestamp(circadianModeSetting.createdAt);
                if (longValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, longValue);
                }
                longValue = DbValueConverters.toTimestamp(circadianModeSetting.updatedAt);
                if (longValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, longValue);
                }
                longValue = DbValueConverters.toTimestamp(circadianModeSetting.serverUpdatedAt);
                if (longValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, longValue);
                }
                // Placeholder 4 feeds the nullif in the INSERT, so a serverId of 0 becomes NULL
                // and a serverId of 42 stays 42.
                statement.bindLong(4, circadianModeSetting.serverId);
                int value;
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true, so a
                // stored 2 also reads back as true.
                if (circadianModeSetting.markDeleted) {
                    value = 1;
                } else {
                    value = 0;
                }
                statement.bindLong(5, (long) value);
                // The same converter is used by updateSyncState and findBySyncState, so stored
                // states compare equal to the states those methods bind.
                statement.bindLong(6, DbValueConverters.fromSyncState(circadianModeSetting.syncState));
                statement.bindLong(7, circadianModeSetting.circadianId);
                // time is the only text column, and a null time is stored as NULL.
                if (circadianModeSetting.time == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, circadianModeSetting.time);
                }
                // level, slot and warmWhite are widened from int to long with no range check.
                statement.bindLong(9, (long) circadianModeSetting.level);
                statement.bindLong(10, (long) circadianModeSetting.slot);
                statement.bindLong(11, (long) circadianModeSetting.warmWhite);
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Matches on id alone, so only the entity's serverId matters. If no row has that
                // id, nothing is deleted and no error is raised.
                return "DELETE FROM `CircadianModeSetting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                statement.bindLong(1, ((CircadianModeSetting) o).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with a unique constraint on
                // another row, SQLite deletes that row and then applies this update.
                return "UPDATE OR REPLACE `CircadianModeSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`circadianId` = ?,`time` = ?,`level` = ?,`slot` = ?,`warmWhite` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                CircadianModeSetting circadianModeSetting = (CircadianModeSetting) o;
                Long longValue = DbValueConverters.toTimestamp(circadianModeSetting.createdAt);
                if (longValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, longValue);
                }
                longValue = DbValueConverters.toTimestamp(circadianModeSetting.updatedAt);
                if (longValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, longValue);
                }
                longValue = DbValueConverters.toTimestamp(circadianModeSetting.serverUpdatedAt);
                if (longValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, longValue);
                }
                // Placeholder 4 sets id and placeholder 12 selects the row, and both take
                // serverId. An entity with serverId 7 therefore updates row 7 and leaves its id at
                // 7. There is no nullif here, so a serverId of 0 matches only a row whose id is 0.
                statement.bindLong(4, circadianModeSetting.serverId);
                int value;
                if (circadianModeSetting.markDeleted) {
                    value = 1;
                } else {
                    value = 0;
                }
                statement.bindLong(5, (long) value);
                statement.bindLong(6, DbValueConverters.fromSyncState(circadianModeSetting.syncState));
                statement.bindLong(7, circadianModeSetting.circadianId);
                if (circadianModeSetting.time == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, circadianModeSetting.time);
                }
                statement.bindLong(9, (long) circadianModeSetting.level);
                statement.bindLong(10, (long) circadianModeSetting.slot);
                statement.bindLong(11, (long) circadianModeSetting.warmWhite);
                statement.bindLong(12, circadianModeSetting.serverId);
            }
        };
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second is the state to match. No
                // other filter is applied, so every row in the table that is in the matching state
                // is changed.
                return "Update CircadianModeSetting set syncState = ? where syncState = ?";
            }
        };
    }

    // Moves every row in the first sync state to the second one.
    @Override
    public void updateSyncState(final SyncState fromState, final SyncState toState) {
        // The statement is acquired before the transaction opens. It is released in finally after
        // endTransaction, so it is returned even if the update throws.
        final SupportSQLiteStatement statement = this.updateSyncStateStatement.acquire();
        this.database.beginTransaction();
        try {
            // Example: updateSyncState(A, B) binds B to placeholder 1 and A to placeholder 2. Rows
            // in A move to B, and rows in B or any other state are left untouched. If fromState
            // equals toState, the matching rows are rewritten with the same value.
            statement.bindLong(1, DbValueConverters.fromSyncState(toState));
            statement.bindLong(2, DbValueConverters.fromSyncState(fromState));
            // The count of changed rows is dropped, so callers cannot tell whether any row
            // matched.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSyncStateStatement.release(statement);
        }
    }

    public void delete(final TimestampedEntity circadianModeSetting) {
        this.database.beginTransaction();
        try {
            // handle() reports how many rows were deleted, but that number is dropped. To the
            // caller, a missing row and a deleted row look the same.
            this.deletionAdapter.handle(circadianModeSetting);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<CircadianDto> findBySyncState(final SyncState syncState) {
        // The inner join drops any setting whose circadianId matches no Circadian row.
        // Circadian.slot is renamed to circadianSlot because CircadianModeSetting.* already brings
        // its own slot column.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CircadianModeSetting.*, Circadian.slot as circadianSlot FROM CircadianModeSetting inner join Circadian on Circadian.id = CircadianModeSetting.circadianId where CircadianModeSetting.syncState = ?", 1);
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        final Cursor cursor = this.database.query(query);
        try {
            // Each index is looked up before any row is read. A missing column therefore throws at
            // once rather than after part of the list is built.
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            final int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("circadianId");
            final int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("time");
            final int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("level");
            final int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("slot");
            final int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("warmWhite");
            final int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("circadianSlot");
            // Sized from the cursor's row count. An empty result gives an empty list, never null.
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final CircadianDto circadianDto = new CircadianDto();
                Long value;
                if (cursor.isNull(columnIndexOrThrow)) {
                    value = null;
                } else {
                    value = cursor.getLong(columnIndexOrThrow);
                }
                circadianDto.createdAt = DbValueConverters.fromTimestamp(value);
                circadianDto.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getLong(columnIndexOrThrow2));
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value = null;
                } else {
                    value = cursor.getLong(columnIndexOrThrow3);
                }
                circadianDto.serverUpdatedAt = DbValueConverters.fromTimestamp(value);
                // The id column is read into serverId, which mirrors how the binders write
                // serverId into id.
                circadianDto.serverId = cursor.getLong(columnIndexOrThrow4);
                circadianDto.markDeleted = (cursor.getInt(columnIndexOrThrow5) != 0);
                circadianDto.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                circadianDto.circadianId = cursor.getLong(columnIndexOrThrow7);
                circadianDto.time = cursor.getString(columnIndexOrThrow8);
                circadianDto.level = cursor.getInt(columnIndexOrThrow9);
                circadianDto.slot = cursor.getInt(columnIndexOrThrow10);
                circadianDto.warmWhite = cursor.getInt(columnIndexOrThrow11);
                // circadianSlot carries the parent Circadian's slot, while slot holds the
                // setting's own slot.
                circadianDto.circadianSlot = cursor.getInt(columnIndexOrThrow12);
                list.add(circadianDto);
            }
            return (List<CircadianDto>) list;
        } finally {
            // These run even if a conversion throws partway through the rows. In that case the
            // partly built list is discarded.
            cursor.close();
            query.release();
        }
    }

    public void update(final TimestampedEntity circadianModeSetting) {
        this.database.beginTransaction();
        try {
            // Binds via updateAdapter with serverId as the key. If no row has that id, nothing
            // changes, and the transaction still commits.
            this.updateAdapter.handle(circadianModeSetting);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public long insert(final TimestampedEntity circadianModeSetting) {
        this.database.beginTransaction();
        try {
            // Because of INSERT OR IGNORE, a conflicting row leaves the table unchanged rather
            // than throwing.
            final long id = this.insertionAdapter.insertAndReturnId(circadianModeSetting);
            this.database.setTransactionSuccessful();
            // The id is captured before endTransaction runs in finally, so it is returned only
            // after the transaction closes.
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    public List<CircadianModeSetting> getByCircadianId(final long circadianId) {
        // There is no join here, so settings are returned even when no Circadian row exists for
        // circadianId. An unknown circadianId gives an empty list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From CircadianModeSetting where  circadianId = ?", 1);
        query.bindLong(1, circadianId);
        final Cursor cursor = this.database.query(query);
        try {
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            final int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("circadianId");
            final int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("time");
            final int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("level");
            final int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("slot");
            final int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("warmWhite");
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Maps the same eleven columns as findBySyncState, except circadianSlot, which
                // this query does not select.
                final CircadianModeSetting circadianModeSetting = new CircadianModeSetting();
                Long value;
                if (cursor.isNull(columnIndexOrThrow)) {
                    value = null;
                } else {
                    value = cursor.getLong(columnIndexOrThrow);
                }
                circadianModeSetting.createdAt = DbValueConverters.fromTimestamp(value);
                circadianModeSetting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getLong(columnIndexOrThrow2));
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value = null;
                } else {
                    value = cursor.getLong(columnIndexOrThrow3);
                }
                circadianModeSetting.serverUpdatedAt = DbValueConverters.fromTimestamp(value);
                circadianModeSetting.serverId = cursor.getLong(columnIndexOrThrow4);
                circadianModeSetting.markDeleted = (cursor.getInt(columnIndexOrThrow5) != 0);
                circadianModeSetting.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                circadianModeSetting.circadianId = cursor.getLong(columnIndexOrThrow7);
                circadianModeSetting.time = cursor.getString(columnIndexOrThrow8);
                circadianModeSetting.level = cursor.getInt(columnIndexOrThrow9);
                circadianModeSetting.slot = cursor.getInt(columnIndexOrThrow10);
                circadianModeSetting.warmWhite = cursor.getInt(columnIndexOrThrow11);
                list.add(circadianModeSetting);
            }
            return (List<CircadianModeSetting>) list;
        } finally {
            // The cursor and query are released even if mapping fails; the query is acquired again
            // on each call.
            cursor.close();
            query.release();
        }
    }
}
