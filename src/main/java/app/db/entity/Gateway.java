/*
 * Represents a gateway record whose @Expose fields are serialized by Gson, and ties it to the
 * gateway DAO held by DataModelManager. findExisting matches a stored row by uuid regardless of
 * case and builds a fresh Gateway from the cursor. copyTimestampsFrom moves another gateway's data
 * fields onto this one and then runs the base method. Both rely on the other object or the stored
 * row being a Gateway with the listed columns.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.UnitDao;
import app.db.dao.GatewayDaoImpl;
import app.db.dao.DbValueConverters;

public class Gateway extends TimestampedEntity {

    @Expose
    public String uuid;
    @Expose
    public String name;
    @Expose
    public String mac;

    @Expose
    public double lat;
    @Expose
    public double lon;

    /**
     * Read and written in JSON as tz_offset, and stored in the tzOffset column that findExisting
     * reads back.
     */
    @Expose
    @SerializedName("tz_offset")
    public int tzOffset;

    @Override
    public BaseDao getDao() {
        return DataModelManager.INSTANCE.getGatewayDao();
    }

    @Override
    public TimestampedEntity<UnitDao> findExisting() {
        // Downcast to the implementation class to reach its database handle for a hand-written
        // query; any other DAO type here would throw ClassCastException.
        GatewayDaoImpl gatewayDao = (GatewayDaoImpl) DataModelManager.INSTANCE.getGatewayDao();
        Gateway gateway = null;

        // Look up the gateway by its uuid, ignoring case
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Gateway where upper(uuid) = upper(?)", 1);
        // With a null uuid the SQL becomes upper(uuid) = upper(NULL), which is NULL and never
        // true, so no row matches and the method returns null.
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }
        Cursor cursor = gatewayDao.database.query(query);
        try {
            // getColumnIndexOrThrow throws if the Gateway table lacks any of these columns, so a
            // renamed column must be renamed here as well.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int macIndex = cursor.getColumnIndexOrThrow("mac");
            int latIndex = cursor.getColumnIndexOrThrow("lat");
            int lonIndex = cursor.getColumnIndexOrThrow("lon");
            int tzOffsetIndex = cursor.getColumnIndexOrThrow("tzOffset");
            // Only the first row is read, so if two stored uuids differ only in case, whichever
            // row SQLite returns first wins.
            if (cursor.moveToFirst()) {
                gateway = new Gateway();
                gateway.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                gateway.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                gateway.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                // The stored id column holds the server id.
                gateway.serverId = cursor.getLong(idIndex);
                gateway.uuid = cursor.getString(uuidIndex);
                gateway.name = cursor.getString(nameIndex);
                gateway.mac = cursor.getString(macIndex);
                gateway.lat = cursor.getDouble(latIndex);
                gateway.lon = cursor.getDouble(lonIndex);
                gateway.tzOffset = cursor.getInt(tzOffsetIndex);
            }
        } finally {
            // Closing the cursor and releasing the query in finally returns the query to Room's
            // pool even when a column lookup throws.
            cursor.close();
            query.release();
        }
        return gateway;
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Every data field except uuid is copied, so this object keeps the key that findExisting
        // matched on; a non-Gateway argument throws ClassCastException.
        var item = (Gateway)other;
        name = item.name;
        lat = item.lat;
        lon = item.lon;
        tzOffset = item.tzOffset;
        mac = item.mac;

        super.copyTimestampsFrom(other);
    }
}
