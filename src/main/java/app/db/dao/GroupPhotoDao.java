/*
 * Stores and reads GroupPhoto rows in a Room database through prepared SQL statements. The
 * constructor builds three entity adapters (insert, delete, update) and one shared bulk statement,
 * all tied to the same database. insert, update and delete each wrap one adapter call in its own
 * transaction. findBySyncState joins each photo to its SGGroup row to add the group's uuid.
 * getByGroupId returns LiveData that runs its query again whenever the GroupPhoto table is
 * invalidated. Timestamps and sync states pass through DbValueConverters in both directions, so
 * stored values and query parameters use the same encoding.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.automation.dto.GroupUuidRecord;
import app.db.entity.GroupPhoto;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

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

public final class GroupPhotoDao implements PhotoDao {
    /**
     * The one database that every adapter, statement and query in this class runs against;
     * transactions begin and end on it.
     */
    public final RoomDatabase database;
    /**
     * Binds twelve parameters by position; the order in bind must match the column list in its
     * createQuery exactly, or values land in the wrong columns.
     */
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Binds thirteen parameters: the twelve SET values in the same order as the insert, then the
     * id for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Reused across calls to updateSyncState: each call acquires the statement, binds it and hands
     * it back.
     */
    public final SharedSQLiteStatement syncStateStatement;

    public GroupPhotoDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                // Any object that is not a GroupPhoto fails here with ClassCastException before
                // anything is bound.
                GroupPhoto entity = (GroupPhoto) object;
                Long dateTime = DbValueConverters.toTimestamp(entity.createdAt);
                // A null result is bound as SQL NULL; unboxing it into a long would throw
                // NullPointerException.
                if (dateTime == null) {
                    statement.bindNull(1);
                } else {
                    long dt = dateTime;
                    statement.bindLong(1, dt);
                }
                Long dateTime2 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (dateTime2 == null) {
                    statement.bindNull(2);
                } else {
                    long dt2 = dateTime2;
                    statement.bindLong(2, dt2);
                }
                Long dateTime3 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (dateTime3 == null) {
                    statement.bindNull(3);
                } else {
                    long dt3 = dateTime3;
                    statement.bindLong(3, dt3);
                }
                // serverId is bound to the id column; the nullif(?, 0) in the query turns 0 into
                // NULL, so serverId 42 stores 42 while serverId 0 stores NULL in id.
                long id = entity.serverId;
                statement.bindLong(4, id);
                // The boolean is stored as 1 or 0; readers below treat any nonzero value as true.
                long v = (long) (entity.markDeleted ? 1 : 0);
                statement.bindLong(5, v);
                // The sync state is stored as a numeric code from DbValueConverters, the same
                // encoding that findBySyncState and updateSyncState use when matching.
                long state = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, state);
                String uuid = entity.uuid;
                // Strings are bound with bindString only when non-null; otherwise the column gets
                // NULL.
                if (uuid == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, uuid);
                }
                String photoUri = entity.photoUri;
                if (photoUri == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, photoUri);
                }
                String photoUrl = entity.photoUrl;
                if (photoUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, photoUrl);
                }
                String type = entity.type;
                if (type == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, type);
                }
                long groupId = entity.groupId;
                statement.bindLong(11, groupId);
                Long photoCreatedAt = DbValueConverters.toTimestamp(entity.photoCreatedAt);
                if (photoCreatedAt == null) {
                    statement.bindNull(12);
                } else {
                    long pca = photoCreatedAt;
                    statement.bindLong(12, pca);
                }
            }

            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a constraint is skipped rather than raising an
                // error, and no row is written.
                return "INSERT OR IGNORE INTO `GroupPhoto`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`uuid`,`photoUri`,`photoUrl`,`type`,`groupId`,`photoCreatedAt`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                GroupPhoto entity = (GroupPhoto) object;
                // Only the id is bound; every other field of the entity is ignored when deleting.
                long id = entity.serverId;
                statement.bindLong(1, id);
            }

            @Override
            public String createQuery() {
                // If no row has this id, nothing is deleted and no error is raised.
                return "DELETE FROM `GroupPhoto` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                GroupPhoto entity = (GroupPhoto) object;
                Long dateTime = DbValueConverters.toTimestamp(entity.createdAt);
                if (dateTime == null) {
                    statement.bindNull(1);
                } else {
                    long dt = dateTime;
                    statement.bindLong(1, dt);
                }
                Long dateTime2 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (dateTime2 == null) {
                    statement.bindNull(2);
                } else {
                    long dt2 = dateTime2;
                    statement.bindLong(2, dt2);
                }
                Long dateTime3 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (dateTime3 == null) {
                    statement.bindNull(3);
                } else {
                    long dt3 = dateTime3;
                    statement.bindLong(3, dt3);
                }
                // The id is written back as the same serverId that the WHERE clause matches on, so
                // the row's key stays the same.
                long id = entity.serverId;
                statement.bindLong(4, id);
                long v = (long) (entity.markDeleted ? 1 : 0);
                statement.bindLong(5, v);
                long state = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, state);
                String uuid = entity.uuid;
                if (uuid == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, uuid);
                }
                String photoUri = entity.photoUri;
                if (photoUri == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, photoUri);
                }
                String photoUrl = entity.photoUrl;
                if (photoUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, photoUrl);
                }
                String type = entity.type;
                if (type == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, type);
                }
                long groupId = entity.groupId;
                statement.bindLong(11, groupId);
                Long photoCreatedAt = DbValueConverters.toTimestamp(entity.photoCreatedAt);
                if (photoCreatedAt == null) {
                    statement.bindNull(12);
                } else {
                    long pca = photoCreatedAt;
                    statement.bindLong(12, pca);
                }
                // Parameter 13 selects the row to change; an entity whose serverId matches no row
                // updates nothing.
                long whereId = entity.serverId;
                statement.bindLong(13, whereId);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with a unique constraint on
                // another row, that row is removed and this update goes ahead.
                return "UPDATE OR REPLACE `GroupPhoto` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`uuid` = ?,`photoUri` = ?,`photoUrl` = ?,`type` = ?,`groupId` = ?,`photoCreatedAt` = ? WHERE `id` = ?";
            }
        };
        new AtomicBoolean(false);
        this.syncStateStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Parameter 1 is the new state and parameter 2 the state to match, so one call
                // moves every row in state read to state write at once.
                return "Update GroupPhoto set syncState = ? where syncState = ?";
            }
        };
    }

    @Override
    public long insert(TimestampedEntity PhotoEntity) {
        // The cast requires a GroupPhoto; other TimestampedEntity types throw ClassCastException.
        GroupPhoto entity = (GroupPhoto) PhotoEntity;
        database.beginTransaction();
        // setTransactionSuccessful() is reached only after the insert returns; endTransaction() runs in every case, including when the
        // insert throws.
        try {
            // The returned row id comes from the insert adapter; when OR IGNORE skips the row, no
            // row is written.
            long rowId = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(TimestampedEntity PhotoEntity) {
        GroupPhoto entity = (GroupPhoto) PhotoEntity;
        database.beginTransaction();
        try {
            // handle runs the update for this one entity; if no row matches, the transaction still
            // commits with nothing changed.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(TimestampedEntity PhotoEntity) {
        GroupPhoto entity = (GroupPhoto) PhotoEntity;
        database.beginTransaction();
        try {
            // Deletes by serverId only, inside its own transaction like insert and update.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<GroupUuidRecord> findBySyncState(SyncableEntity.SyncState syncState) {
        // The inner join drops any photo whose groupId has no matching SGGroup row, so such photos
        // never appear in the result. Aliasing SGGroup.uuid as groupUuid keeps it apart from
        // GroupPhoto.uuid, so the uuid column still holds the photo's value.
        String _sql = "SELECT GroupPhoto.*, SGGroup.uuid as groupUuid FROM GroupPhoto inner join SGGroup on SGGroup.id = GroupPhoto.groupId where GroupPhoto.syncState = ?";
        // Acquires a query with one bind slot; it is released in the finally block after the
        // cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        long v = DbValueConverters.fromSyncState(syncState);
        _statement.bindLong(1, v);
        // This read runs without an explicit transaction, unlike the writes above.
        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up once, before the loop, and getColumnIndexOrThrow throws
            // if a column is absent from the result.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // Because only GroupPhoto.* plus groupUuid are selected, id here is the photo's id,
            // not the group's.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfPhotoUri = _cursor.getColumnIndexOrThrow("photoUri");
            int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            int _cursorIndexOfPhotoCreatedAt = _cursor.getColumnIndexOrThrow("photoCreatedAt");
            int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
            // Sized from the row count; when no rows match, the method returns an empty list, not
            // null.
            List<GroupUuidRecord> _result = new ArrayList<>(_cursor.getCount());
            while ((_cursor.moveToNext())) {
                final GroupUuidRecord _item = new GroupUuidRecord();
                final Long _tmpCreatedAt;
                // getLong cannot report NULL, so the null check keeps a missing time as null
                // instead of turning it into a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                final Long _tmpUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmpUpdatedAt = null;
                } else {
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
                final Long _tmpServerUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmpServerUpdatedAt = null;
                } else {
                    _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
                final long _tmpId;
                // The id column is read into serverId, the reverse of how insert binds serverId
                // into id.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.serverId = _tmpId;
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
                _tmpMarkDeleted = _tmp != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final int _tmpSyncState;
                _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
                // toSyncState turns the stored code back into the enum that fromSyncState encoded.
                _item.syncState = DbValueConverters.toSyncState(_tmpSyncState);
                final String _tmpUuid;
                // String columns are read directly, without a null check, unlike the timestamp
                // columns.
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item.uuid = _tmpUuid;
                final String _tmpPhotoUri;
                _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                _item.photoUri = _tmpPhotoUri;
                final String _tmpPhotoUrl;
                _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                _item.photoUrl = _tmpPhotoUrl;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                _item.groupId = _tmpGroupId;
                final Long _tmpPhotoCreatedAt;
                if (_cursor.isNull(_cursorIndexOfPhotoCreatedAt)) {
                    _tmpPhotoCreatedAt = null;
                } else {
                    _tmpPhotoCreatedAt = _cursor.getLong(_cursorIndexOfPhotoCreatedAt);
                }
                _item.photoCreatedAt = DbValueConverters.fromTimestamp(_tmpPhotoCreatedAt);
                final String _tmpGroupUuid;
                _tmpGroupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
                // groupUuid comes from the joined SGGroup row and is the one field here that
                // GroupPhoto itself does not hold.
                _item.groupUuid = _tmpGroupUuid;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even if reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState read, SyncableEntity.SyncState write) {
        // The statement is taken from syncStateStatement and handed back in the finally block,
        // after endTransaction(), so it is returned even if execution fails.
        final SupportSQLiteStatement _stmt = syncStateStatement.acquire();
        // The transaction starts after the statement is acquired; the finally block ends it first
        // and then releases the statement.
        database.beginTransaction();
        try {
            // the new value
            long writeL = DbValueConverters.fromSyncState(write);
            _stmt.bindLong(1, writeL);
            // the value to replace
            long readL = DbValueConverters.fromSyncState(read);
            _stmt.bindLong(2, readL);
            // The count of changed rows is not used; matching zero rows is not an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            syncStateStatement.release(_stmt);
        }
    }

    /**
     * Returns LiveData holding at most one non-deleted photo for the group, or null when there is
     * none. With no ORDER BY, which row is chosen when several match is up to SQLite.
     */
    public LiveData<GroupPhoto> getByGroupId(long groupId) {
        final String _sql = "SELECT * From GroupPhoto where groupId = ? and markDeleted = 0";
        // The group id is bound once here, and the same bound statement is reused on every
        // recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        long groupIdL = groupId;
        _statement.bindLong(1, groupIdL);
        // ComputableLiveData runs compute() on the database's query executor, so the query runs
        // off the caller's thread.
        return new ComputableLiveData(database.getQueryExecutor()) {
            // The tracker is given only a weak reference, so this field keeps the observer alive
            // for as long as the LiveData is.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // register once so the data is recomputed when GroupPhoto changes
                if (observer == null) {
                    // PhotoTableObserver calls invalidate() on this ComputableLiveData when
                    // GroupPhoto changes, which schedules another compute().
                    observer = new PhotoTableObserver(this, "GroupPhoto");
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The query runs again on every call to compute(), so each recompute reads fresh rows.
                final Cursor _cursor = database.query(_statement);
                try {
                    // The indexes are looked up again on every compute because each run opens a
                    // new cursor.
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    final int _cursorIndexOfPhotoUri = _cursor.getColumnIndexOrThrow("photoUri");
                    final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfPhotoCreatedAt = _cursor.getColumnIndexOrThrow("photoCreatedAt");
                    final GroupPhoto _result;
                    // Only the first row is read; further matching rows are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new GroupPhoto();
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _result.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                        final Long _tmpUpdatedAt;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmpUpdatedAt = null;
                        } else {
                            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        _result.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
                        final Long _tmpServerUpdatedAt;
                        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                            _tmpServerUpdatedAt = null;
                        } else {
                            _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                        }
                        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
                        final long _tmpId;
                        // As in findBySyncState, the id column fills serverId and markDeleted
                        // reads as true for any nonzero value.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.serverId = _tmpId;
                        final boolean _tmpMarkDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        _tmpMarkDeleted = _tmp != 0;
                        _result.markDeleted = _tmpMarkDeleted;
                        final int _tmpSyncState;
                        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
                        _result.syncState = DbValueConverters.toSyncState(_tmpSyncState);
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        _result.uuid = _tmpUuid;
                        final String _tmpPhotoUri;
                        _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                        _result.photoUri = _tmpPhotoUri;
                        final String _tmpPhotoUrl;
                        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                        _result.photoUrl = _tmpPhotoUrl;
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _result.type = _tmpType;
                        final long _tmpGroupId;
                        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                        _result.groupId = _tmpGroupId;
                        final Long _tmpPhotoCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfPhotoCreatedAt)) {
                            _tmpPhotoCreatedAt = null;
                        } else {
                            _tmpPhotoCreatedAt = _cursor.getLong(_cursorIndexOfPhotoCreatedAt);
                        }
                        _result.photoCreatedAt = DbValueConverters.fromTimestamp(_tmpPhotoCreatedAt);
                    } else {
                        // When no row matches, for example once every photo of the group is marked
                        // deleted, the LiveData receives null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays open so the next
                    // compute() can run it again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is released here rather than after each query because compute() reuses
                // it on every recompute.
                _statement.release();
            }
        }.getLiveData();
    }
}
