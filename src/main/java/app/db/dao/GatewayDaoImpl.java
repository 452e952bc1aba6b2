package app.db.dao;

import app.db.entity.Gateway;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert, update and delete each run their adapter between b() and d(); h() is reached only if the
 * adapter call returns.
 */
public final class GatewayDaoImpl
implements GatewayDao {
    public final SharedSQLiteStatement clearStatement;
    public final RoomDatabase database;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public GatewayDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase){

            @Override
            public void d(SupportSQLiteStatement statement, Object entity) {
                Gateway gateway = (Gateway) entity;
                // A null timestamp is bound as SQL NULL rather than 0.
                Long createdAt = DbValueConverters.toTimestamp(gateway.createdAt);
                if (createdAt == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(gateway.updatedAt);
                if (updatedAt == null) {
                    statement.c.bindNull(2);
                } else {
                    statement.c.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(gateway.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindLong(3, serverUpdatedAt);
                }
                statement.c.bindLong(4, gateway.serverId);
                String uuid = gateway.uuid;
                if (uuid == null) {
                    statement.c.bindNull(5);
                } else {
                    statement.c.bindString(5, uuid);
                }
                String name = gateway.name;
                if (name == null) {
                    statement.c.bindNull(6);
                } else {
                    statement.c.bindString(6, name);
                }
                String mac = gateway.mac;
                if (mac == null) {
                    statement.c.bindNull(7);
                } else {
                    statement.c.bindString(7, mac);
                }
                // Coordinates and tzOffset are primitives, so they are always bound and never
                // NULL.
                statement.c.bindDouble(8, gateway.lat);
                statement.c.bindDouble(9, gateway.lon);
                statement.c.bindLong(10, gateway.tzOffset);
            }

            @Override
            public String b() {
                // nullif(?, 0) stores a serverId of 0 as NULL. OR IGNORE skips a row that breaks a
                // constraint instead of failing.
                return "INSERT OR IGNORE INTO `Gateway`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`uuid`,`name`,`mac`,`lat`,`lon`,`tzOffset`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase){

            @Override
            public void d(SupportSQLiteStatement statement, Object entity) {
                long id = ((Gateway) entity).serverId;
                statement.c.bindLong(1, id);
            }

            @Override
            public String b() {
                return "DELETE FROM `Gateway` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase){

            @Override
            public void d(SupportSQLiteStatement statement, Object entity) {
                Gateway gateway = (Gateway) entity;
                Long createdAt = DbValueConverters.toTimestamp(gateway.createdAt);
                if (createdAt == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(gateway.updatedAt);
                if (updatedAt == null) {
                    statement.c.bindNull(2);
                } else {
                    statement.c.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(gateway.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindLong(3, serverUpdatedAt);
                }
                statement.c.bindLong(4, gateway.serverId);
                String uuid = gateway.uuid;
                if (uuid == null) {
                    statement.c.bindNull(5);
                } else {
                    statement.c.bindString(5, uuid);
                }
                String name = gateway.name;
                if (name == null) {
                    statement.c.bindNull(6);
                } else {
                    statement.c.bindString(6, name);
                }
                String mac = gateway.mac;
                if (mac == null) {
                    statement.c.bindNull(7);
                } else {
                    statement.c.bindString(7, mac);
                }
                statement.c.bindDouble(8, gateway.lat);
                statement.c.bindDouble(9, gateway.lon);
                statement.c.bindLong(10, gateway.tzOffset);
                // Same serverId as index 4, used in the WHERE clause.
                statement.c.bindLong(11, gateway.serverId);
            }

            @Override
            public String b() {
                // OR REPLACE deletes any other row the update would conflict with, rather than
                // aborting.
                return "UPDATE OR REPLACE `Gateway` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`uuid` = ?,`name` = ?,`mac` = ?,`lat` = ?,`lon` = ?,`tzOffset` = ? WHERE `id` = ?";
            }
        };
        // Deletes every Gateway row; nothing here limits it to one device.
        this.clearStatement = new SharedSQLiteStatement(roomDatabase){

            @Override
            public String b() {
                return "DELETE FROM Gateway";
            }
        };
    }

    @Override
    public void delete(Gateway gateway) {
        this.database.b();
        try {
            this.deleteAdapter.e(gateway);
            this.database.h();
        }
        finally {
            this.database.d();
        }
    }

    @Override
    public void update(Gateway gateway) {
        this.database.b();
        try {
            this.updateAdapter.e(gateway);
            this.database.h();
        }
        finally {
            this.database.d();
        }
    }

    /**
     * Returns whatever the insert adapter returns for this row, after h() has run.
     */
    @Override
    public long insert(Gateway gateway) {
        this.database.b();
        long id;
        try {
            id = this.insertAdapter.e(gateway);
            this.database.h();
        }
        finally {
            this.database.d();
        }
        return id;
    }
}
