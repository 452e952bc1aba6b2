/*
 * Stores DeviceInfo objects as rows of the FirmwareInfo table. The constructor builds three
 * adapters against one RoomDatabase, one each for insert, delete and update, and each write method
 * runs one adapter between beginTransaction and endTransaction. Timestamps go in through
 * DbValueConverters.toTimestamp and come out through fromTimestamp. The device type is kept as the
 * integer from getValue(), and pendingRefresh lives in the downloaded column as 1 or 0.
 * findByDeviceTypeAndModel reads back at most one row by type and model, using the same columns
 * the adapters write.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.Device;
import app.db.entity.DeviceInfo;
import app.db.entity.TimestampedEntity;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceInfoDao_Impl implements ThermostatDao {
    /**
     * Its statement binds only serverId, so a delete removes the row with that id whatever the
     * entity's other fields hold.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceInfo;
    public final EntityInsertionAdapter __insertionAdapterOfDeviceInfo;
    /**
     * Rewrites all nine columns of the row whose id equals serverId; its query sets the conflict
     * rule.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceInfo;
    /**
     * Shared by the three adapters and the query method; every write brackets its adapter call
     * with this object's transaction calls.
     */
    public final RoomDatabase __db;

    /**
     * Deletes the row whose id equals serverId. endTransaction() sits in finally, so it runs even when the
     * adapter throws, while setTransactionSuccessful() is reached only when handle() returns normally.
     */
    @Override
    public void delete(TimestampedEntity entity) {
        // The cast sits before beginTransaction, so an entity that is not a DeviceInfo throws
        // ClassCastException with no transaction opened.
        DeviceInfo deviceInfo = (DeviceInfo) entity;
        __db.beginTransaction();
        try {
            __deletionAdapterOfDeviceInfo.handle(deviceInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same beginTransaction/setTransactionSuccessful/endTransaction order as delete. The row is located by its current serverId.
     */
    @Override
    public void update(TimestampedEntity entity) {
        DeviceInfo deviceInfo = (DeviceInfo) entity;
        __db.beginTransaction();
        try {
            __updateAdapterOfDeviceInfo.handle(deviceInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Each adapter supplies its SQL through createQuery() and fills the placeholders for each
     * entity through bind(), so the column order in each query and the bind indices must match.
     */
    public DeviceInfoDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Placeholders are bound by position in bind() below, so this column list and bind
                // indices 1 to 9 must stay in the same order. nullif stores a serverId of 0 as
                // NULL in `id`, and OR IGNORE skips a conflicting row instead of failing.
                return "INSERT OR IGNORE INTO `FirmwareInfo`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`device_type`,`model`,`firmwareVersion`,`url`,`downloaded`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                DeviceInfo deviceInfo = (DeviceInfo) entity;
                // When the converted timestamp is null the column gets SQL NULL; calling
                // longValue() on it instead would throw NullPointerException.
                Long createdAt = DbValueConverters.toTimestamp(deviceInfo.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAt.longValue());
                }
                Long updatedAt = DbValueConverters.toTimestamp(deviceInfo.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt.longValue());
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(deviceInfo.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAt.longValue());
                }
                statement.bindLong(4, deviceInfo.serverId);
                // deviceType is read without a null check, so a DeviceInfo must have a type before
                // it is inserted or updated, or binding throws NullPointerException.
                statement.bindLong(5, deviceInfo.deviceType.getValue());
                if (deviceInfo.model == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, deviceInfo.model);
                }
                if (deviceInfo.firmwareVersion == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, deviceInfo.firmwareVersion);
                }
                if (deviceInfo.url == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, deviceInfo.url);
                }
                // true is written as 1 and false as 0; findByDeviceTypeAndModel reads any nonzero
                // value back as true.
                statement.bindLong(9, (long) (deviceInfo.pendingRefresh ? 1 : 0));
            }
        };
        new AtomicBoolean(false);
        this.__deletionAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FirmwareInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Only serverId is read, so a DeviceInfo holding just the right id is enough to
                // delete its row.
                statement.bindLong(1, ((DeviceInfo) entity).serverId);
            }
        };
        this.__updateAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Ten placeholders: the nine SET columns in the insert order, then the WHERE id.
                // OR REPLACE means that if the new values break a uniqueness constraint, SQLite
                // deletes the conflicting row rather than failing the update.
                return "UPDATE OR REPLACE `FirmwareInfo` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`device_type` = ?,`model` = ?,`firmwareVersion` = ?,`url` = ?,`downloaded` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                DeviceInfo deviceInfo = (DeviceInfo) entity;
                Long createdAt = DbValueConverters.toTimestamp(deviceInfo.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAt.longValue());
                }
                Long updatedAt = DbValueConverters.toTimestamp(deviceInfo.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt.longValue());
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(deviceInfo.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAt.longValue());
                }
                // Unlike insert, no nullif is applied here, so a serverId of 0 is written to id as
                // 0.
                statement.bindLong(4, deviceInfo.serverId);
                statement.bindLong(5, deviceInfo.deviceType.getValue());
                if (deviceInfo.model == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, deviceInfo.model);
                }
                if (deviceInfo.firmwareVersion == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, deviceInfo.firmwareVersion);
                }
                if (deviceInfo.url == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, deviceInfo.url);
                }
                statement.bindLong(9, (long) (deviceInfo.pendingRefresh ? 1 : 0));
                // The WHERE key repeats index 4, so id is set to the value it already has, and the
                // update can only reach the row that already carries this serverId.
                statement.bindLong(10, deviceInfo.serverId);
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * rowId is taken from the adapter before setTransactionSuccessful(). The return still passes through finally, so endTransaction()
     * runs after it.
     */
    @Override
    public long insert(TimestampedEntity entity) {
        DeviceInfo deviceInfo = (DeviceInfo) entity;
        __db.beginTransaction();
        try {
            // With OR IGNORE, a conflicting row is skipped without an exception, so reaching this
            // line does not prove a new row was written.
            long rowId = this.__insertionAdapterOfDeviceInfo.insertAndReturnId(deviceInfo);
            __db.setTransactionSuccessful();
            return rowId;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the first row matching both type and model, or null if none does. A null model is
     * bound as NULL, and since model = NULL is never true in SQL, a null model always gives null.
     */
    public DeviceInfo findByDeviceTypeAndModel(Device.DeviceType deviceType, String model) {
        // The 2 is the number of arguments; the query is handed back with release() in the finally
        // block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from FirmwareInfo where device_type = ? and model = ?", 2);
        query.bindLong(1, deviceType.getValue());
        if (model == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, model);
        }
        Cursor cursor = this.__db.query(query);
        try {
            // Indices are looked up by name once, before reading; if the result lacks a column,
            // getColumnIndexOrThrow throws IllegalArgumentException.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("device_type");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("model");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("firmwareVersion");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("downloaded");
            DeviceInfo deviceInfo = null;
            // Only the first row is turned into an object, even if several rows share this type
            // and model.
            if (cursor.moveToFirst()) {
                DeviceInfo deviceInfo2 = new DeviceInfo();
                deviceInfo2.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                deviceInfo2.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                Long serverUpdatedAt = cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                deviceInfo2.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt);
                deviceInfo2.serverId = cursor.getLong(columnIndexOrThrow4);
                // The stored integer is the one the adapters wrote from getValue().
                deviceInfo2.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow5));
                deviceInfo2.model = cursor.getString(columnIndexOrThrow6);
                deviceInfo2.firmwareVersion = cursor.getString(columnIndexOrThrow7);
                deviceInfo2.url = cursor.getString(columnIndexOrThrow8);
                deviceInfo2.pendingRefresh = cursor.getInt(columnIndexOrThrow9) != 0;
                deviceInfo = deviceInfo2;
            }
            return deviceInfo;
        } finally {
            // Runs on both the return path and any exception: the cursor is closed first, then the
            // query is released.
            cursor.close();
            query.release();
        }
    }
}
