/*
 * Links a sector member to a group. To find a stored link during sync, it runs its own SQL through
 * the Room database behind the generated DAO instead of calling a DAO method. queryExisting and
 * findExisting both return the link whose sectorMemberId and groupId match, building it column by
 * column from the first row. copyTimestampsFrom takes the key fields and serverUpdatedAt from the
 * downloaded copy.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.DeviceDao;
import app.db.dao.SectorMemberGroupDaoImpl;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class SectorMemberGroup extends SyncableEntity {

    public long sectorMemberId;
    public long groupId;

    @Override
    public BaseDao getDao() {
        return DataModelManager.INSTANCE.sectorMemberGroupDao();
    }

    /**
     * Does not call super.copyTimestampsFrom, unlike the other entities here; serverUpdatedAt is
     * the only timestamp taken.
     */
    @Override
    public void copyTimestampsFrom (TimestampedEntity data)
    {
        SectorMemberGroup dl = (SectorMemberGroup)data;
        sectorMemberId = dl.sectorMemberId;
        groupId = dl.groupId;
        serverUpdatedAt = dl.serverUpdatedAt;
    }

    @Override
    public SyncableEntity queryExisting()
    {
        return findExisting();
    }

    @Override
    public SectorMemberGroup findExisting()
    {
        DeviceDao dao = DataModelManager.INSTANCE.sectorMemberGroupDao();
        // Throws ClassCastException unless the manager returns the generated
        // SectorMemberGroupDaoImpl, whose __db field gives access to the raw database.
        SectorMemberGroupDaoImpl daoImpl = (SectorMemberGroupDaoImpl) dao;
        SectorMemberGroup result = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from SectorMemberGroup where sectorMemberId = ? and groupId = ?", 2);
        query.bindLong(1, sectorMemberId);
        query.bindLong(2, groupId);
        Cursor cursor = daoImpl.__db.query(query);
        try {
            // Each lookup throws IllegalArgumentException if the column is missing, even when no
            // row matches.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int sectorMemberIdIndex = cursor.getColumnIndexOrThrow("sectorMemberId");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            // Only the first row is read; with no match the method returns null.
            if (cursor.moveToFirst()) {
                result = new SectorMemberGroup();
                // SQL NULL becomes a null Long before the converter, so missing timestamps stay
                // null.
                result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                result.serverId = cursor.getLong(idIndex);
                // markDeleted is stored as an integer, and any nonzero value reads as true.
                result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                result.sectorMemberId = cursor.getLong(sectorMemberIdIndex);
                result.groupId = cursor.getLong(groupIdIndex);
            }
        } finally {
            // Runs even when an exception is thrown, closing the cursor and returning the query to
            // Room's pool.
            cursor.close();
            query.release();
        }
        return result;
    }

}
