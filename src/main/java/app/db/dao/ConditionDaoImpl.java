/*
 * Maps rows of the Conditions table to and from Condition objects through Room's statement
 * helpers. The constructor builds one insert adapter, one delete adapter, one update adapter and
 * two shared statements against the given RoomDatabase, and each write method wraps one of them in
 * its own transaction. The read methods acquire a RoomSQLiteQuery, bind its arguments, walk the
 * returned Cursor and copy each column into a new Condition or ScheduleAutomationDto, then close
 * the cursor and release the query in a finally block. Timestamps, sync state and date-times pass
 * through DbValueConverters and DateTimeConverter in both directions, so the write bind order and
 * the read column names must stay in step with the SQL text.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.convert.DateTimeConverter;
import app.db.entity.Condition;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.ScheduleAutomationDto;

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

/**
 * The class casts a TimestampedEntity to Condition in insert, update and delete, so passing any
 * other entity type to them throws ClassCastException.
 */
public final class ConditionDaoImpl implements SectorDao {
    /**
     * Every statement and query runs against this database, which also supplies the transaction
     * calls, the query executor and the invalidation tracker used below.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor; its insertAndReturnId backs insert().
     */
    public final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes the row whose id column equals the entity's serverId; used by delete().
     */
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's serverId; used by update().
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared statement reused across calls; updateSyncState hands it out with acquire() and back
     * with release().
     */
    public final SharedSQLiteStatement updateSyncStateStatement;
    /**
     * Holds a DELETE of all rows whose automationId equals the single bound argument.
     */
    public final SharedSQLiteStatement deleteByAutomationIdStatement;

    /**
     * Each statement is built once here and reused by the methods below. The bind positions in
     * each bind() must follow the column order in the SQL that createQuery() returns.
     */
    public ConditionDaoImpl(RoomDatabase database) {
        // Kept so that reads and transactions use the same database the adapters were built on.
        __db = database;
        // createQuery() supplies the SQL, and bind() fills its 18 placeholders from one Condition.
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Positions 1 to 18 below follow the column list in createQuery(), from createdAt
                // to endSunrise.
                Condition condition = (Condition) item;
                // A null result is bound as SQL NULL, because bindLong needs a primitive long and
                // unboxing a null Long would throw.
                Long createdAt = DbValueConverters.toTimestamp(condition.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    long longValue = createdAt;
                    statement.bindLong(1, longValue);
                }
                Long updatedAt = DbValueConverters.toTimestamp(condition.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    long longValue = updatedAt;
                    statement.bindLong(2, longValue);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(condition.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    long longValue = serverUpdatedAt;
                    statement.bindLong(3, longValue);
                }
                // This value reaches the id column through nullif(?, 0), so a serverId of 0 is
                // stored as NULL, while 42 is stored as 42.
                statement.bindLong(4, condition.serverId);
                // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
                statement.bindLong(5, condition.markDeleted ? 1 : 0);
                // Sync state is stored as the integer DbValueConverters gives for it; the readers
                // turn it back with toSyncState.
                statement.bindLong(6, DbValueConverters.fromSyncState(condition.syncState));
                // The conditionId field fills the automationId column, and the readers copy
                // automationId back into conditionId.
                statement.bindLong(7, condition.conditionId);
                String uuid = condition.uuid;
                if (uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, uuid);
                }
                // getValue() is called directly, so type must not be null here; the readers
                // rebuild it with ConditionType.fromInt.
                long type = condition.type.getValue();
                statement.bindLong(9, type);
                long weekday = condition.weekday;
                statement.bindLong(10, weekday);
                // Date-times are stored as the text formatDateTime produces and are parsed back
                // with parseDateTime; a null text is bound as NULL.
                String startTime = DateTimeConverter.formatDateTime(condition.startTime);
                if (startTime == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, startTime);
                }
                // startMin may be NULL in the table, so a null Integer is bound as NULL rather
                // than unboxed, which would throw NullPointerException.
                Integer startMin = condition.startMin;
                if (startMin == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, startMin.intValue());
                }
                statement.bindLong(13, condition.startAfter ? 1 : 0);
                statement.bindLong(14, condition.startSunrise ? 1 : 0);
                String endTime = DateTimeConverter.formatDateTime(condition.endTime);
                if (endTime == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, endTime);
                }
                Integer endMin = condition.endMin;
                if (endMin == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, endMin.intValue());
                }
                statement.bindLong(17, condition.endAfter ? 1 : 0);
                statement.bindLong(18, condition.endSunrise ? 1 : 0);
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a conflicting row into a no-op instead of an error, and on
                // Android the insert then reports -1 instead of a row id.
                return "INSERT OR IGNORE INTO `Conditions`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`automationId`,`uuid`,`type`,`weekday`,`startTime`,`startMin`,`startAfter`,`startSunrise`,`endTime`,`endMin`,`endAfter`,`endSunrise`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        // Delete statement with one placeholder, which bind() fills from the entity.
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Only serverId is read, so no other field of the entity affects which row is
                // deleted.
                long id = ((Condition) item).serverId;
                statement.bindLong(1, id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Conditions` WHERE `id` = ?";
            }
        };
        // Update statement with 19 placeholders: 18 for the new column values and one for the
        // WHERE clause.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Binds the same 18 columns in the same order as the insert adapter; a change to
                // one bind() needs the same change in the other.
                Condition condition = (Condition) item;
                Long createdAt = DbValueConverters.toTimestamp(condition.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    long longValue = createdAt;
                    statement.bindLong(1, longValue);
                }
                Long updatedAt = DbValueConverters.toTimestamp(condition.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    long longValue = updatedAt;
                    statement.bindLong(2, longValue);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(condition.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    long longValue = serverUpdatedAt;
                    statement.bindLong(3, longValue);
                }
                // Position 4 sets id to serverId, and position 19 matches on serverId as well, so
                // the row's key is rewritten with its own value.
                statement.bindLong(4, condition.serverId);
                statement.bindLong(5, condition.markDeleted ? 1 : 0);
                statement.bindLong(6, DbValueConverters.fromSyncState(condition.syncState));
                statement.bindLong(7, condition.conditionId);
                String uuid = condition.uuid;
                if (uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, uuid);
                }
                long type = condition.type.getValue();
                statement.bindLong(9, type);
                long weekday = condition.weekday;
                statement.bindLong(10, weekday);
                String startTime = DateTimeConverter.formatDateTime(condition.startTime);
                if (startTime == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, startTime);
                }
                Integer startMin = condition.startMin;
                if (startMin == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, startMin.intValue());
                }
                statement.bindLong(13, condition.startAfter ? 1 : 0);
                statement.bindLong(14, condition.startSunrise ? 1 : 0);
                String endTime = DateTimeConverter.formatDateTime(condition.endTime);
                if (endTime == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, endTime);
                }
                Integer endMin = condition.endMin;
                if (endMin == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, endMin.intValue());
                }
                statement.bindLong(17, condition.endAfter ? 1 : 0);
                statement.bindLong(18, condition.endSunrise ? 1 : 0);
                // id again for the WHERE clause
                statement.bindLong(19, condition.serverId);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that a uniqueness conflict caused by the new values deletes the
                // other conflicting row instead of failing the update.
                return "UPDATE OR REPLACE `Conditions` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`automationId` = ?,`uuid` = ?,`type` = ?,`weekday` = ?,`startTime` = ?,`startMin` = ?,`startAfter` = ?,`startSunrise` = ?,`endTime` = ?,`endMin` = ?,`endAfter` = ?,`endSunrise` = ? WHERE `id` = ?";
            }
        };
        new AtomicBoolean(false);
        // Takes two arguments: position 1 is the new state and position 2 is the state to match.
        updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "Update Conditions set syncState = ? where syncState = ?";
            }
        };
        deleteByAutomationIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Unlike the read queries, this removes rows outright whatever their markDeleted
                // value.
                return "DELETE FROM Conditions where Conditions.automationId = ?";
            }
        };
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
        SupportSQLiteStatement statement = this.updateSyncStateStatement.acquire();
        this.__db.beginTransaction();
        try {
            // The bind order is swapped relative to the parameters because the SQL names the new
            // value first: toState fills SET and fromState fills WHERE.
            statement.bindLong(1, DbValueConverters.fromSyncState(toState));
            statement.bindLong(2, DbValueConverters.fromSyncState(fromState));
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // This runs in the finally block, so it runs even if binding or executing throws. setTransactionSuccessful()
            // is reached only when the statement completed. The statement is handed back through
            // release() after that.
            this.__db.endTransaction();
            this.updateSyncStateStatement.release(statement);
        }
    }

    @Override
    public void delete(TimestampedEntity entity) {
        Condition condition = (Condition) entity;
        this.__db.beginTransaction();
        try {
            // handle() binds the entity through deletionAdapter and runs the DELETE.
            this.deletionAdapter.handle(condition);
            // Without this call, endTransaction() rolls the delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ScheduleAutomationDto> findBySyncState(SyncableEntity.SyncState syncState) {
        // Automation.uuid is aliased to automationUuid so that it does not clash with the
        // Conditions uuid column, which getColumnIndexOrThrow("uuid") reads.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT Conditions.*, Automation.uuid as automationUuid FROM Conditions inner join Automation on Automation.id = Conditions.automationId where Conditions.syncState = ?", 1);
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        // The query runs outside a transaction, and the cursor it returns must be closed in the
        // finally block below.
        Cursor cursor = this.__db.query(query);
        ArrayList<ScheduleAutomationDto> list;
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
            int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
            int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
            int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
            int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
            int automationUuidIndex = cursor.getColumnIndexOrThrow("automationUuid");
            // getCount() presizes the list; an empty result gives an empty list, never null.
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                ScheduleAutomationDto dto = new ScheduleAutomationDto();
                // getLong cannot return null, so each nullable timestamp column is checked with
                // isNull first, and a NULL is passed on as a null Long.
                Long timestamp;
                if (cursor.isNull(createdAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(createdAtIndex);
                }

                dto.createdAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(updatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(updatedAtIndex);
                }

                dto.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(serverUpdatedAtIndex);
                }

                dto.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                // The id column goes into serverId, the same field the write adapters bind to id.
                dto.serverId = cursor.getLong(idIndex);
                dto.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                dto.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                // automationId is read into conditionId, mirroring the writers.
                dto.conditionId = cursor.getLong(automationIdIndex);
                dto.uuid = cursor.getString(uuidIndex);
                dto.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                dto.weekday = cursor.getInt(weekdayIndex);
                // parseDateTime reverses the formatDateTime call used on write.
                dto.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                // One Integer local serves both startMin and endMin; it is reassigned before each
                // use, so NULL minutes stay null.
                Integer minutes;
                if (cursor.isNull(startMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(startMinIndex);
                }

                dto.startMin = minutes;
                dto.startAfter = cursor.getInt(startAfterIndex) != 0;
                dto.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                dto.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                if (cursor.isNull(endMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(endMinIndex);
                }

                dto.endMin = minutes;
                dto.endAfter = cursor.getInt(endAfterIndex) != 0;
                dto.endSunrise = cursor.getInt(endSunriseIndex) != 0;
                // Read through the alias; this is the only field that does not come from
                // Conditions.
                dto.automationUuid = cursor.getString(automationUuidIndex);
                list.add(dto);
            }
        } finally {
            // The cursor is closed before the query is released, and both happen even when a
            // column lookup throws.
            cursor.close();
            query.release();
        }

        return list;
    }

    @Override
    public void update(TimestampedEntity entity) {
        Condition condition = (Condition) entity;
        this.__db.beginTransaction();
        try {
            // handle() binds through updateAdapter, including the id again at position 19, and
            // runs the UPDATE.
            this.updateAdapter.handle(condition);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insert(TimestampedEntity entity) {
        Condition condition = (Condition) entity;
        // beginTransaction() is called before the try, so the endTransaction() in finally runs
        // only for a transaction that was started.
        this.__db.beginTransaction();

        long rowId;
        try {
            rowId = this.insertionAdapter.insertAndReturnId(condition);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        // rowId is assigned only inside the try; if the insert throws, the exception propagates
        // and this return is not reached.
        return rowId;
    }

    /**
     * Returns the condition with the given id, or null when no such row exists or its markDeleted
     * is set. For example, with id 42 and row 42 having markDeleted 1, the WHERE clause fails and
     * the result is null.
     */
    public Condition findById(long id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Conditions where Conditions.id = ? and Conditions.markDeleted = 0", 1);
        query.bindLong(1, id);
        Cursor cursor = this.__db.query(query);

        Condition condition = null;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
            int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
            int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
            int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
            int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
            // moveToFirst() returns false on an empty result, which leaves condition null; only
            // the first row is mapped.
            if (cursor.moveToFirst()) {
                condition = new Condition();
                Long timestamp;
                if (cursor.isNull(createdAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(createdAtIndex);
                }

                condition.createdAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(updatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(updatedAtIndex);
                }

                condition.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(serverUpdatedAtIndex);
                }

                condition.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                condition.serverId = cursor.getLong(idIndex);
                condition.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                condition.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                condition.conditionId = cursor.getLong(automationIdIndex);
                condition.uuid = cursor.getString(uuidIndex);
                condition.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                condition.weekday = cursor.getInt(weekdayIndex);
                condition.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                Integer minutes;
                if (cursor.isNull(startMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(startMinIndex);
                }

                condition.startMin = minutes;
                condition.startAfter = cursor.getInt(startAfterIndex) != 0;
                condition.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                condition.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                if (cursor.isNull(endMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(endMinIndex);
                }

                condition.endMin = minutes;
                condition.endAfter = cursor.getInt(endAfterIndex) != 0;
                condition.endSunrise = cursor.getInt(endSunriseIndex) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return condition;
    }

    /**
     * Matches uuid without regard to case by uppercasing both sides, so "ab12" finds a row stored
     * as "AB12".
     */
    public Condition findByUuid(String uuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Conditions where upper(uuid) = upper(?) and Conditions.markDeleted = 0", 1);
        // A null argument binds NULL, and upper(NULL) = upper(uuid) is never true in SQL, so no
        // row matches and the method returns null.
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }

        Cursor cursor = this.__db.query(query);

        Condition condition = null;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
            int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
            int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
            int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
            int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
            // The query has no ORDER BY, so if several rows share the uuid apart from case, SQLite
            // decides which one comes first.
            if (cursor.moveToFirst()) {
                condition = new Condition();
                Long timestamp;
                if (cursor.isNull(createdAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(createdAtIndex);
                }

                condition.createdAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(updatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(updatedAtIndex);
                }

                condition.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(serverUpdatedAtIndex);
                }

                condition.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                condition.serverId = cursor.getLong(idIndex);
                condition.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                condition.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                condition.conditionId = cursor.getLong(automationIdIndex);
                condition.uuid = cursor.getString(uuidIndex);
                condition.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                condition.weekday = cursor.getInt(weekdayIndex);
                condition.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                Integer minutes;
                if (cursor.isNull(startMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(startMinIndex);
                }

                condition.startMin = minutes;
                condition.startAfter = cursor.getInt(startAfterIndex) != 0;
                condition.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                condition.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                if (cursor.isNull(endMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(endMinIndex);
                }

                condition.endMin = minutes;
                condition.endAfter = cursor.getInt(endAfterIndex) != 0;
                condition.endSunrise = cursor.getInt(endSunriseIndex) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return condition;
    }

    /**
     * Lists every non-deleted condition of one automation in the order SQLite returns them, since
     * there is no ORDER BY; no match gives an empty list.
     */
    public List<Condition> getByAutomationId(long automationId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Conditions where Conditions.automationId = ? and Conditions.markDeleted = 0", 1);
        query.bindLong(1, automationId);
        Cursor cursor = this.__db.query(query);

        ArrayList<Condition> list;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
            int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
            int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
            int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
            int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Condition condition = new Condition();
                Long timestamp;
                if (cursor.isNull(createdAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(createdAtIndex);
                }

                condition.createdAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(updatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(updatedAtIndex);
                }

                condition.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(serverUpdatedAtIndex);
                }

                condition.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                condition.serverId = cursor.getLong(idIndex);
                condition.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                condition.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                condition.conditionId = cursor.getLong(automationIdIndex);
                condition.uuid = cursor.getString(uuidIndex);
                condition.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                condition.weekday = cursor.getInt(weekdayIndex);
                condition.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                Integer minutes;
                if (cursor.isNull(startMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(startMinIndex);
                }

                condition.startMin = minutes;
                condition.startAfter = cursor.getInt(startAfterIndex) != 0;
                condition.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                condition.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                if (cursor.isNull(endMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(endMinIndex);
                }

                condition.endMin = minutes;
                condition.endAfter = cursor.getInt(endAfterIndex) != 0;
                condition.endSunrise = cursor.getInt(endSunriseIndex) != 0;
                list.add(condition);
            }
        } finally {
            cursor.close();
            query.release();
        }

        return list;
    }

    /**
     * Same query as getByAutomationId, delivered as LiveData and recomputed through compute().
     */
    public LiveData<List<Condition>> observeByAutomationId(long automationId) {
        // Acquired and bound once; every compute() call reruns this same query object.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Conditions where Conditions.automationId = ? and Conditions.markDeleted = 0", 1);
        query.bindLong(1, automationId);
        // ComputableLiveData calls compute() on the executor passed here and publishes the result
        // through getLiveData().
        return (new ComputableLiveData(this.__db.getQueryExecutor()) {
            // Stays null until the first compute(), so the table observer is created and added at
            // most once per LiveData.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // register once so the result is recomputed when the Conditions table changes
                if (this.observer == null) {
                    // ActionTableObserver receives this ComputableLiveData and the table name
                    // Conditions.
                    ActionTableObserver tableObserver = new ActionTableObserver(this, "Conditions");
                    this.observer = tableObserver;
                    ConditionDaoImpl.this.__db.getInvalidationTracker().addObserver(tableObserver);
                }

                // Uses the outer DAO's database through ConditionDaoImpl.this.
                Cursor cursor = ConditionDaoImpl.this.__db.query(query);

                ArrayList<Condition> list;
                try {
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                    int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
                    int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
                    int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
                    int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
                    int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
                    int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
                    int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
                    int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
                    int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
                    int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
                    list = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        Condition condition = new Condition();
                        Long timestamp;
                        if (cursor.isNull(createdAtIndex)) {
                            timestamp = null;
                        } else {
                            timestamp = cursor.getLong(createdAtIndex);
                        }

                        condition.createdAt = DbValueConverters.fromTimestamp(timestamp);
                        if (cursor.isNull(updatedAtIndex)) {
                            timestamp = null;
                        } else {
                            timestamp = cursor.getLong(updatedAtIndex);
                        }

                        condition.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                        if (cursor.isNull(serverUpdatedAtIndex)) {
                            timestamp = null;
                        } else {
                            timestamp = cursor.getLong(serverUpdatedAtIndex);
                        }

                        condition.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                        condition.serverId = cursor.getLong(idIndex);
                        condition.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                        condition.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                        condition.conditionId = cursor.getLong(automationIdIndex);
                        condition.uuid = cursor.getString(uuidIndex);
                        condition.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                        condition.weekday = cursor.getInt(weekdayIndex);
                        condition.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                        Integer minutes;
                        if (cursor.isNull(startMinIndex)) {
                            minutes = null;
                        } else {
                            minutes = cursor.getInt(startMinIndex);
                        }

                        condition.startMin = minutes;
                        condition.startAfter = cursor.getInt(startAfterIndex) != 0;
                        condition.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                        condition.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                        if (cursor.isNull(endMinIndex)) {
                            minutes = null;
                        } else {
                            minutes = cursor.getInt(endMinIndex);
                        }

                        condition.endMin = minutes;
                        condition.endAfter = cursor.getInt(endAfterIndex) != 0;
                        condition.endSunrise = cursor.getInt(endSunriseIndex) != 0;
                        list.add(condition);
                    }
                } finally {
                    // Only the cursor is closed here; the query is kept for the next compute() and
                    // released in finalize().
                    cursor.close();
                }

                // A new list is returned each time, so a recompute does not change lists that were
                // emitted earlier.
                return list;
            }

            @Override
            public void finalize() {
                query.release();
            }
        }).getLiveData();
    }

    /**
     * Returns the row with the greatest serverUpdatedAt, including rows with markDeleted set, or
     * null for an empty table. SQLite sorts NULL below every value, so in descending order a NULL
     * serverUpdatedAt comes last and is picked only when no row has a value. For example, values
     * 100, NULL and 250 give the row with 250.
     */
    public Condition getLatestServerUpdated() {
        // Zero arguments are declared because the SQL has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Conditions order by serverUpdatedAt desc limit 1", 0);
        Cursor cursor = this.__db.query(query);

        Condition condition = null;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int automationIdIndex = cursor.getColumnIndexOrThrow("automationId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
            int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
            int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
            int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
            int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
            // limit 1 leaves at most one row, so moveToFirst() either maps that row or leaves
            // condition null.
            if (cursor.moveToFirst()) {
                condition = new Condition();
                Long timestamp;
                if (cursor.isNull(createdAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(createdAtIndex);
                }

                condition.createdAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(updatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(updatedAtIndex);
                }

                condition.updatedAt = DbValueConverters.fromTimestamp(timestamp);
                if (cursor.isNull(serverUpdatedAtIndex)) {
                    timestamp = null;
                } else {
                    timestamp = cursor.getLong(serverUpdatedAtIndex);
                }

                condition.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
                condition.serverId = cursor.getLong(idIndex);
                condition.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                condition.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                condition.conditionId = cursor.getLong(automationIdIndex);
                condition.uuid = cursor.getString(uuidIndex);
                condition.type = Condition.ConditionType.fromInt(cursor.getInt(typeIndex));
                condition.weekday = cursor.getInt(weekdayIndex);
                condition.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
                Integer minutes;
                if (cursor.isNull(startMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(startMinIndex);
                }

                condition.startMin = minutes;
                condition.startAfter = cursor.getInt(startAfterIndex) != 0;
                condition.startSunrise = cursor.getInt(startSunriseIndex) != 0;
                condition.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
                if (cursor.isNull(endMinIndex)) {
                    minutes = null;
                } else {
                    minutes = cursor.getInt(endMinIndex);
                }

                condition.endMin = minutes;
                condition.endAfter = cursor.getInt(endAfterIndex) != 0;
                condition.endSunrise = cursor.getInt(endSunriseIndex) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return condition;
    }
}
