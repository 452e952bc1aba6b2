/*
 * Reads and writes the GroupDevice link table, which ties a device to a group with a slot, an
 * order, a master flag and a settingFailed flag, through Room's SQLite database using hand-written
 * statements. Writes go through three statement adapters and one shared UPDATE. Each write runs in
 * a transaction that is begun, marked successful, then ended. Reads acquire a pooled
 * RoomSQLiteQuery, bind arguments, walk a Cursor by column name into GroupDevice, Device, Group or
 * GroupDeviceLink objects, and close the cursor and release the query in a finally block. The
 * three observe methods keep their bound query inside a ComputableLiveData and rerun it on the
 * database's query executor.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.GroupDeviceLink;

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
 * Every read builds its objects one column at a time, so each column name string here must match
 * the table schema. getColumnIndexOrThrow throws IllegalArgumentException as soon as a name is
 * missing from the result set, before any row is read. The entity's serverId field is stored in,
 * and read back from, the `id` column in every statement.
 */
public final class GroupDeviceDaoImpl implements GroupDeviceDao {
    /**
     * Shared by all adapters and queries. Every write opens its transaction on this object, and
     * every read runs through its query() method.
     */
    public final RoomDatabase database;
    /**
     * Holds the INSERT OR IGNORE statement that insert() runs. Room compiles the SQL when the
     * statement is first acquired, not when the adapter is built.
     */
    public final EntityInsertionAdapter<GroupDevice> insertionAdapter;
    /**
     * Deletes by primary key alone. It binds only serverId, because that is the value kept in the
     * `id` column.
     */
    public final EntityDeletionOrUpdateAdapter<GroupDevice> deletionAdapter;
    /**
     * Rewrites every column of the row whose `id` equals the entity's serverId. update() is its
     * only caller.
     */
    public final EntityDeletionOrUpdateAdapter<GroupDevice> updateAdapter;
    /**
     * A single compiled UPDATE that updateSyncState() borrows with acquire() and must hand back
     * with release() on every path. Returning it lets the next call reuse the compiled statement.
     */
    public final SharedSQLiteStatement syncStateUpdateStatement;

    /**
     * Only creates the statement objects. No SQL runs and the database is not touched until a DAO
     * method is called.
     */
    public GroupDeviceDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // Binds the twelve columns in the order the INSERT lists them. The indexes here and the
        // column list in createQuery() have to change together.
        this.insertionAdapter = new EntityInsertionAdapter<GroupDevice>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GroupDevice entity) {
                // When the converter gives null for a Date, the column is bound as SQL NULL rather
                // than a number. The same null check repeats for updatedAt and serverUpdatedAt.
                Long createdAtNum = DbValueConverters.toTimestamp(entity.createdAt);
                if (createdAtNum == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAtNum.longValue());
                }
                Long updatedAtNum = DbValueConverters.toTimestamp(entity.updatedAt);
                if (updatedAtNum == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAtNum.longValue());
                }
                Long serverUpdatedAtNum = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (serverUpdatedAtNum == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAtNum.longValue());
                }
                // serverId fills the `id` column. Because createQuery() wraps this parameter in
                // nullif(?, 0), a serverId of 0 reaches SQLite as NULL, so the row is never
                // written with an id of 0.
                statement.bindLong(4, entity.serverId);
                // Booleans are stored as 1 or 0. The readers test the stored value with != 0, so
                // any non-zero value reads back as true.
                statement.bindLong(5, (long)(entity.markDeleted ? 1 : 0));
                // The sync state is stored as the number fromSyncState returns. findBySyncState
                // and updateSyncState bind through the same converter, so their comparisons match
                // what is written here.
                statement.bindLong(6, DbValueConverters.fromSyncState(entity.syncState));
                statement.bindLong(7, entity.groupId);
                statement.bindLong(8, entity.deviceId);
                statement.bindLong(9, (long)(entity.isMaster ? 1 : 0));
                // slot and order are ints widened to long, which loses nothing.
                statement.bindLong(10, ((long)entity.slot));
                statement.bindLong(11, (long)(entity.settingFailed ? 1 : 0));
                statement.bindLong(12, ((long)entity.order));
            }

            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a primary key or unique constraint is skipped
                // without an error, and the stored row stays as it was. Android's executeInsert
                // then reports -1 instead of a row id. Example: inserting serverId 7 when id 7
                // already exists leaves the old row, and insert() returns -1.
                return "INSERT OR IGNORE INTO `GroupDevice`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`groupId`,`deviceId`,`isMaster`,`slot`,`settingFailed`,`order`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GroupDevice>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GroupDevice entity) {
                // Only the primary key is bound, so no other field of the entity affects which row
                // is removed. A serverId that matches no row deletes nothing and raises no error.
                statement.bindLong(1, entity.serverId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `GroupDevice` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<GroupDevice>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GroupDevice entity) {
                // Positions 1 to 12 follow the SET list in createQuery(), and position 13 is the
                // WHERE key. Keep these indexes and that SQL in step.
                Long createdAtNum = DbValueConverters.toTimestamp(entity.createdAt);
                if (createdAtNum == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAtNum.longValue());
                }
                Long updatedAtNum = DbValueConverters.toTimestamp(entity.updatedAt);
                if (updatedAtNum == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAtNum.longValue());
                }
                Long serverUpdatedAtNum = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (serverUpdatedAtNum == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAtNum.longValue());
                }
                // `id` is set to serverId and also matched on serverId at position 13. The primary
                // key is therefore rewritten to its own value and never changes through this
                // adapter.
                statement.bindLong(4, entity.serverId);
                statement.bindLong(5, (long)(entity.markDeleted ? 1 : 0));
                statement.bindLong(6, DbValueConverters.fromSyncState(entity.syncState));
                statement.bindLong(7, entity.groupId);
                statement.bindLong(8, entity.deviceId);
                statement.bindLong(9, (long)(entity.isMaster ? 1 : 0));
                statement.bindLong(10, ((long)entity.slot));
                statement.bindLong(11, (long)(entity.settingFailed ? 1 : 0));
                statement.bindLong(12, ((long)entity.order));
                // The WHERE key. An entity whose serverId matches no row updates nothing, and no
                // error is raised.
                statement.bindLong(13, entity.serverId);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with a unique constraint held by a
                // different row, SQLite deletes that other row and completes the update instead of
                // failing.
                return "UPDATE OR REPLACE `GroupDevice` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`groupId` = ?,`deviceId` = ?,`isMaster` = ?,`slot` = ?,`settingFailed` = ?,`order` = ? WHERE `id` = ?";
            }
        };
        new AtomicBoolean(false);
        this.syncStateUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new state in SET and parameter 2 is the old state in WHERE.
                // updateSyncState() binds them in that order.
                return "Update GroupDevice set syncState = ? where syncState = ?";
            }
        };
    }

    // Moves every row in fromState to toState
    @Override
    public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
        // Room hands back its cached compiled statement when no one else holds it. If another
        // caller holds it, Room compiles a fresh statement.
        SupportSQLiteStatement stmt = this.syncStateUpdateStatement.acquire();
        this.database.beginTransaction();
        try {
            // The order is target first, then source. With fromState A and toState B, the
            // statement runs as SET syncState = code(B) WHERE syncState = code(A). Swapping the
            // two binds would move rows in the opposite direction.
            stmt.bindLong(1, DbValueConverters.fromSyncState(toState));
            stmt.bindLong(2, DbValueConverters.fromSyncState(fromState));
            // The count of changed rows is discarded. A state with no matching rows is not an
            // error and simply changes nothing.
            stmt.executeUpdateDelete();
            // Marking success before endTransaction() is what makes the end commit. Without the
            // mark, endTransaction() would roll the update back.
            this.database.setTransactionSuccessful();
        }
        catch(Throwable throwable) {
            // database.endTransaction() runs on the failure path as it does on success. The throwable is
            // rethrown unchanged after the statement is handed to release(stmt).
            this.database.endTransaction();
            this.syncStateUpdateStatement.release(stmt);
            throw throwable;
        }

        // Reached only after setTransactionSuccessful(), so this end commits the update.
        this.database.endTransaction();
        // Releases the shared statement
        SharedSQLiteStatement sharedStatement = this.syncStateUpdateStatement;
        // Release frees the cached statement again. Without it, the statement would stay marked as
        // in use and each later call would compile a new one.
        sharedStatement.release(stmt);
    }

    @Override
    public void delete(TimestampedEntity entity) {
        // The cast throws ClassCastException for any TimestampedEntity that is not a GroupDevice,
        // before a transaction is opened, so nothing is deleted.
        GroupDevice groupDevice = (GroupDevice)entity;
        this.database.beginTransaction();
        try {
            // Removes the row whose id equals the entity's serverId. The finally block runs
            // whether or not this throws, and setTransactionSuccessful() is reached only after it returns.
            this.deletionAdapter.handle(groupDevice);
            this.database.setTransactionSuccessful();
        }
        finally {
            // If handle() threw, this ends the transaction without the success mark. The delete is
            // then rolled back and the exception keeps propagating.
            this.database.endTransaction();
        }
    }

    /**
     * Returns the links in the given sync state, each with the uuids of its group, device and the
     * device's sector attached. A caller that needs those uuids alongside the link row uses this
     * method.
     */
    @Override
    public List<GroupDeviceLink> findBySyncState(SyncableEntity.SyncState syncState) {
        // The three inner joins drop any link whose group row, device row or sector row is absent,
        // so the list can be shorter than the number of links in that state. Only uuid is taken
        // from each joined table, under an alias. Plain names such as `id` and `createdAt`
        // therefore resolve to GroupDevice's own columns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT GroupDevice.*, SGGroup.uuid as groupUuid, Device.uuid as deviceUuid, Sector.uuid as sectorUuid FROM GroupDevice inner join SGGroup on SGGroup.id = GroupDevice.groupId inner join Device on Device.id = GroupDevice.deviceId inner join Sector on Sector.id = Device.sectorId where GroupDevice.syncState = ?", 1);
        // Bound through the same converter the writers use, so the comparison is on the stored
        // code.
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        // The query runs at once on the calling thread, and the cursor it returns must be closed
        // in the finally block.
        Cursor cursor = this.database.query(query);
        ArrayList<GroupDeviceLink> list;
        try {
            // Each column index is looked up once, before the loop, and reused for every row.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            int groupUuidIndex = cursor.getColumnIndexOrThrow("groupUuid");
            int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
            int sectorUuidIndex = cursor.getColumnIndexOrThrow("sectorUuid");
            // getCount() sizes the list to the number of result rows up front.
            list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                GroupDeviceLink groupDeviceLink = new GroupDeviceLink();
                // isNull is checked before getLong because Android leaves getLong's result on a
                // NULL column to the implementation. A NULL is passed to fromTimestamp as null.
                groupDeviceLink.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDeviceLink.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDeviceLink.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                // The `id` column fills serverId, matching how the adapters write it.
                groupDeviceLink.serverId = cursor.getLong(idIndex);
                groupDeviceLink.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                // toSyncState turns the stored number back into the enum that fromSyncState
                // produced when the row was written.
                groupDeviceLink.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDeviceLink.groupId = cursor.getLong(groupIdIndex);
                groupDeviceLink.deviceId = cursor.getLong(deviceIdIndex);
                groupDeviceLink.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDeviceLink.slot = cursor.getInt(slotIndex);
                groupDeviceLink.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                groupDeviceLink.order = cursor.getInt(orderIndex);
                // Each uuid comes from its joined table through the alias given in the SELECT.
                groupDeviceLink.groupUuid = cursor.getString(groupUuidIndex);
                groupDeviceLink.deviceUuid = cursor.getString(deviceUuidIndex);
                groupDeviceLink.sectorUuid = cursor.getString(sectorUuidIndex);
                list.add(groupDeviceLink);
            }
        }
        finally {
            // The cursor is closed first, then the query goes back to Room's pool. Once released,
            // the query object must not be used again.
            cursor.close();
            query.release();
        }

        // When nothing matches, the result is an empty list, not null.
        return list;
    }

    @Override
    public void update(TimestampedEntity entity) {
        // As in delete(), any entity that is not a GroupDevice fails the cast before the
        // transaction begins.
        GroupDevice groupDevice = (GroupDevice)entity;
        this.database.beginTransaction();
        try {
            // handle() runs the UPDATE OR REPLACE keyed on serverId. Its count of changed rows is
            // discarded.
            this.updateAdapter.handle(groupDevice);
            this.database.setTransactionSuccessful();
        }
        finally {
            // Without the success mark, for example after handle() throws, this ending rolls the
            // update back.
            this.database.endTransaction();
        }
    }

    @Override
    public long insert(TimestampedEntity entity) {
        // The cast fails for any entity that is not a GroupDevice before the transaction opens.
        GroupDevice groupDevice = (GroupDevice)entity;
        this.database.beginTransaction();
        try {
            // Gives the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
            long rowId = this.insertionAdapter.insertAndReturnId(groupDevice);
            this.database.setTransactionSuccessful();
            // The return sits inside try, so the finally block runs endTransaction(). That ending
            // commits, because success was already marked, before the id reaches the caller.
            return rowId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Counts a group's links that are both live (markDeleted = 0) and not master. A null groupId
     * binds NULL, and `groupId = NULL` is never true in SQL, so the count is 0. Example: a group
     * with a live master link, a live non-master link and a deleted non-master link gives 1.
     */
    public int countNonMasterDevices(Long groupId) {
        int count = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from GroupDevice where GroupDevice.groupId = ? and GroupDevice.markDeleted = 0 and isMaster = 0", 1);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            // count(*) with no GROUP BY yields exactly one row. The guard just keeps the default 0
            // if moveToFirst() ever finds none.
            if(cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            // Returning from inside try still runs the finally block, which closes the cursor and
            // releases the query.
            return count;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every live link for one group and device pair, not just one. A pair with several
     * undeleted rows gives several entries. A null for either id gives an empty list, because no
     * comparison with NULL matches.
     */
    public List<GroupDevice> getByGroupAndDevice(Long groupId, Long deviceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where groupId = ? and deviceId = ? and markDeleted = 0", 2);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        if(deviceId == null) {
            query.bindNull(2);
        }
        else {
            query.bindLong(2, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            ArrayList<GroupDevice> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                // settingFailed starts true and flips to false only for a stored 0. That gives the
                // same result as the != 0 test used for the other flags: any non-zero value reads
                // as true.
                boolean settingFailed = true;
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                if(cursor.getInt(settingFailedIndex) == 0) {
                    settingFailed = false;
                }

                groupDevice.settingFailed = settingFailed;
                groupDevice.order = cursor.getInt(orderIndex);
                list.add(groupDevice);
            }

            // With no matching rows the loop never runs, and an empty list is returned.
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns a device's live links across all of its groups, master links included. A null
     * deviceId gives an empty list.
     */
    public List<GroupDevice> getByDevice(Long deviceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where GroupDevice.deviceId = ? and GroupDevice.markDeleted = 0", 1);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            ArrayList<GroupDevice> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                // The same start-true pattern as above: only a stored 0 makes settingFailed false.
                boolean settingFailed = true;
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                if(cursor.getInt(settingFailedIndex) == 0) {
                    settingFailed = false;
                }

                groupDevice.settingFailed = settingFailed;
                groupDevice.order = cursor.getInt(orderIndex);
                list.add(groupDevice);
            }

            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns a LiveData of a group's live non-master links, sorted by their `order` column. SQL
     * gives rows with equal `order` no defined sequence. Nothing is queried until the LiveData
     * becomes active. compute() then runs on the database's query executor.
     */
    public LiveData<List<GroupDevice>> observeNonMasters(Long groupId) {
        // `order` is backquoted because ORDER is an SQL keyword.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where GroupDevice.groupId = ? and GroupDevice.markDeleted = 0 and GroupDevice.isMaster = 0 ORDER BY `order`", 1);
        // groupId is bound once, here. Every later run of compute() reuses this binding, so a
        // different group needs a new call.
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        // The bound query is built once and rerun by each call to compute(), so it is released in
        // finalize rather than after a run.
        return new ComputableLiveData(this.database.getQueryExecutor()) {
            // Created on the first compute() and kept for the life of this LiveData, so it is
            // added to the tracker only once.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // compute() can run many times. The null check stops the same LiveData from
                // registering a second observer.
                if(this.observer == null) {
                    // Registered for GroupDevice only, the single table this query reads. Room's
                    // InvalidationTracker notifies its observers when their named tables change.
                    this.observer = new ItemQueryTableObserver(this, "GroupDevice");
                    GroupDeviceDaoImpl.this.database.getInvalidationTracker().addObserver(this.observer);
                }

                // Each run opens a new cursor over the same bound query, so the list reflects the
                // table as it stands at that run.
                Cursor cursor = GroupDeviceDaoImpl.this.database.query(query);
                ArrayList<GroupDevice> list;
                try {
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                    int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
                    int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
                    int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
                    int slotIndex = cursor.getColumnIndexOrThrow("slot");
                    int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
                    int orderIndex = cursor.getColumnIndexOrThrow("order");
                    list = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        GroupDevice groupDevice = new GroupDevice();
                        groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                        groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                        groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                        groupDevice.serverId = cursor.getLong(idIndex);
                        boolean settingFailed = true;
                        groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                        groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                        groupDevice.groupId = cursor.getLong(groupIdIndex);
                        groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                        groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                        groupDevice.slot = cursor.getInt(slotIndex);
                        if(cursor.getInt(settingFailedIndex) == 0) {
                            settingFailed = false;
                        }

                        groupDevice.settingFailed = settingFailed;
                        groupDevice.order = cursor.getInt(orderIndex);
                        list.add(groupDevice);
                    }
                }
                finally {
                    // Only the cursor is closed here. The query has to stay usable for the next
                    // run of compute().
                    cursor.close();
                }

                // Each run builds a new list, which ComputableLiveData posts as the LiveData's
                // value.
                return list;
            }

            @Override
            public void finalize() {
                // Runs only when the garbage collector finalizes this object. Until then the bound
                // query stays checked out of Room's pool.
                query.release();
            }
        }.getLiveData();
    }

    /**
     * Lists the devices linked to a group as non-masters, one row per device, sorted by device
     * name. Joined rows are filtered by group and isMaster = 0, then grouped by deviceId. HAVING
     * keeps a group only when MAX(GroupDevice.updatedAt) is neither NULL nor 0 and its markDeleted
     * value is 0. A null groupId gives an empty list.
     */
    public List<Device> getDevicesInGroup(Long groupId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select distinct Device.* from Device inner join GroupDevice on Device.id = GroupDevice.deviceId where groupId = ? and GroupDevice.isMaster = 0 group by deviceId having MAX(GroupDevice.updatedAt) and GroupDevice.markDeleted = 0 order by name", 1);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            // The result holds only Device.* columns, so `id`, `createdAt` and the other shared
            // names refer to the device, not to the link.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
            int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int hashIndex = cursor.getColumnIndexOrThrow("hash");
            int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
            int deviceTypeIndex = cursor.getColumnIndexOrThrow("deviceType");
            int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
            int countdownTimeIndex = cursor.getColumnIndexOrThrow("countdownTime");
            int countdownEnabledIndex = cursor.getColumnIndexOrThrow("countdownEnabled");
            int relayModeIndex = cursor.getColumnIndexOrThrow("relayMode");
            int targetCountdownEnabledIndex = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int cctApplicationIndex = cursor.getColumnIndexOrThrow("cctApplication");
            int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            int targetCircadianEnabledIndex = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int targetPowerIndex = cursor.getColumnIndexOrThrow("targetPower");
            int targetLevelIndex = cursor.getColumnIndexOrThrow("targetLevel");
            int targetWarmWhiteIndex = cursor.getColumnIndexOrThrow("targetWarmWhite");
            int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
            int lastResponseTimeIndex = cursor.getColumnIndexOrThrow("lastResponseTime");
            int lastGwResponseTimeIndex = cursor.getColumnIndexOrThrow("lastGwResponseTime");
            int lastSyncDateIndex = cursor.getColumnIndexOrThrow("lastSyncDate");
            int ledTypeIndex = cursor.getColumnIndexOrThrow("ledType");
            int timerToUpdateIndex = cursor.getColumnIndexOrThrow("timerToUpdate");
            int isLiveIndex = cursor.getColumnIndexOrThrow("isLive");
            int minLevelIndex = cursor.getColumnIndexOrThrow("minLevel");
            int maxLevelIndex = cursor.getColumnIndexOrThrow("maxLevel");
            int startUpLevelIndex = cursor.getColumnIndexOrThrow("startUpLevel");
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            int qrCodeIndex = cursor.getColumnIndexOrThrow("qrCode");
            int powerOnButtonIndexIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int smartPushButtonOptionIndex = cursor.getColumnIndexOrThrow("smartPushButtonOption");
            int lastMotionDetectedIndex = cursor.getColumnIndexOrThrow("lastMotionDetected");
            // The list is sized to the row count, which after GROUP BY is at most one per distinct
            // device.
            ArrayList<Device> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                Device device = new Device();
                // NULL timestamps become null Dates. This pattern repeats for every nullable date
                // column below.
                Long createdAtLong = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                device.createdAt = DbValueConverters.fromTimestamp(createdAtLong);
                device.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                device.serverId = cursor.getLong(idIndex);
                // targetCircadianEnabled uses the start-true pattern, so any non-zero stored value
                // gives true.
                boolean targetCircadianEnabled = true;
                device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                device.broadcastName = cursor.getString(broadcastNameIndex);
                device.meshId = cursor.getInt(meshIdIndex);
                device.uuid = cursor.getString(uuidIndex);
                device.deviceUuid = cursor.getString(deviceUuidIndex);
                device.name = cursor.getString(nameIndex);
                device.hash = cursor.getInt(hashIndex);
                // resetKey is copied out as a raw byte array.
                device.resetKey = cursor.getBlob(resetKeyIndex);
                // deviceType, relayMode and status are stored as ints and rebuilt through each
                // enum's fromInt.
                device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                device.firmwareVersion = cursor.getString(firmwareVersionIndex);
                device.countdownTime = cursor.getInt(countdownTimeIndex);
                device.countdownEnabled = cursor.getInt(countdownEnabledIndex) != 0;
                device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeIndex));
                device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledIndex) != 0;
                device.cctApplication = cursor.getInt(cctApplicationIndex);
                cursor.getInt(circadianEnabledIndex);
                if(cursor.getInt(targetCircadianEnabledIndex) == 0) {
                    targetCircadianEnabled = false;
                }

                device.targetCircadianEnabled = targetCircadianEnabled;
                device.sectorId = cursor.getLong(sectorIdIndex);
                device.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                // Unlike most fields, the level and the three target values are set through
                // Device's setter methods, so whatever those setters do runs while each row is
                // loaded.
                device.setLevel(cursor.getInt(levelIndex));
                device.warmWhite = cursor.getInt(warmWhiteIndex);
                device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerIndex)), false);
                device.setTargetLevel(cursor.getInt(targetLevelIndex), false);
                device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteIndex), false);
                device.retryCount = cursor.getInt(retryCountIndex);
                Long lastResponseTimeLong = cursor.isNull(lastResponseTimeIndex) ? null : cursor.getLong(lastResponseTimeIndex);
                device.lastResponseTime = DbValueConverters.fromTimestamp(lastResponseTimeLong);
                Long lastGwResponseTimeLong = cursor.isNull(lastGwResponseTimeIndex) ? null : cursor.getLong(lastGwResponseTimeIndex);
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(lastGwResponseTimeLong);
                device.lastSyncDate = DbValueConverters.fromTimestamp((cursor.isNull(lastSyncDateIndex) ? null : cursor.getLong(lastSyncDateIndex)));
                device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeIndex));
                device.timerToUpdate = cursor.getInt(timerToUpdateIndex);
                device.isLive = cursor.getInt(isLiveIndex) != 0;
                // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
                device.minLevel = cursor.getFloat(minLevelIndex);
                device.maxLevel = cursor.getInt(maxLevelIndex);
                device.startUpLevel = cursor.getFloat(startUpLevelIndex);
                device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusIndex));
                device.qrCode = cursor.getString(qrCodeIndex);
                device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexIndex);
                device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionIndex);
                // lastMotionDetected is stored as text and parsed by DateConverter.parseDate. The
                // other dates are stored as numeric timestamps and go through fromTimestamp.
                device.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedIndex));
                list.add(device);
            }

            // An empty list is returned when the group has no qualifying device.
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Observes the same device set as getDevicesInGroup but sorts by the link's `order` first and
     * by device name second. Example: devices with order 1 and 0 come out order-0 first, and
     * devices with the same order come out alphabetically. The query is bound once and rerun on
     * each invalidation.
     */
    public LiveData<List<Device>> observeDevicesInGroup(Long groupId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select distinct Device.* from Device inner join GroupDevice on Device.id = GroupDevice.deviceId where groupId = ? and GroupDevice.isMaster = 0 group by deviceId having MAX(GroupDevice.updatedAt) and GroupDevice.markDeleted = 0 order by GroupDevice.`order`, Device.name", 1);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        return new ComputableLiveData(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                if(this.observer == null) {
                    // Registered for both Device and GroupDevice because the query reads both
                    // tables. A change to either one notifies the observer.
                    this.observer = new GroupInvalidationObserver(this, "Device", "GroupDevice");
                    GroupDeviceDaoImpl.this.database.getInvalidationTracker().addObserver(this.observer);
                }

                // The same bound query is rerun on every call to compute(). It is released only in
                // finalize below.
                Cursor cursor = GroupDeviceDaoImpl.this.database.query(query);
                ArrayList<Device> list;
                try {
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                    int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
                    int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
                    int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                    int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
                    int nameIndex = cursor.getColumnIndexOrThrow("name");
                    int hashIndex = cursor.getColumnIndexOrThrow("hash");
                    int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
                    int deviceTypeIndex = cursor.getColumnIndexOrThrow("deviceType");
                    int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
                    int countdownTimeIndex = cursor.getColumnIndexOrThrow("countdownTime");
                    int countdownEnabledIndex = cursor.getColumnIndexOrThrow("countdownEnabled");
                    int relayModeIndex = cursor.getColumnIndexOrThrow("relayMode");
                    int targetCountdownEnabledIndex = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                    int cctApplicationIndex = cursor.getColumnIndexOrThrow("cctApplication");
                    int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
                    int targetCircadianEnabledIndex = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                    int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
                    int powerIndex = cursor.getColumnIndexOrThrow("power");
                    int levelIndex = cursor.getColumnIndexOrThrow("level");
                    int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
                    int targetPowerIndex = cursor.getColumnIndexOrThrow("targetPower");
                    int targetLevelIndex = cursor.getColumnIndexOrThrow("targetLevel");
                    int targetWarmWhiteIndex = cursor.getColumnIndexOrThrow("targetWarmWhite");
                    int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
                    int lastResponseTimeIndex = cursor.getColumnIndexOrThrow("lastResponseTime");
                    int lastGwResponseTimeIndex = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                    int lastSyncDateIndex = cursor.getColumnIndexOrThrow("lastSyncDate");
                    int ledTypeIndex = cursor.getColumnIndexOrThrow("ledType");
                    int timerToUpdateIndex = cursor.getColumnIndexOrThrow("timerToUpdate");
                    int isLiveIndex = cursor.getColumnIndexOrThrow("isLive");
                    int minLevelIndex = cursor.getColumnIndexOrThrow("minLevel");
                    int maxLevelIndex = cursor.getColumnIndexOrThrow("maxLevel");
                    int startUpLevelIndex = cursor.getColumnIndexOrThrow("startUpLevel");
                    int statusIndex = cursor.getColumnIndexOrThrow("status");
                    int qrCodeIndex = cursor.getColumnIndexOrThrow("qrCode");
                    int powerOnButtonIndexIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                    int smartPushButtonOptionIndex = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                    int lastMotionDetectedIndex = cursor.getColumnIndexOrThrow("lastMotionDetected");
                    // Sized to the cursor's row count, at most one row per distinct device.
                    list = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        Device device = new Device();
                        device.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                        device.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                        device.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                        device.serverId = cursor.getLong(idIndex);
                        // Any non-zero stored targetCircadianEnabled gives true.
                        boolean targetCircadianEnabled = true;
                        device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                        device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                        device.broadcastName = cursor.getString(broadcastNameIndex);
                        device.meshId = cursor.getInt(meshIdIndex);
                        device.uuid = cursor.getString(uuidIndex);
                        device.deviceUuid = cursor.getString(deviceUuidIndex);
                        device.name = cursor.getString(nameIndex);
                        device.hash = cursor.getInt(hashIndex);
                        device.resetKey = cursor.getBlob(resetKeyIndex);
                        device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                        device.firmwareVersion = cursor.getString(firmwareVersionIndex);
                        device.countdownTime = cursor.getInt(countdownTimeIndex);
                        device.countdownEnabled = cursor.getInt(countdownEnabledIndex) != 0;
                        device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeIndex));
                        device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledIndex) != 0;
                        device.cctApplication = cursor.getInt(cctApplicationIndex);
                        cursor.getInt(circadianEnabledIndex);
                        if(cursor.getInt(targetCircadianEnabledIndex) == 0) {
                            targetCircadianEnabled = false;
                        }

                        device.targetCircadianEnabled = targetCircadianEnabled;
                        device.sectorId = cursor.getLong(sectorIdIndex);
                        device.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                        device.setLevel(cursor.getInt(levelIndex));
                        device.warmWhite = cursor.getInt(warmWhiteIndex);
                        device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerIndex)), false);
                        device.setTargetLevel(cursor.getInt(targetLevelIndex), false);
                        device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteIndex), false);
                        device.retryCount = cursor.getInt(retryCountIndex);
                        Long lastResponseTimeLong = cursor.isNull(lastResponseTimeIndex) ? null : cursor.getLong(lastResponseTimeIndex);
                        device.lastResponseTime = DbValueConverters.fromTimestamp(lastResponseTimeLong);
                        Long lastGwResponseTimeLong = cursor.isNull(lastGwResponseTimeIndex) ? null : cursor.getLong(lastGwResponseTimeIndex);
                        device.lastGwResponseTime = DbValueConverters.fromTimestamp(lastGwResponseTimeLong);
                        device.lastSyncDate = DbValueConverters.fromTimestamp((cursor.isNull(lastSyncDateIndex) ? null : cursor.getLong(lastSyncDateIndex)));
                        device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeIndex));
                        device.timerToUpdate = cursor.getInt(timerToUpdateIndex);
                        device.isLive = cursor.getInt(isLiveIndex) != 0;
                        device.minLevel = cursor.getFloat(minLevelIndex);
                        device.maxLevel = cursor.getInt(maxLevelIndex);
                        device.startUpLevel = cursor.getFloat(startUpLevelIndex);
                        device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusIndex));
                        device.qrCode = cursor.getString(qrCodeIndex);
                        device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexIndex);
                        device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionIndex);
                        // lastMotionDetected is parsed from its stored text, not converted from a
                        // number like the other dates.
                        device.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedIndex));
                        list.add(device);
                    }
                }
                finally {
                    // Only the cursor is closed. The query has to stay bound for the next run.
                    cursor.close();
                }

                // Each run hands ComputableLiveData a new list to post.
                return list;
            }

            @Override
            public void finalize() {
                // Releases the query only when this object is finalized, the single place it is
                // released.
                query.release();
            }
        }.getLiveData();
    }

    /**
     * Fetches one link by primary key, which holds the entity's serverId. Soft-deleted rows are
     * returned too. The result is null when no row has that id or when id is null.
     */
    public GroupDevice getById(Long id) {
        GroupDevice result;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where id = ?", 1);
        if(id == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, id.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            // moveToFirst() is false on an empty result, which leads to the null result below.
            if(cursor.moveToFirst()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                groupDevice.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                groupDevice.order = cursor.getInt(orderIndex);
                result = groupDevice;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Finds a device's link for a given slot without filtering markDeleted, so a soft-deleted link
     * can be returned. When several rows match, the first row the cursor yields is used. The SQL
     * sets no order, so which row that is remains undefined.
     */
    public GroupDevice getByDeviceAndSlot(Long deviceId, int slot) {
        GroupDevice result;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where deviceId = ? and slot = ?", 2);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        // slot is a primitive int, so it is always bound as a number and never as NULL.
        query.bindLong(2, ((long)slot));
        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            if(cursor.moveToFirst()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                groupDevice.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                groupDevice.order = cursor.getInt(orderIndex);
                result = groupDevice;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Grouping by deviceId when the WHERE fixes a single device gives at most one group. HAVING
     * drops that group when the pair's largest updatedAt is NULL or 0, and the method then returns
     * null. markDeleted is not filtered, so deleted links count.
     */
    public GroupDevice getLatestByGroupAndDevice(Long groupId, Long deviceId) {
        GroupDevice result;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where groupId = ? and deviceId = ? group by deviceId having MAX(updatedAt)", 2);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        if(deviceId == null) {
            query.bindNull(2);
        }
        else {
            query.bindLong(2, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            // The single grouped row, if any, becomes the result. Otherwise the result is null.
            if(cursor.moveToFirst()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                groupDevice.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                groupDevice.order = cursor.getInt(orderIndex);
                result = groupDevice;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the SGGroup rows that a device is linked to through live links. There is no
     * DISTINCT, so a group linked to the device by two live rows appears twice. A null deviceId
     * gives an empty list.
     */
    public List<Group> getGroupsByDevice(Long deviceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select SGGroup.* from SGGroup inner join GroupDevice on SGGroup.id = GroupDevice.groupId where GroupDevice.deviceId = ? and GroupDevice.markDeleted = 0", 1);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int displayOrderIndex = cursor.getColumnIndexOrThrow("displayOrder");
            int usePhotoIndex = cursor.getColumnIndexOrThrow("usePhoto");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int iconIdIndex = cursor.getColumnIndexOrThrow("iconId");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
            // The list is sized to the number of joined rows, one per matching link.
            ArrayList<Group> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                Group group = new Group();
                Long createdAtLong = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                group.createdAt = DbValueConverters.fromTimestamp(createdAtLong);
                group.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                group.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                group.serverId = cursor.getLong(idIndex);
                // isMaster starts true and is cleared only when the stored value is 0.
                boolean isMaster = true;
                group.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                group.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                group.name = cursor.getString(nameIndex);
                group.meshId = cursor.getInt(meshIdIndex);
                group.uuid = cursor.getString(uuidIndex);
                group.displayOrder = cursor.getInt(displayOrderIndex);
                group.usePhoto = cursor.getInt(usePhotoIndex) != 0;
                if(cursor.getInt(isMasterIndex) == 0) {
                    isMaster = false;
                }

                group.isMaster = isMaster;
                cursor.getInt(warmWhiteIndex);
                group.iconId = cursor.getInt(iconIdIndex);
                DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                cursor.getInt(levelIndex);
                // The SGGroup table's sectorId column fills the Group's gatewayId field.
                group.gatewayId = cursor.getLong(sectorIdIndex);
                list.add(group);
            }

            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the link with the largest serverUpdatedAt, soft-deleted rows included, or null when
     * the table is empty. SQLite ranks NULL below every value, so under DESC a row with a NULL
     * serverUpdatedAt is picked only when every row has NULL there.
     */
    public GroupDevice getLatestUpdated() {
        GroupDevice result;
        // The query takes no parameters, so it is acquired with an argument count of 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From GroupDevice order by serverUpdatedAt desc limit 1", 0);
        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            if(cursor.moveToFirst()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                groupDevice.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                groupDevice.order = cursor.getInt(orderIndex);
                result = groupDevice;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Finds the device that is the live master of a group. The WHERE tests GroupDevice columns,
     * which removes devices with no matching link, so the left join acts like an inner join. When
     * several live master links exist, only the first row returned is used.
     */
    public Device getMasterDevice(Long groupId) {
        Device result;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select Device.* from Device left join GroupDevice on GroupDevice.deviceId = Device.id where GroupDevice.isMaster = 1 and GroupDevice.groupId = ? and GroupDevice.markDeleted = 0", 1);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
            int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int hashIndex = cursor.getColumnIndexOrThrow("hash");
            int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
            int deviceTypeIndex = cursor.getColumnIndexOrThrow("deviceType");
            int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
            int countdownTimeIndex = cursor.getColumnIndexOrThrow("countdownTime");
            int countdownEnabledIndex = cursor.getColumnIndexOrThrow("countdownEnabled");
            int relayModeIndex = cursor.getColumnIndexOrThrow("relayMode");
            int targetCountdownEnabledIndex = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int cctApplicationIndex = cursor.getColumnIndexOrThrow("cctApplication");
            int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            int targetCircadianEnabledIndex = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int targetPowerIndex = cursor.getColumnIndexOrThrow("targetPower");
            int targetLevelIndex = cursor.getColumnIndexOrThrow("targetLevel");
            int targetWarmWhiteIndex = cursor.getColumnIndexOrThrow("targetWarmWhite");
            int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
            int lastResponseTimeIndex = cursor.getColumnIndexOrThrow("lastResponseTime");
            int lastGwResponseTimeIndex = cursor.getColumnIndexOrThrow("lastGwResponseTime");
            int lastSyncDateIndex = cursor.getColumnIndexOrThrow("lastSyncDate");
            int ledTypeIndex = cursor.getColumnIndexOrThrow("ledType");
            int timerToUpdateIndex = cursor.getColumnIndexOrThrow("timerToUpdate");
            int isLiveIndex = cursor.getColumnIndexOrThrow("isLive");
            int minLevelIndex = cursor.getColumnIndexOrThrow("minLevel");
            int maxLevelIndex = cursor.getColumnIndexOrThrow("maxLevel");
            int startUpLevelIndex = cursor.getColumnIndexOrThrow("startUpLevel");
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            int qrCodeIndex = cursor.getColumnIndexOrThrow("qrCode");
            int powerOnButtonIndexIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int smartPushButtonOptionIndex = cursor.getColumnIndexOrThrow("smartPushButtonOption");
            int lastMotionDetectedIndex = cursor.getColumnIndexOrThrow("lastMotionDetected");
            // Only the first row is read, and any further master rows are ignored.
            if(cursor.moveToFirst()) {
                Device device = new Device();
                device.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                device.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                device.serverId = cursor.getLong(idIndex);
                device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                device.broadcastName = cursor.getString(broadcastNameIndex);
                device.meshId = cursor.getInt(meshIdIndex);
                device.uuid = cursor.getString(uuidIndex);
                device.deviceUuid = cursor.getString(deviceUuidIndex);
                device.name = cursor.getString(nameIndex);
                device.hash = cursor.getInt(hashIndex);
                device.resetKey = cursor.getBlob(resetKeyIndex);
                device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                device.firmwareVersion = cursor.getString(firmwareVersionIndex);
                device.countdownTime = cursor.getInt(countdownTimeIndex);
                device.countdownEnabled = cursor.getInt(countdownEnabledIndex) != 0;
                device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeIndex));
                device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledIndex) != 0;
                device.cctApplication = cursor.getInt(cctApplicationIndex);
                cursor.getInt(circadianEnabledIndex);
                device.targetCircadianEnabled = cursor.getInt(targetCircadianEnabledIndex) != 0;
                device.sectorId = cursor.getLong(sectorIdIndex);
                device.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                device.setLevel(cursor.getInt(levelIndex));
                device.warmWhite = cursor.getInt(warmWhiteIndex);
                device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerIndex)), false);
                device.setTargetLevel(cursor.getInt(targetLevelIndex), false);
                device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteIndex), false);
                device.retryCount = cursor.getInt(retryCountIndex);
                device.lastResponseTime = DbValueConverters.fromTimestamp((cursor.isNull(lastResponseTimeIndex) ? null : cursor.getLong(lastResponseTimeIndex)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp((cursor.isNull(lastGwResponseTimeIndex) ? null : cursor.getLong(lastGwResponseTimeIndex)));
                device.lastSyncDate = DbValueConverters.fromTimestamp((cursor.isNull(lastSyncDateIndex) ? null : cursor.getLong(lastSyncDateIndex)));
                device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeIndex));
                device.timerToUpdate = cursor.getInt(timerToUpdateIndex);
                device.isLive = cursor.getInt(isLiveIndex) != 0;
                device.minLevel = cursor.getFloat(minLevelIndex);
                device.maxLevel = cursor.getInt(maxLevelIndex);
                device.startUpLevel = cursor.getFloat(startUpLevelIndex);
                device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusIndex));
                device.qrCode = cursor.getString(qrCodeIndex);
                device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexIndex);
                device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionIndex);
                device.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedIndex));
                result = device;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Finds the group in which a device holds a master link. markDeleted is not filtered, so a
     * deleted master link still yields its group. With several matches, the first row returned
     * wins.
     */
    public Group getMasterGroup(Long deviceId) {
        Group result;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select SGGroup.* from SGGroup inner join GroupDevice on SGGroup.id = GroupDevice.groupId where GroupDevice.deviceId = ? and GroupDevice.isMaster=1", 1);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int displayOrderIndex = cursor.getColumnIndexOrThrow("displayOrder");
            int usePhotoIndex = cursor.getColumnIndexOrThrow("usePhoto");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int iconIdIndex = cursor.getColumnIndexOrThrow("iconId");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
            // An empty result or a null deviceId leads to a null return.
            if(cursor.moveToFirst()) {
                Group group = new Group();
                group.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                group.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                group.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                group.serverId = cursor.getLong(idIndex);
                group.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                group.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                group.name = cursor.getString(nameIndex);
                group.meshId = cursor.getInt(meshIdIndex);
                group.uuid = cursor.getString(uuidIndex);
                group.displayOrder = cursor.getInt(displayOrderIndex);
                group.usePhoto = cursor.getInt(usePhotoIndex) != 0;
                group.isMaster = cursor.getInt(isMasterIndex) != 0;
                cursor.getInt(warmWhiteIndex);
                group.iconId = cursor.getInt(iconIdIndex);
                DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                cursor.getInt(levelIndex);
                // gatewayId is filled from the SGGroup row's sectorId, as in getGroupsByDevice.
                group.gatewayId = cursor.getLong(sectorIdIndex);
                result = group;
            }
            else {
                result = null;
            }

            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Collects the slot value of each live link of a device, duplicates kept and in no defined
     * order. Example: live links in slots 0, 2 and 2 give a three-element list holding 0, 2 and 2.
     * A null deviceId gives an empty list.
     */
    public List<Integer> getSlotsByDevice(Long deviceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select slot from GroupDevice where GroupDevice.deviceId = ? and GroupDevice.markDeleted = 0", 1);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            // The query selects one column, so it is read by index 0 without a name lookup.
            ArrayList<Integer> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                // A NULL slot is added as a null element rather than as 0.
                list.add((cursor.isNull(0) ? null : cursor.getInt(0)));
            }

            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns a device's links whose stored settingFailed equals exactly 1, master and
     * soft-deleted links included. A stored 2 would not match here, even though the readers treat
     * any non-zero value as true.
     */
    public List<GroupDevice> getSettingFailedByDevice(Long deviceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where deviceId = ? and settingFailed = 1", 1);
        if(deviceId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, deviceId.longValue());
        }

        Cursor cursor = this.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = cursor.getColumnIndexOrThrow("order");
            ArrayList<GroupDevice> list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = cursor.getLong(idIndex);
                // Rows here always have a stored 1, so the flag stays true unless the row changes
                // between the query and the read.
                boolean settingFailed = true;
                groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupDevice.groupId = cursor.getLong(groupIdIndex);
                groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = cursor.getInt(slotIndex);
                if(cursor.getInt(settingFailedIndex) == 0) {
                    settingFailed = false;
                }

                groupDevice.settingFailed = settingFailed;
                groupDevice.order = cursor.getInt(orderIndex);
                list.add(groupDevice);
            }

            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Observes, per device, a group's non-master links where the grouped values pass HAVING. The
     * largest updatedAt must be neither NULL nor 0, and settingFailed must equal 1. markDeleted is
     * not filtered, so soft-deleted links can appear. A null groupId gives an always-empty list.
     */
    public LiveData<List<GroupDevice>> observeSettingFailedNonMasters(Long groupId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where GroupDevice.groupId = ? and GroupDevice.isMaster = 0 group by deviceId having MAX(GroupDevice.updatedAt) and GroupDevice.settingFailed = 1", 1);
        if(groupId == null) {
            query.bindNull(1);
        }
        else {
            query.bindLong(1, groupId.longValue());
        }

        return new ComputableLiveData(this.database.getQueryExecutor()) {
            // Set on the first compute() and kept, so registration with the tracker happens once
            // per LiveData.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                if(this.observer == null) {
                    // Registered for GroupDevice only, the one table this query reads. Room's
                    // tracker notifies it when that table changes.
                    this.observer = new RefreshInvalidationObserver(this, "GroupDevice");
                    GroupDeviceDaoImpl.this.database.getInvalidationTracker().addObserver(this.observer);
                }

                // Every run reuses the same bound query, so the groupId fixed at creation applies
                // to every run.
                Cursor cursor = GroupDeviceDaoImpl.this.database.query(query);
                ArrayList<GroupDevice> list;
                try {
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                    int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
                    int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
                    int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
                    int slotIndex = cursor.getColumnIndexOrThrow("slot");
                    int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
                    int orderIndex = cursor.getColumnIndexOrThrow("order");
                    // Sized to the number of grouped rows, at most one per device.
                    list = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        GroupDevice groupDevice = new GroupDevice();
                        groupDevice.createdAt = DbValueConverters.fromTimestamp((cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)));
                        groupDevice.updatedAt = DbValueConverters.fromTimestamp((cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
                        groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp((cursor.isNull(serverUpdatedAtIndex) ? null : cursor.getLong(serverUpdatedAtIndex)));
                        groupDevice.serverId = cursor.getLong(idIndex);
                        boolean settingFailed = true;
                        groupDevice.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                        groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                        groupDevice.groupId = cursor.getLong(groupIdIndex);
                        groupDevice.deviceId = cursor.getLong(deviceIdIndex);
                        groupDevice.isMaster = cursor.getInt(isMasterIndex) != 0;
                        groupDevice.slot = cursor.getInt(slotIndex);
                        if(cursor.getInt(settingFailedIndex) == 0) {
                            settingFailed = false;
                        }

                        groupDevice.settingFailed = settingFailed;
                        groupDevice.order = cursor.getInt(orderIndex);
                        list.add(groupDevice);
                    }
                }
                finally {
                    // Only the cursor is closed here. The query is released in finalize because
                    // every run of compute() reuses it.
                    cursor.close();
                }

                // A new list is returned on each run, and ComputableLiveData posts it to
                // observers.
                return list;
            }

            @Override
            public void finalize() {
                // Releases the bound query back to Room's pool when this object is finalized,
                // after which the query must not be used.
                query.release();
            }
        }.getLiveData();
    }
}
