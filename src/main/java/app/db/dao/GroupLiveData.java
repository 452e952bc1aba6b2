/*
 * Loads at most one Group row through a Room query and exposes it as a lifecycle-aware observable
 * value, computed on the executor passed to the constructor. The first compute call registers an
 * invalidation observer on the database's tracker, so later table changes can start a fresh
 * compute. Each compute runs the same query, copies the first row into a new Group (or yields null
 * when there is no row) and closes the cursor. The query object stays usable for every recompute
 * and is given back only when this instance is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.Group;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class GroupLiveData extends ComputableLiveData {
    /**
     * Supplies both the invalidation tracker and the query runner used by compute.
     */
    public final GroupDaoImpl database;
    /**
     * Created lazily on the first compute and then kept, so it is added to the tracker once per
     * instance.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Shared by every compute call, so it must not be released while this object can still
     * recompute.
     */
    public final RoomSQLiteQuery query;

    public GroupLiveData(GroupDaoImpl database2, Executor executor, RoomSQLiteQuery query2) {
        super(executor);
        this.database = database2;
        this.query = query2;
    }

    @Override
    public Group compute() {
        Group _result;
        // Without this null check, each recompute would register one more observer on the tracker.
        if (this.observer == null) {
            // Invalidates this live data when either table changes
            this.observer = new SectorTableObserver(this, "SGGroup", "GroupDevice");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor _cursor = this.database.database.query(this.query);
        try {
            // Column positions are resolved by name once per compute. getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks any of these columns, and the catch
            // below still closes the cursor.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            // Only the first row is read and any further rows are ignored. An empty result gives
            // null rather than an empty Group.
            if (_cursor.moveToFirst()) {
                Group _tmpResult = new Group();
                Long _tmp = null;
                // A SQL NULL timestamp is passed to the converter as null, because getLong alone
                // would return 0 for it.
                _tmpResult.createdAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt)));
                Long _tmp2 = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _tmpResult.updatedAt = DbValueConverters.fromTimestamp(_tmp2);
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _tmpResult.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                // The id column fills serverId.
                _tmpResult.serverId = _cursor.getLong(_cursorIndexOfAutoId);
                boolean z = true;
                // SQLite stores booleans as integers. Any nonzero value, such as 1 or 2, becomes
                // true, and only 0 becomes false.
                if (_cursor.getInt(_cursorIndexOfMarkDeleted) == 0) {
                    z = false;
                }
                _tmpResult.markDeleted = z;
                _tmpResult.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _tmpResult.name = _cursor.getString(_cursorIndexOfName);
                _tmpResult.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _tmpResult.uuid = _cursor.getString(_cursorIndexOfUuid);
                _tmpResult.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                boolean z2 = true;
                if (_cursor.getInt(_cursorIndexOfUsePhoto) == 0) {
                    z2 = false;
                }
                _tmpResult.usePhoto = z2;
                _tmpResult.isMaster = _cursor.getInt(_cursorIndexOfIsMaster) != 0;
                _cursor.getInt(_cursorIndexOfWarmWhite);
                _tmpResult.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                _cursor.getInt(_cursorIndexOfLevel);
                _tmpResult.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
                _result = _tmpResult;
            } else {
                _result = null;
            }
            _cursor.close();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            throw th;
        }
    }

    @Override
    public void finalize() {
        // Runs when the garbage collector finalizes this unreachable instance. It returns the
        // query to Room's shared pool, so no compute can follow it.
        this.query.release();
    }
}
