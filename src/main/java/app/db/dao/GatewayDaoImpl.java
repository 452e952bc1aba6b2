/*
 * Writes Gateway rows through Room. The constructor builds one insertion adapter, two
 * deletion-or-update adapters and a shared statement, all bound to the same RoomDatabase, and each
 * public method hands a single entity to the matching adapter. The insert and update adapters bind
 * the same ten columns in the same order, createdAt through tzOffset, and update adds the id again
 * as an eleventh parameter for its WHERE clause. Each public method takes a TimestampedEntity, but
 * every adapter casts it to Gateway.
 */
package app.db.dao;

import app.db.entity.Gateway;
import app.db.entity.TimestampedEntity;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert, update and delete each run their adapter between beginTransaction() and endTransaction(); setTransactionSuccessful() is reached only if the
 * adapter call returns.
 */
public final class GatewayDaoImpl
implements UnitDao {
    /**
     * Holds a statement that deletes every Gateway row.
     */
    public final SharedSQLiteStatement clearStatement;
    public final RoomDatabase database;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public GatewayDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase){

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // A non-Gateway entity throws ClassCastException here. When called from insert(),
                // that leaves the transaction unmarked, so endTransaction() rolls it back.
                Gateway gateway = (Gateway) entity;
                // Each of the three timestamps is converted to a Long by
                // DbValueConverters.toTimestamp. A null result binds SQL NULL rather than a
                // number.
                Long createdAt = DbValueConverters.toTimestamp(gateway.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(gateway.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(gateway.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAt);
                }
                // The serverId is bound as a plain long. The nullif(?, 0) in the insert SQL turns
                // a serverId of 0 into NULL for the id column.
                statement.bindLong(4, gateway.serverId);
                // A null string binds SQL NULL; a non-null one binds as text.
                String uuid = gateway.uuid;
                if (uuid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, uuid);
                }
                String name = gateway.name;
                if (name == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, name);
                }
                String mac = gateway.mac;
                if (mac == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, mac);
                }
                // The coordinates bind as doubles and tzOffset as a long, with no NULL branch.
                statement.bindDouble(8, gateway.lat);
                statement.bindDouble(9, gateway.lon);
                statement.bindLong(10, gateway.tzOffset);
            }

            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a constraint, such as a duplicate id, is
                // skipped instead of raising an error. Re-inserting a known gateway therefore
                // leaves the stored row unchanged.
                return "INSERT OR IGNORE INTO `Gateway`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`uuid`,`name`,`mac`,`lat`,`lon`,`tzOffset`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase){

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Only the id is bound, so deletion matches on serverId alone and the entity's
                // other fields do not matter.
                long id = ((Gateway) entity).serverId;
                statement.bindLong(1, id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Gateway` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase){

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                Gateway gateway = (Gateway) entity;
                Long createdAt = DbValueConverters.toTimestamp(gateway.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createdAt);
                }
                Long updatedAt = DbValueConverters.toTimestamp(gateway.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(gateway.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, serverUpdatedAt);
                }
                statement.bindLong(4, gateway.serverId);
                String uuid = gateway.uuid;
                if (uuid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, uuid);
                }
                String name = gateway.name;
                if (name == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, name);
                }
                String mac = gateway.mac;
                if (mac == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, mac);
                }
                statement.bindDouble(8, gateway.lat);
                statement.bindDouble(9, gateway.lon);
                statement.bindLong(10, gateway.tzOffset);
                // The same serverId fills both the SET id slot and the WHERE id slot. For example,
                // serverId 42 binds 42 at positions 4 and 11, so the row keeps its id.
                statement.bindLong(11, gateway.serverId);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values collide with another row's unique key, that
                // other row is deleted so this update can complete.
                return "UPDATE OR REPLACE `Gateway` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`uuid` = ?,`name` = ?,`mac` = ?,`lat` = ?,`lon` = ?,`tzOffset` = ? WHERE `id` = ?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(roomDatabase){

            @Override
            public String createQuery() {
                return "DELETE FROM Gateway";
            }
        };
    }

    /**
     * Deletes by id only. A gateway with no matching row changes nothing and raises no error.
     */
    public void delete(TimestampedEntity gateway) {
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(gateway);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row whose id equals the entity's serverId. If no row has that
     * id, nothing is written.
     */
    public void update(TimestampedEntity gateway) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(gateway);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns whatever the insert adapter returns for this row, after setTransactionSuccessful() has run.
     */
    public long insert(TimestampedEntity gateway) {
        this.database.beginTransaction();
        long id;
        try {
            // If the adapter throws, no id is returned, and the exception propagates after
            // endTransaction() has run.
            id = this.insertAdapter.insertAndReturnId(gateway);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
        return id;
    }
}
