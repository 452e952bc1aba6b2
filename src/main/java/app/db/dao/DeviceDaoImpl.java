/*
 * Stores and loads Device rows in a Room database. The constructor builds three entity adapters
 * and one shared statement, which carry out inserts, full-row updates, deletes and bulk sync-state
 * changes; each of those runs inside its own transaction on the calling thread. The lookup methods
 * run hand-written SQL and turn each cursor row back into a Device, or into a DeviceDto that also
 * carries its sector's uuid. One-shot lookups acquire a pooled RoomSQLiteQuery, read the cursor
 * and release both before returning. The LiveData methods instead bind their query once, rerun it
 * on the database's query executor whenever the Device table is reported changed, and release it
 * only in finalize(). Every row-mapping loop looks up the same 44 Device columns by name, so a
 * schema change touches both adapters and every loop.
 */
package app.db.dao;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import app.automation.dto.DeviceDto;
import app.control.PowerState2;
import app.mesh.util.MeshStringUtils;
import java.util.ArrayList;
import java.util.Date;

import org.threeten.bp.LocalDate;
import java.util.List;
import java.util.Set;

/**
 * Implements DeviceDao4. Its adapters and shared statement are final fields created once in the
 * constructor and reused by every call made on this instance, so the SQL each one compiles is
 * shared across calls.
 */
public final class DeviceDaoImpl implements DeviceDao4 {

    /**
     * The database every method goes through. It opens and ends transactions, runs cursor queries,
     * supplies the executor that the LiveData queries compute on, and owns the invalidation
     * tracker their observers register with. It is also passed to each adapter, so they compile
     * their statements against the same database.
     */
    public final RoomDatabase database;

    /**
     * Insertion adapter behind insert(). Its bind() fills the 44 slots of an INSERT OR IGNORE.
     * Despite the field name it holds this adapter, not a Device.
     */
    public final EntityInsertionAdapter device;

    /**
     * Adapter behind delete(). It binds only the device's serverId to the single id placeholder,
     * so no other field of the Device passed in affects which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter deviceDeletion;

    /**
     * Adapter behind update(). It binds 45 values: the 44 columns in the same order as the insert,
     * plus serverId a second time for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter deviceUpdate;

    /**
     * Shared statement behind updateSyncState(). Room compiles it once and hands it out through
     * acquire(). Each acquire must be followed by release(), or the cached statement stays locked
     * and later calls compile a fresh copy instead of reusing it.
     */
    public final SharedSQLiteStatement SyncStatus;

    /**
     * Builds the three adapters and the shared statement against the given database. No SQL runs
     * here; each statement is compiled the first time it is acquired.
     */
    public DeviceDaoImpl(RoomDatabase database) {
        this.database = database;
        // Anonymous insertion adapter. createQuery() supplies the SQL text and bind() fills it
        // from one Device; Room binds each entity passed to insertAndReturnId into that compiled
        // statement.
        this.device = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                // Room passes the entity as Object. The cast means that anything other than a
                // Device fails here with ClassCastException before any slot is bound.
                Device value = (Device) obj;
                // Date fields go through DbValueConverters.toTimestamp. When the converter yields
                // null the slot is bound to SQL NULL, otherwise to the long. The same null check
                // repeats for slots 2, 3, 31, 32 and 33.
                final Long createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    // The Long is unboxed into a primitive only on this branch, after the null
                    // check, so a null converter result never reaches the unboxing.
                    long _tmp2;
                    _tmp2 = createdAt;
                    statement.bindLong(1, _tmp2);
                }
                final Long updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    long _tmp7;
                    _tmp7 = updatedAt;
                    statement.bindLong(2, _tmp7);
                }
                final Long serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    long _tmp9;
                    _tmp9 = serverUpdatedAt;
                    statement.bindLong(3, _tmp9);
                }
                long _tmp12;
                // serverId fills slot 4, the id column. createQuery wraps that slot in nullif, so
                // the stored id differs from this long only when the long is 0.
                _tmp12 = value.serverId;
                statement.bindLong(4, _tmp12);
                long _tmp13;
                // Booleans are stored as integers: true binds 1 and false binds 0. The loaders
                // read any non-zero value as true. The same encoding is used for countdownEnabled,
                // targetCountdownEnabled, circadianEnabled, targetCircadianEnabled and isLive.
                _tmp13 = value.markDeleted ? 1L : 0L;
                statement.bindLong(5, _tmp13);
                long _tmp14;
                // syncState is stored as the long that DbValueConverters.fromSyncState returns.
                // Loaders decode it with toSyncState, and updateSyncState and findBySyncState
                // compare against values from the same converter, so all of these must agree on
                // the encoding.
                _tmp14 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp14);
                // Nullable strings such as broadcastName bind NULL when null.
                // findBySectorIdAndBroadcastName compares this column with =, so a row stored with
                // NULL here is never returned by that lookup.
                final String broadcastName = value.broadcastName;
                if (broadcastName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, broadcastName);
                }
                long _tmp15;
                // meshId fills slot 8 as a long. Every loader reads it back with getInt, and
                // findByMeshIdAndSectorId filters on it.
                _tmp15 = value.meshId;
                statement.bindLong(8, _tmp15);
                final String uuid = value.uuid;
                if (uuid == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, uuid);
                }
                final String deviceUuid = value.deviceUuid;
                if (deviceUuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, deviceUuid);
                }
                final String name = value.name;
                if (name == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, name);
                }
                long _tmp16;
                // hash is widened to long for slot 12 and read back with getInt by every loader.
                _tmp16 = (long) value.hash;
                statement.bindLong(12, _tmp16);
                // resetKey is stored as a BLOB in slot 13. A null array stores NULL, and getBlob
                // hands back null for it when the row is loaded.
                final byte[] resetKey = value.resetKey;
                if (resetKey == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindBlob(13, resetKey);
                }
                long _tmp17;
                // deviceType is stored as the number from its getValue(). getValue is called with
                // no null check, so deviceType must be set before insert or update. Loaders
                // rebuild it with Device.DeviceType.fromInt, and the type filters in the sector
                // queries compare against this stored number.
                _tmp17 = (long) value.deviceType.getValue();
                statement.bindLong(14, _tmp17);
                // firmwareVersion is read through its getter twice, once for the null check and
                // once for binding.
                if (value.getFirmwareVersion() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getFirmwareVersion());
                }
                long _tmp18;
                // countdownTime is taken from getCountdownTime(), while the loaders write the
                // countdownTime field directly.
                _tmp18 = (long) value.getCountdownTime();
                statement.bindLong(16, _tmp18);
                long _tmp19;
                _tmp19 = value.countdownEnabled ? 1L : 0L;
                statement.bindLong(17, _tmp19);
                long _tmp20;
                _tmp20 = DbValueConverters.fromRelayMode(value.relayMode);
                statement.bindLong(18, _tmp20);
                long _tmp21;
                _tmp21 = value.targetCountdownEnabled ? 1L : 0L;
                statement.bindLong(19, _tmp21);
                long _tmp22;
                // cctApplication is stored as a long in slot 20 and read back with getInt.
                _tmp22 = (long) value.cctApplication;
                statement.bindLong(20, _tmp22);
                long _tmp23;
                // Slot 21 stores isCircadianEnabled(). The loaders in this class read the
                // circadianEnabled column but do not assign it, so a reloaded Device does not get
                // this value from its row.
                _tmp23 = value.isCircadianEnabled() ? 1L : 0L;
                statement.bindLong(21, _tmp23);
                long _tmp24;
                _tmp24 = value.targetCircadianEnabled ? 1L : 0L;
                statement.bindLong(22, _tmp24);
                long _tmp25;
                // sectorId fills slot 23. Every sector query filters on this column, and
                // findBySyncState joins it to Sector.id.
                _tmp25 = value.sectorId;
                statement.bindLong(23, _tmp25);
                long _tmp26;
                // Slots 24 to 26 hold the power state, stored level and stored warm white. They
                // are taken from getPowerState(), getStoredLevel() and getStoredWarmWhite(), not
                // read from fields.
                _tmp26 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(24, _tmp26);
                long _tmp27;
                _tmp27 = (long) value.getStoredLevel();
                statement.bindLong(25, _tmp27);
                long _tmp28;
                _tmp28 = (long) value.getStoredWarmWhite();
                statement.bindLong(26, _tmp28);
                long _tmp29;
                _tmp29 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(27, _tmp29);
                long _tmp30;
                _tmp30 = (long) value.getStoredLevel();
                statement.bindLong(28, _tmp30);
                long _tmp31;
                _tmp31 = (long) value.getStoredWarmWhite();
                statement.bindLong(29, _tmp31);
                long _tmp32;
                // retryCount is stored in slot 30 and read back with getInt.
                _tmp32 = (long) value.retryCount;
                statement.bindLong(30, _tmp32);
                final Long lastResponseTime = DbValueConverters.toTimestamp(value.lastResponseTime);
                if (lastResponseTime == null) {
                    statement.bindNull(31);
                } else {
                    long _tmp33;
                    _tmp33 = lastResponseTime;
                    statement.bindLong(31, _tmp33);
                }
                final Long lastGwResponseTime = DbValueConverters.toTimestamp(value.lastGwResponseTime);
                if (lastGwResponseTime == null) {
                    statement.bindNull(32);
                } else {
                    long _tmp36;
                    _tmp36 = lastGwResponseTime;
                    statement.bindLong(32, _tmp36);
                }
                final Long lastSyncDate = DbValueConverters.toTimestamp(value.lastSyncDate);
                if (lastSyncDate == null) {
                    statement.bindNull(33);
                } else {
                    long _tmp37;
                    _tmp37 = lastSyncDate;
                    statement.bindLong(33, _tmp37);
                }
                long _tmp38;
                // ledType, like syncState, relayMode, the power states and status, is encoded
                // through a DbValueConverters method. Changing one of those encodings changes what
                // rows already stored decode to.
                _tmp38 = DbValueConverters.fromLedType(value.ledType);
                statement.bindLong(34, _tmp38);
                long _tmp39;
                // timerToUpdate is stored in slot 35 as a plain integer.
                _tmp39 = (long) value.timerToUpdate;
                statement.bindLong(35, _tmp39);
                long _tmp40;
                // isLive stores isStoredLive(). observeLiveDeviceCount counts rows where this
                // column equals 1, which is the value that true binds to.
                _tmp40 = value.isStoredLive() ? 1L : 0L;
                statement.bindLong(36, _tmp40);
                double _tmp41;
                // minLevel is bound as a double in slot 37, and the loaders read it back with
                // getFloat.
                _tmp41 = (double) value.minLevel;
                statement.bindDouble(37, _tmp41);
                long _tmp42;
                // maxLevel comes from getMaxLevel() and is stored as an integer. minLevel and
                // startUpLevel, on either side of it, are stored as doubles.
                _tmp42 = (long) value.getMaxLevel();
                statement.bindLong(38, _tmp42);
                double _tmp43;
                _tmp43 = (double) value.startUpLevel;
                statement.bindDouble(39, _tmp43);
                long _tmp44;
                // status is stored through fromDeviceStatus. getActiveDevicesBySector selects rows
                // whose stored status is 1, so that query depends on this encoding.
                _tmp44 = DbValueConverters.fromDeviceStatus(value.status);
                statement.bindLong(40, _tmp44);
                final String qrCode = value.qrCode;
                if (qrCode == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, qrCode);
                }
                long _tmp45;
                // powerOnButtonIndex and smartPushButtonOption fill slots 42 and 43 as plain
                // integers.
                _tmp45 = (long) value.powerOnButtonIndex;
                statement.bindLong(42, _tmp45);
                long _tmp46;
                _tmp46 = value.smartPushButtonOption;
                statement.bindLong(43, _tmp46);
                // lastMotionDetected is the one date stored as text. DateConverter.formatDate
                // produces the string, and a null result binds NULL. Loaders read the text with
                // getString and pass it to DateConverter.parseDate, so formatDate and parseDate
                // must stay inverses of each other.
                final String _tmpDate = DateConverter.formatDate(value.lastMotionDetected);
                if (_tmpDate == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, _tmpDate);
                }
            }

            @Override
            public String createQuery() {
                // The 44 placeholders map one to one, in order, onto the column list, and bind()
                // above binds slots 1 to 44 in that same order. Adding, removing or moving a
                // column means changing both places together. nullif(?, 0) on id stores a serverId
                // of 0 as NULL instead of 0. INSERT OR IGNORE skips a row that would break a
                // uniqueness constraint and keeps the existing row, with no error.
                return "INSERT OR IGNORE INTO `Device`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`broadcastName`,`meshId`,`uuid`,`deviceUuid`,`name`,`hash`,`resetKey`,`deviceType`,`firmwareVersion`,`countdownTime`,`countdownEnabled`,`relayMode`,`targetCountdownEnabled`,`cctApplication`,`circadianEnabled`,`targetCircadianEnabled`,`sectorId`,`power`,`level`,`warmWhite`,`targetPower`,`targetLevel`,`targetWarmWhite`,`retryCount`,`lastResponseTime`,`lastGwResponseTime`,`lastSyncDate`,`ledType`,`timerToUpdate`,`isLive`,`minLevel`,`maxLevel`,`startUpLevel`,`status`,`qrCode`,`powerOnButtonIndex`,`smartPushButtonOption`,`lastMotionDetected`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        // Delete adapter. Its handle() returns the number of rows removed, and delete() ignores
        // that count, so deleting a device that has no row does nothing and raises no error.
        this.deviceDeletion = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Matches on id only. markDeleted is not checked, so the row is removed outright
                // whether or not it is flagged as deleted.
                return "DELETE FROM `Device` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                long _tmp47;
                // serverId is the key, the same field that fills the id column on insert.
                _tmp47 = ((Device) obj).serverId;
                statement.bindLong(1, _tmp47);
            }
        };
        // Update adapter. Its createQuery and bind must stay in step with the insert adapter's
        // column order for slots 1 to 44.
        this.deviceUpdate = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // On UPDATE OR REPLACE, if the new values break a uniqueness constraint, SQLite
                // deletes the other conflicting row and applies this update instead of failing.
                // The trailing id placeholder is slot 45. Slot 4 sets id to the same serverId, so
                // the key itself is not changed by this statement.
                return "UPDATE OR REPLACE `Device` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`broadcastName` = ?,`meshId` = ?,`uuid` = ?,`deviceUuid` = ?,`name` = ?,`hash` = ?,`resetKey` = ?,`deviceType` = ?,`firmwareVersion` = ?,`countdownTime` = ?,`countdownEnabled` = ?,`relayMode` = ?,`targetCountdownEnabled` = ?,`cctApplication` = ?,`circadianEnabled` = ?,`targetCircadianEnabled` = ?,`sectorId` = ?,`power` = ?,`level` = ?,`warmWhite` = ?,`targetPower` = ?,`targetLevel` = ?,`targetWarmWhite` = ?,`retryCount` = ?,`lastResponseTime` = ?,`lastGwResponseTime` = ?,`lastSyncDate` = ?,`ledType` = ?,`timerToUpdate` = ?,`isLive` = ?,`minLevel` = ?,`maxLevel` = ?,`startUpLevel` = ?,`status` = ?,`qrCode` = ?,`powerOnButtonIndex` = ?,`smartPushButtonOption` = ?,`lastMotionDetected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                // Slots 1 to 44 are bound exactly as in the insert adapter's bind(). The two
                // methods must be edited together so that the SET list keeps matching.
                Device value = (Device) obj;
                final Long createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
                    long _tmp50;
                    _tmp50 = createdAt;
                    statement.bindLong(1, _tmp50);
                }
                final Long updatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    long _tmp53;
                    _tmp53 = updatedAt;
                    statement.bindLong(2, _tmp53);
                }
                final Long serverUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    statement.bindNull(3);
                } else {
                    long _tmp55;
                    _tmp55 = serverUpdatedAt;
                    statement.bindLong(3, _tmp55);
                }
                long _tmp58;
                _tmp58 = value.serverId;
                statement.bindLong(4, _tmp58);
                long _tmp59;
                _tmp59 = value.markDeleted ? 1L : 0L;
                statement.bindLong(5, _tmp59);
                long _tmp60;
                _tmp60 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp60);
                final String broadcastName = value.broadcastName;
                if (broadcastName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, broadcastName);
                }
                long _tmp61;
                _tmp61 = value.meshId;
                statement.bindLong(8, _tmp61);
                final String uuid = value.uuid;
                if (uuid == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, uuid);
                }
                final String deviceUuid = value.deviceUuid;
                if (deviceUuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, deviceUuid);
                }
                final String name = value.name;
                if (name == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, name);
                }
                long _tmp62;
                _tmp62 = (long) value.hash;
                statement.bindLong(12, _tmp62);
                final byte[] resetKey = value.resetKey;
                if (resetKey == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindBlob(13, resetKey);
                }
                long _tmp63;
                _tmp63 = (long) value.deviceType.getValue();
                statement.bindLong(14, _tmp63);
                if (value.getFirmwareVersion() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getFirmwareVersion());
                }
                long _tmp64;
                _tmp64 = (long) value.getCountdownTime();
                statement.bindLong(16, _tmp64);
                long _tmp65;
                _tmp65 = value.countdownEnabled ? 1L : 0L;
                statement.bindLong(17, _tmp65);
                long _tmp66;
                _tmp66 = DbValueConverters.fromRelayMode(value.relayMode);
                statement.bindLong(18, _tmp66);
                long _tmp67;
                _tmp67 = value.targetCountdownEnabled ? 1L : 0L;
                statement.bindLong(19, _tmp67);
                long _tmp68;
                _tmp68 = (long) value.cctApplication;
                statement.bindLong(20, _tmp68);
                long _tmp69;
                _tmp69 = value.isCircadianEnabled() ? 1L : 0L;
                statement.bindLong(21, _tmp69);
                long _tmp70;
                _tmp70 = value.targetCircadianEnabled ? 1L : 0L;
                statement.bindLong(22, _tmp70);
                long _tmp71;
                _tmp71 = value.sectorId;
                statement.bindLong(23, _tmp71);
                long _tmp72;
                _tmp72 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(24, _tmp72);
                long _tmp73;
                _tmp73 = (long) value.getStoredLevel();
                statement.bindLong(25, _tmp73);
                long _tmp74;
                _tmp74 = (long) value.getStoredWarmWhite();
                statement.bindLong(26, _tmp74);
                long _tmp75;
                _tmp75 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(27, _tmp75);
                long _tmp76;
                _tmp76 = (long) value.getStoredLevel();
                statement.bindLong(28, _tmp76);
                long _tmp77;
                _tmp77 = (long) value.getStoredWarmWhite();
                statement.bindLong(29, _tmp77);
                long _tmp78;
                _tmp78 = (long) value.retryCount;
                statement.bindLong(30, _tmp78);
                final Long lastResponseTime = DbValueConverters.toTimestamp(value.lastResponseTime);
                if (lastResponseTime == null) {
                    statement.bindNull(31);
                } else {
                    long _tmp79;
                    _tmp79 = lastResponseTime;
                    statement.bindLong(31, _tmp79);
                }
                final Long lastGwResponseTime = DbValueConverters.toTimestamp(value.lastGwResponseTime);
                if (lastGwResponseTime == null) {
                    statement.bindNull(32);
                } else {
                    long _tmp82;
                    _tmp82 = lastGwResponseTime;
                    statement.bindLong(32, _tmp82);
                }
                final Long lastSyncDate = DbValueConverters.toTimestamp(value.lastSyncDate);
                if (lastSyncDate == null) {
                    statement.bindNull(33);
                } else {
                    long _tmp83;
                    _tmp83 = lastSyncDate;
                    statement.bindLong(33, _tmp83);
                }
                long _tmp84;
                _tmp84 = DbValueConverters.fromLedType(value.ledType);
                statement.bindLong(34, _tmp84);
                long _tmp85;
                _tmp85 = (long) value.timerToUpdate;
                statement.bindLong(35, _tmp85);
                long _tmp86;
                _tmp86 = value.isStoredLive() ? 1L : 0L;
                statement.bindLong(36, _tmp86);
                double _tmp87;
                _tmp87 = (double) value.minLevel;
                statement.bindDouble(37, _tmp87);
                long _tmp88;
                _tmp88 = (long) value.getMaxLevel();
                statement.bindLong(38, _tmp88);
                double _tmp89;
                _tmp89 = (double) value.startUpLevel;
                statement.bindDouble(39, _tmp89);
                long _tmp90;
                _tmp90 = DbValueConverters.fromDeviceStatus(value.status);
                statement.bindLong(40, _tmp90);
                final String qrCode = value.qrCode;
                if (qrCode == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, qrCode);
                }
                long _tmp91;
                _tmp91 = (long) value.powerOnButtonIndex;
                statement.bindLong(42, _tmp91);
                long _tmp92;
                _tmp92 = value.smartPushButtonOption;
                statement.bindLong(43, _tmp92);
                final String _tmpDate2 = DateConverter.formatDate(value.lastMotionDetected);
                if (_tmpDate2 == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, _tmpDate2);
                }
                long _tmp93;
                // Slot 45 feeds WHERE id = ?. A Device whose serverId matches no row updates
                // nothing, and update() still commits.
                _tmp93 = value.serverId;
                statement.bindLong(45, _tmp93);
            }
        };
        new AtomicBoolean(false);
        // Shared statement for bulk sync-state changes. Unlike the adapters it has no bind() of
        // its own, so updateSyncState binds its two values by hand on each call.
        this.SyncStatus = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second is the state to match.
                // Every row in the table that has the old state changes, whatever its sector or
                // markDeleted flag.
                return "Update Device set syncState = ? where syncState = ?";
            }
        };
    }

    /**
     * Moves every device in fromState to toState with one UPDATE. With fromState A and toState B,
     * B is bound to slot 1 and A to slot 2. When the two are equal, the statement still runs and
     * rewrites the matching rows with their own value.
     */
    @Override
    public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
        // Acquired before the transaction starts, so both exit paths below release it after
        // endTransaction().
        final SupportSQLiteStatement _stmt = this.SyncStatus.acquire();
        // beginTransaction() is always matched by endTransaction(): on the normal path after the try, and in the catch before
        // rethrowing. setTransactionSuccessful() runs only once the statement has run without throwing.
        database.beginTransaction();
        try {
            long _tmp;
            // toState goes to slot 1 (the SET value) and fromState to slot 2 (the WHERE value).
            // Swapping the two would move rows the opposite way.
            _tmp = DbValueConverters.fromSyncState(toState);
            _stmt.bindLong(1, _tmp);
            long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(fromState);
            _stmt.bindLong(2, _tmp_1);
            // The affected-row count returned here is dropped, so callers cannot tell whether any
            // row changed.
            _stmt.executeUpdateDelete();
            // Marks the transaction for commit only after the update has returned. Without this
            // call, endTransaction() would roll the change back.
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Failure path. The transaction ends without having been marked successful, so the
            // update is rolled back; the statement is then released and the original error
            // rethrown.
            database.endTransaction();
            SyncStatus.release(_stmt);
            throw e;
        }
        // Normal path: commits, then hands the statement back to SharedSQLiteStatement for reuse.
        database.endTransaction();
        SyncStatus.release(_stmt);
    }

    /**
     * Removes one device's row by serverId inside its own transaction. The TimestampedEntity
     * parameter must actually be a Device.
     */
    @Override
    public void delete(TimestampedEntity device) {
        // The finally block ensures endTransaction() follows beginTransaction() even when the cast or the delete throws. setTransactionSuccessful()
        // is reached only when the delete returns normally.
        database.beginTransaction();
        try {
            // The cast is inside the try, so a non-Device argument throws after beginTransaction,
            // and the finally block still ends the transaction with nothing written.
            this.deviceDeletion.handle((Device) device);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

  /**
   * Loads every device in the given sync state, each with its sector's uuid, as DeviceDto objects.
   * The query runs synchronously on the calling thread.
   */
  @Override
  public List<DeviceDto> findBySyncState(final SyncableEntity.SyncState state) {
    // With the inner join, a device whose sectorId matches no Sector row is left out even if its
    // syncState matches. Only Device columns and one aliased Sector column are selected, so the
    // names id and uuid below refer to Device columns; the alias sectorUuid keeps the Sector uuid
    // from clashing with Device.uuid.
    final String _sql = "SELECT Device.*, Sector.uuid as sectorUuid FROM Device inner join Sector on Sector.id = Device.sectorId where Device.syncState = ?";
    // RoomSQLiteQuery.acquire takes a query object for one argument from Room's shared pool. The
    // finally block releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The state is encoded with fromSyncState, the same converter used when rows are written, so
    // the comparison is between stored numbers.
    _statement.bindLong(_argIndex, DbValueConverters.fromSyncState(state));
    // database.query runs on the calling thread and returns an open cursor, which the finally
    // block must close.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a name is missing, so a renamed column fails here rather than
      // reading the wrong value.
      final int _cursorIndexOfAtime = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUtime = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfStime = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNonceOrHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetkey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnable = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnable = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnable = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnable = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      // sectorUuid is the alias given in the SQL above; renaming it in one place means renaming it
      // in the other.
      final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      // Pre-sizes the list to the row count. With no matching rows the method returns an empty
      // list, not null.
      final List<DeviceDto> _result = new ArrayList<DeviceDto>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once. The query has no
      // ORDER BY, so rows come in whatever order SQLite returns them.
      while (_cursor.moveToNext()) {
        final DeviceDto _item;
        _item = new DeviceDto();
        final Long _tmp_1;
        // A NULL timestamp is kept as a null Long rather than read with getLong, which would
        // return 0; the converter then receives null.
        if (_cursor.isNull(_cursorIndexOfAtime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAtime);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUtime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUtime);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfStime);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);
        // The id column goes into serverId, matching how the adapters bind serverId to id.
        _item.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        // Any non-zero integer reads as true, so a value other than 1 written by other code still
        // counts as set.
        _item.markDeleted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
        // Decoded with toSyncState, the inverse of the fromSyncState used when binding.
        _item.syncState = DbValueConverters.toSyncState(_tmp_5);
        _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.hash = _cursor.getInt(_cursorIndexOfNonceOrHash);
        // getBlob returns null for a NULL column, so resetKey may be null on the returned object.
        _item.resetKey = _cursor.getBlob(_cursorIndexOfResetkey);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeviceType);
        // A NULL deviceType reads as 0 through getInt, and that 0 is what fromInt receives.
        _item.deviceType = Device.DeviceType.fromInt(_tmp_6);
        _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCountdownEnable);
        _item.countdownEnabled = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfRelayMode);
        _item.relayMode = Device.RelayMode.fromInt(_tmp_8);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfTargetCountdownEnable);
        _item.targetCountdownEnabled = _tmp_9 != 0;
        _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_10;
        // circadianEnabled is read into _tmp_10 but never assigned to the DTO, so the DTO's value
        // is not taken from this row.
        _tmp_10 = _cursor.getInt(_cursorIndexOfCircadianEnable);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfTargetCircadianEnable);
        _item.targetCircadianEnabled = _tmp_11 != 0;
        _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfPower);
        // power is assigned directly from the decoded state, while the target values below go
        // through setters.
        _item.power = DbValueConverters.toPowerState(_tmp_12);
        // level goes through setLevel rather than a field write, so whatever that setter does runs
        // during loading.
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfTargetPower);
        // The target power, level and warm white are applied through setters with false as the
        // second argument, as in every loader in this class.
        _item.setTargetPowerState(DbValueConverters.toPowerState(_tmp_13), false);
        _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_14);
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_15);
        final Long _tmp_16;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_16);
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfLedType);
        _item.ledType = DbValueConverters.toLedType(_tmp_17);
        _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLive);
        _item.isLive = _tmp_18 != 0;
        // minLevel and startUpLevel are read with getFloat, although they are bound as doubles.
        _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = Device.DeviceStatus.fromInt(_tmp_19);
        _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        // parseDate receives the raw text, or null when the column is NULL, since getString
        // returns null there.
        _item.lastMotionDetected = DateConverter.parseDate(_tmp_20);
        // sectorUuid exists only on DeviceDto and comes from the joined Sector row.
        _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including an exception
      // thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes every column of an existing device row, matched by serverId, inside its own
   * transaction.
   */
  @Override
  public void update(final TimestampedEntity obj) {
    // The cast happens before beginTransaction, so a non-Device argument fails without opening a
    // transaction.
    final Device device = (Device) obj;
    database.beginTransaction();
    try {
      // handle returns how many rows changed. The count is dropped, so updating a device that has
      // no row succeeds without any signal.
      deviceUpdate.handle(device);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts one device inside its own transaction and returns the row id the adapter reports.
   */
  @Override
  public long insert(final TimestampedEntity obj) {
    final Device device = (Device) obj;
    database.beginTransaction();
    try {
      // insertAndReturnId returns the new rowid. Because the SQL is INSERT OR IGNORE, a
      // conflicting row is skipped, and Android's executeInsert then reports -1 instead of an id.
      final long _result = this.device.insertAndReturnId(device);
      database.setTransactionSuccessful();
      // The id is returned from inside the try. The finally block still ends, and so commits, the
      // transaction before the caller receives the id.
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the device with this id unless it is flagged as deleted. Returns null when there is no
   * such row or when markDeleted is set.
   */
  public Device getDeviceById(final long deviceId) {
    // markDeleted = 0 hides soft-deleted rows. getDeviceByIdIncludingDeleted runs the same lookup
    // without that condition.
    final String _sql = "SELECT * From Device where id = ? and markDeleted = 0";
    // Pooled query for one argument, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAtime = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUtime = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfStime = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNonceOrHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetkey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnable = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnable = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnable = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnable = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // Only the first row is mapped; any further rows the cursor holds are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAtime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAtime);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUtime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUtime);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfStime);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        // The id column fills serverId, the field the adapters bind to id.
        _result.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        _result.syncState = DbValueConverters.toSyncState(_tmp_4);
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfNonceOrHash);
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetkey);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceType);
        _result.deviceType = Device.DeviceType.fromInt(_tmp_5);
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCountdownEnable);
        _result.countdownEnabled = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfRelayMode);
        _result.relayMode = Device.RelayMode.fromInt(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfTargetCountdownEnable);
        _result.targetCountdownEnabled = _tmp_8 != 0;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_9;
        // circadianEnabled is read into _tmp_9 and not assigned, as in the other loaders.
        _tmp_9 = _cursor.getInt(_cursorIndexOfCircadianEnable);
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfTargetCircadianEnable);
        _result.targetCircadianEnabled = _tmp_10 != 0;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfPower);
        _result.power = DbValueConverters.toPowerState(_tmp_11);
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfTargetPower);
        _result.setTargetPowerState(DbValueConverters.toPowerState(_tmp_12), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_13);
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_14);
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_15);
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfLedType);
        _result.ledType = DbValueConverters.toLedType(_tmp_16);
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsLive);
        _result.isLive = _tmp_17 != 0;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = Device.DeviceStatus.fromInt(_tmp_18);
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        _result.lastMotionDetected = DateConverter.parseDate(_tmp_19);
      } else {
        // With no row, null is returned, not an empty Device.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns both resources on success, on a null
      // result and on an exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the first non-deleted device in a sector that has the given broadcastName, or returns
   * null.
   */
  public Device findBySectorIdAndBroadcastName(final long sectorId, final String broadcastName) {
    // In SQL, equality with a bound NULL is never true, so a null broadcastName always yields
    // null, even when rows store NULL in that column. The query has no ORDER BY, so when several
    // rows match, SQLite decides which comes first.
    final String _sql = "SELECT * From Device where sectorId = ? and broadcastName = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // sectorId is bound to slot 1 and broadcastName to slot 2, matching the order of the
    // placeholders in the SQL.
    _statement.bindLong(_argIndex, sectorId);
    _argIndex = 2;
    if (broadcastName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, broadcastName);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnabled1 = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPowerState = _cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartupLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // moveToFirst is false for an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final boolean _tmp_3;
        // The query matches only markDeleted = 0, so this always yields false here.
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfHash);
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
        _result.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _result.countdownEnabled = _tmp_4;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _result.targetCountdownEnabled = _tmp_5;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        // The circadianEnabled value is fetched and discarded.
        _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled1) != 0;
        _result.targetCircadianEnabled = _tmp_6;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        _result.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPowerState)), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_7);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_9);
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsLive) != 0;
        _result.isLive = _tmp_10;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartupLevel);
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final LocalDate _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        // An absent motion date arrives as a null string from getString before parseDate sees it.
        _tmp_11 = DateConverter.parseDate(_tmp_12);
        _result.lastMotionDetected = _tmp_11;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the first non-deleted device in a sector with the given mesh id, or returns null. The
   * parameters put sectorId first, but the SQL expects meshId first, and the binding below handles
   * the swap.
   */
  public Device findByMeshIdAndSectorId(final long sectorId, final int meshId) {
    final String _sql = "SELECT * From Device where meshId = ? and sectorId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Slot 1 is meshId and slot 2 is sectorId, following the SQL text rather than the parameter
    // order. A call with sectorId 4 and meshId 17 binds 17 first and 4 second.
    _statement.bindLong(_argIndex, meshId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sectorId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnabled1 = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPowerState = _cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartupLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // Only the first match is mapped; extra rows sharing the mesh id and sector are not read.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final boolean _tmp_3;
        // Always false here, since the WHERE clause requires markDeleted = 0.
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        // meshId is read back with getInt, the same width as the int parameter this lookup filters
        // on.
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfHash);
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
        _result.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _result.countdownEnabled = _tmp_4;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _result.targetCountdownEnabled = _tmp_5;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        // The circadianEnabled column is read and its value dropped.
        _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled1) != 0;
        _result.targetCircadianEnabled = _tmp_6;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        _result.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPowerState)), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_7);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_9);
        // ledType is decoded with toLedType, the inverse of the fromLedType used when binding.
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsLive) != 0;
        _result.isLive = _tmp_10;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartupLevel);
        // status is rebuilt with Device.DeviceStatus.fromInt from the number stored by
        // fromDeviceStatus.
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final LocalDate _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        _tmp_11 = DateConverter.parseDate(_tmp_12);
        _result.lastMotionDetected = _tmp_11;
      } else {
        // No row, or only deleted rows, for this mesh id and sector gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Returns a sector's non-deleted devices, minus two device types, sorted by name. It runs
   * synchronously and does not return null.
   */
  public List<Device> getDevicesBySectorId(long sectorId) {
    // Device types 11 and 19 are excluded by their stored numbers. lower(name) sorts without
    // regard to ASCII case, and rows with a NULL name sort first.
    final String selectSql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType NOT IN (11, 19) order by lower(name)";
    // Pooled query for one argument, released in the finally block together with the cursor.
    final RoomSQLiteQuery selectQuery = RoomSQLiteQuery.acquire(selectSql, 1);
    int _argIndex = 1;
    selectQuery.bindLong(_argIndex, sectorId);
    final Cursor selectCursor = database.query(selectQuery);
    try {
      final int _cursorindexOfCreatedAt = selectCursor.getColumnIndexOrThrow("createdAt");
      final int _cursorindexOfUpdatedAt = selectCursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorindexOfServerUpdatedAt = selectCursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorindexOfServerId = selectCursor.getColumnIndexOrThrow("id");
      final int _cursorindexOfMarkDeleted = selectCursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorindexOfSyncState = selectCursor.getColumnIndexOrThrow("syncState");
      final int _cursorindexOfBroadcastName = selectCursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorindexOfMeshId = selectCursor.getColumnIndexOrThrow("meshId");
      final int _cursorindexOfUuid = selectCursor.getColumnIndexOrThrow("uuid");
      final int _cursorindexOfDeviceUuid = selectCursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorindexOfName = selectCursor.getColumnIndexOrThrow("name");
      final int _cursorindexOfHash = selectCursor.getColumnIndexOrThrow("hash");
      final int _cursorindexOfResetKey = selectCursor.getColumnIndexOrThrow("resetKey");
      final int _cursorindexOfDeviceType = selectCursor.getColumnIndexOrThrow("deviceType");
      final int _cursorindexOfFirmwareVersion = selectCursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorindexOfCountdownTime = selectCursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorindexOfCountdownEnabled = selectCursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorindexOfRelayMode = selectCursor.getColumnIndexOrThrow("relayMode");
      final int _cursorindexOfTargetCountdownEnabled = selectCursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorindexOfCctApplication = selectCursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorindexOfCircadianEnabled = selectCursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorindexOfTargetCircadianEnabled = selectCursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorindexOfSectorId = selectCursor.getColumnIndexOrThrow("sectorId");
      final int _cursorindexOfPower = selectCursor.getColumnIndexOrThrow("power");
      final int _cursorindexOfLevel = selectCursor.getColumnIndexOrThrow("level");
      final int _cursorindexOfWarmWhite = selectCursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorindexOfNextPower = selectCursor.getColumnIndexOrThrow("targetPower");
      final int _cursorindexOfNextLevel = selectCursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorindexOfNextWarmWhite = selectCursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorindexOfRetryCount = selectCursor.getColumnIndexOrThrow("retryCount");
      final int _cursorindexOfLastResponseTime = selectCursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorindexOfLastGwResponseTime = selectCursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorindexOfLastSyncDate = selectCursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorindexOfLedType = selectCursor.getColumnIndexOrThrow("ledType");
      final int _cursorindexOfTimerToUpdate = selectCursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorindexOfIsLive = selectCursor.getColumnIndexOrThrow("isLive");
      final int _cursorindexOfMinLevel = selectCursor.getColumnIndexOrThrow("minLevel");
      final int _cursorindexOfMaxLevel = selectCursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorindexOfStartUpLevel = selectCursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorindexOfStatus = selectCursor.getColumnIndexOrThrow("status");
      final int _cursorindexOfQrCode = selectCursor.getColumnIndexOrThrow("qrCode");
      final int _cursorindexOfPowerOnButtonIndex = selectCursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorindexOfSmartPushButtonOption = selectCursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorindexOfLastMotionDetected = selectCursor.getColumnIndexOrThrow("lastMotionDetected");
      // An empty sector yields an empty list.
      final List<Device> _result = new ArrayList<Device>(selectCursor.getCount());
      // Rows arrive sorted by the ORDER BY and are added to the list in that order.
      while (selectCursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        final Long _tmpCreatedAt;
        if (selectCursor.isNull(_cursorindexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = selectCursor.getLong(_cursorindexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
        final Long _tmpUpdatedAt;
        if (selectCursor.isNull(_cursorindexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = selectCursor.getLong(_cursorindexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
        final Long _tmpServerUpdatedAt;
        if (selectCursor.isNull(_cursorindexOfServerUpdatedAt)) {
          _tmpServerUpdatedAt = null;
        } else {
          _tmpServerUpdatedAt = selectCursor.getLong(_cursorindexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
        // The id column becomes serverId, as in every loader in this class.
        _item.serverId = selectCursor.getLong(_cursorindexOfServerId);
        final boolean _tmpMarkDeleted;
        _tmpMarkDeleted = selectCursor.getInt(_cursorindexOfMarkDeleted) != 0;
        _item.markDeleted = _tmpMarkDeleted;
        _item.syncState = DbValueConverters.toSyncState(selectCursor.getInt(_cursorindexOfSyncState));
        _item.broadcastName = selectCursor.getString(_cursorindexOfBroadcastName);
        _item.meshId = selectCursor.getInt(_cursorindexOfMeshId);
        _item.uuid = selectCursor.getString(_cursorindexOfUuid);
        _item.deviceUuid = selectCursor.getString(_cursorindexOfDeviceUuid);
        _item.name = selectCursor.getString(_cursorindexOfName);
        _item.hash = selectCursor.getInt(_cursorindexOfHash);
        _item.resetKey = selectCursor.getBlob(_cursorindexOfResetKey);
        // deviceType is rebuilt from its stored number. Rows of types 11 and 19 never reach this
        // line, because the WHERE clause removed them.
        _item.deviceType = Device.DeviceType.fromInt(selectCursor.getInt(_cursorindexOfDeviceType));
        _item.firmwareVersion = selectCursor.getString(_cursorindexOfFirmwareVersion);
        _item.countdownTime = selectCursor.getInt(_cursorindexOfCountdownTime);
        _item.countdownEnabled = selectCursor.getInt(_cursorindexOfCountdownEnabled) != 0;
        _item.relayMode = Device.RelayMode.fromInt(selectCursor.getInt(_cursorindexOfRelayMode));
        _item.targetCountdownEnabled = selectCursor.getInt(_cursorindexOfTargetCountdownEnabled) != 0;
        _item.cctApplication = selectCursor.getInt(_cursorindexOfCctApplication);
        // circadianEnabled is read but not stored on the entity
        selectCursor.getInt(_cursorindexOfCircadianEnabled);
        _item.targetCircadianEnabled = selectCursor.getInt(_cursorindexOfTargetCircadianEnabled) != 0;
        _item.sectorId = selectCursor.getLong(_cursorindexOfSectorId);
        // The current power is decoded straight into the field; the target power below goes
        // through setTargetPowerState.
        _item.power = DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfPower));
        _item.setLevel(selectCursor.getInt(_cursorindexOfLevel));
        _item.warmWhite = selectCursor.getInt(_cursorindexOfWarmWhite);
        // The targetPower column is read through the index variable named _cursorindexOfNextPower.
        _item.setTargetPowerState(DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfNextPower)), false);
        _item.setTargetLevel(selectCursor.getInt(_cursorindexOfNextLevel), false);
        _item.setTargetWarmWhite(selectCursor.getInt(_cursorindexOfNextWarmWhite), false);
        _item.retryCount = selectCursor.getInt(_cursorindexOfRetryCount);
        final Long _tmpLastResponseTime;
        if (selectCursor.isNull(_cursorindexOfLastResponseTime)) {
          _tmpLastResponseTime = null;
        } else {
          _tmpLastResponseTime = selectCursor.getLong(_cursorindexOfLastResponseTime);
        }
        _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
        final Long _tmpLastGwResponseTime;
        if (selectCursor.isNull(_cursorindexOfLastGwResponseTime)) {
          _tmpLastGwResponseTime = null;
        } else {
          _tmpLastGwResponseTime = selectCursor.getLong(_cursorindexOfLastGwResponseTime);
        }
        _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
        final Long _tmpLastSyncDate;
        if (selectCursor.isNull(_cursorindexOfLastSyncDate)) {
          _tmpLastSyncDate = null;
        } else {
          _tmpLastSyncDate = selectCursor.getLong(_cursorindexOfLastSyncDate);
        }
        _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
        _item.ledType = DbValueConverters.toLedType(selectCursor.getInt(_cursorindexOfLedType));
        _item.timerToUpdate = selectCursor.getInt(_cursorindexOfTimerToUpdate);
        final boolean _tmpIsLive;
        _tmpIsLive = selectCursor.getInt(_cursorindexOfIsLive) != 0;
        _item.isLive = _tmpIsLive;
        // minLevel comes back as a float, though it is bound as a double.
        _item.minLevel = selectCursor.getFloat(_cursorindexOfMinLevel);
        _item.maxLevel = selectCursor.getInt(_cursorindexOfMaxLevel);
        _item.startUpLevel = selectCursor.getFloat(_cursorindexOfStartUpLevel);
        _item.status = Device.DeviceStatus.fromInt(selectCursor.getInt(_cursorindexOfStatus));
        _item.qrCode = selectCursor.getString(_cursorindexOfQrCode);
        _item.powerOnButtonIndex = selectCursor.getInt(_cursorindexOfPowerOnButtonIndex);
        _item.smartPushButtonOption = selectCursor.getInt(_cursorindexOfSmartPushButtonOption);
        // The motion date is parsed from its stored text; a NULL column passes null to parseDate.
        _item.lastMotionDetected = DateConverter.parseDate(selectCursor.getString(_cursorindexOfLastMotionDetected));
        _result.add(_item);
      }
      // The returned list is new on each call, and nothing else in this class keeps it.
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every exit, including
      // exceptions.
      selectCursor.close();
      selectQuery.release();
    }
  }

  /**
   * Same filter and order as getDevicesBySectorId, but returned as LiveData that reloads the list
   * whenever Room reports that the Device table changed. The query is built and bound once here,
   * and every recompute reuses it.
   */
  public LiveData<List<Device>> observeDevicesBySectorId(long sectorId) {
    // The exclusion list names the same two types as getDevicesBySectorId in the other order. NOT
    // IN does not depend on order, so both queries return the same rows.
    final String selectSql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType not in (19, 11) order by lower(name)";
    // Acquired once for the life of the returned LiveData rather than per query, so the pooled
    // slot stays taken until finalize() runs.
    final RoomSQLiteQuery selectQuery = RoomSQLiteQuery.acquire(selectSql, 1);
    int _argIndex = 1;
    selectQuery.bindLong(_argIndex, sectorId);
    // ComputableLiveData runs compute() on the database's query executor, off the calling thread.
    // It does so when the LiveData becomes active and again after each invalidate().
    return new ComputableLiveData<List<Device>>(database.getQueryExecutor()) {
      // Created in the first compute() rather than in a constructor, so it is registered once per
      // LiveData and on the executor thread.
      public Observer _observer;

      @Override
      public List<Device> compute() {
        // Stops later recomputes from registering a second observer.
        if (_observer == null) {
          // Watches only the Device table; changes to other tables do not trigger a reload.
          _observer = new Observer("Device") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale. ComputableLiveData then runs compute() again if the LiveData
              // still has active observers.
              invalidate();
            }
          };
          // Registered weakly: the invalidation tracker does not keep this observer alive, so once
          // the LiveData is unreachable the observer can be collected and the tracker drops it.
          // The other LiveData methods here use addObserver, which keeps a strong reference.
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Reuses the selectQuery bound in the enclosing method. It is not released here, so it
        // stays valid for the next recompute.
        final Cursor selectCursor = database.query(selectQuery);
        try {
          final int _cursorindexOfCreatedAt = selectCursor.getColumnIndexOrThrow("createdAt");
          final int _cursorindexOfUpdatedAt = selectCursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorindexOfServerUpdatedAt = selectCursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorindexOfServerId = selectCursor.getColumnIndexOrThrow("id");
          final int _cursorindexOfMarkDeleted = selectCursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorindexOfSyncState = selectCursor.getColumnIndexOrThrow("syncState");
          final int _cursorindexOfBroadcastName = selectCursor.getColumnIndexOrThrow("broadcastName");
          final int _cursorindexOfMeshId = selectCursor.getColumnIndexOrThrow("meshId");
          final int _cursorindexOfUuid = selectCursor.getColumnIndexOrThrow("uuid");
          final int _cursorindexOfDeviceUuid = selectCursor.getColumnIndexOrThrow("deviceUuid");
          final int _cursorindexOfName = selectCursor.getColumnIndexOrThrow("name");
          final int _cursorindexOfHash = selectCursor.getColumnIndexOrThrow("hash");
          final int _cursorindexOfResetKey = selectCursor.getColumnIndexOrThrow("resetKey");
          final int _cursorindexOfDeviceType = selectCursor.getColumnIndexOrThrow("deviceType");
          final int _cursorindexOfFirmwareVersion = selectCursor.getColumnIndexOrThrow("firmwareVersion");
          final int _cursorindexOfCountdownTime = selectCursor.getColumnIndexOrThrow("countdownTime");
          final int _cursorindexOfCountdownEnabled = selectCursor.getColumnIndexOrThrow("countdownEnabled");
          final int _cursorindexOfRelayMode = selectCursor.getColumnIndexOrThrow("relayMode");
          final int _cursorindexOfTargetCountdownEnabled = selectCursor.getColumnIndexOrThrow("targetCountdownEnabled");
          final int _cursorindexOfCctApplication = selectCursor.getColumnIndexOrThrow("cctApplication");
          final int _cursorindexOfCircadianEnabled = selectCursor.getColumnIndexOrThrow("circadianEnabled");
          final int _cursorindexOfTargetCircadianEnabled = selectCursor.getColumnIndexOrThrow("targetCircadianEnabled");
          final int _cursorindexOfSectorId = selectCursor.getColumnIndexOrThrow("sectorId");
          final int _cursorindexOfPower = selectCursor.getColumnIndexOrThrow("power");
          final int _cursorindexOfLevel = selectCursor.getColumnIndexOrThrow("level");
          final int _cursorindexOfWarmWhite = selectCursor.getColumnIndexOrThrow("warmWhite");
          final int _cursorindexOfNextPower = selectCursor.getColumnIndexOrThrow("targetPower");
          final int _cursorindexOfNextLevel = selectCursor.getColumnIndexOrThrow("targetLevel");
          final int _cursorindexOfNextWarmWhite = selectCursor.getColumnIndexOrThrow("targetWarmWhite");
          final int _cursorindexOfRetryCount = selectCursor.getColumnIndexOrThrow("retryCount");
          final int _cursorindexOfLastResponseTime = selectCursor.getColumnIndexOrThrow("lastResponseTime");
          final int _cursorindexOfLastGwResponseTime = selectCursor.getColumnIndexOrThrow("lastGwResponseTime");
          final int _cursorindexOfLastSyncDate = selectCursor.getColumnIndexOrThrow("lastSyncDate");
          final int _cursorindexOfLedType = selectCursor.getColumnIndexOrThrow("ledType");
          final int _cursorindexOfTimerToUpdate = selectCursor.getColumnIndexOrThrow("timerToUpdate");
          final int _cursorindexOfIsLive = selectCursor.getColumnIndexOrThrow("isLive");
          final int _cursorindexOfMinLevel = selectCursor.getColumnIndexOrThrow("minLevel");
          final int _cursorindexOfMaxLevel = selectCursor.getColumnIndexOrThrow("maxLevel");
          final int _cursorindexOfStartUpLevel = selectCursor.getColumnIndexOrThrow("startUpLevel");
          final int _cursorindexOfStatus = selectCursor.getColumnIndexOrThrow("status");
          final int _cursorindexOfQrCode = selectCursor.getColumnIndexOrThrow("qrCode");
          final int _cursorindexOfPowerOnButtonIndex = selectCursor.getColumnIndexOrThrow("powerOnButtonIndex");
          final int _cursorindexOfSmartPushButtonOption = selectCursor.getColumnIndexOrThrow("smartPushButtonOption");
          final int _cursorindexOfLastMotionDetected = selectCursor.getColumnIndexOrThrow("lastMotionDetected");
          final List<Device> _result = new ArrayList<Device>(selectCursor.getCount());
          while (selectCursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
            if (selectCursor.isNull(_cursorindexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = selectCursor.getLong(_cursorindexOfCreatedAt);
            }
            _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
            final Long _tmpUpdatedAt;
            if (selectCursor.isNull(_cursorindexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = selectCursor.getLong(_cursorindexOfUpdatedAt);
            }
            _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
            final Long _tmpServerUpdatedAt;
            if (selectCursor.isNull(_cursorindexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = selectCursor.getLong(_cursorindexOfServerUpdatedAt);
            }
            _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
            // serverId comes from the id column, the same key the update and delete adapters bind.
            _item.serverId = selectCursor.getLong(_cursorindexOfServerId);
            final boolean _tmpMarkDeleted;
            _tmpMarkDeleted = selectCursor.getInt(_cursorindexOfMarkDeleted) != 0;
            _item.markDeleted = _tmpMarkDeleted;
            _item.syncState = DbValueConverters.toSyncState(selectCursor.getInt(_cursorindexOfSyncState));
            _item.broadcastName = selectCursor.getString(_cursorindexOfBroadcastName);
            _item.meshId = selectCursor.getInt(_cursorindexOfMeshId);
            _item.uuid = selectCursor.getString(_cursorindexOfUuid);
            _item.deviceUuid = selectCursor.getString(_cursorindexOfDeviceUuid);
            _item.name = selectCursor.getString(_cursorindexOfName);
            _item.hash = selectCursor.getInt(_cursorindexOfHash);
            _item.resetKey = selectCursor.getBlob(_cursorindexOfResetKey);
            // deviceType is rebuilt from its stored number; types 19 and 11 are already filtered
            // out by the query.
            _item.deviceType = Device.DeviceType.fromInt(selectCursor.getInt(_cursorindexOfDeviceType));
            _item.firmwareVersion = selectCursor.getString(_cursorindexOfFirmwareVersion);
            _item.countdownTime = selectCursor.getInt(_cursorindexOfCountdownTime);
            _item.countdownEnabled = selectCursor.getInt(_cursorindexOfCountdownEnabled) != 0;
            _item.relayMode = Device.RelayMode.fromInt(selectCursor.getInt(_cursorindexOfRelayMode));
            _item.targetCountdownEnabled = selectCursor.getInt(_cursorindexOfTargetCountdownEnabled) != 0;
            _item.cctApplication = selectCursor.getInt(_cursorindexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            selectCursor.getInt(_cursorindexOfCircadianEnabled);
            _item.targetCircadianEnabled = selectCursor.getInt(_cursorindexOfTargetCircadianEnabled) != 0;
            _item.sectorId = selectCursor.getLong(_cursorindexOfSectorId);
            // Decodes power with toPowerState, the inverse of the fromPowerState used on insert.
            _item.power = DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfPower));
            _item.setLevel(selectCursor.getInt(_cursorindexOfLevel));
            _item.warmWhite = selectCursor.getInt(_cursorindexOfWarmWhite);
            _item.setTargetPowerState(DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfNextPower)), false);
            _item.setTargetLevel(selectCursor.getInt(_cursorindexOfNextLevel), false);
            _item.setTargetWarmWhite(selectCursor.getInt(_cursorindexOfNextWarmWhite), false);
            _item.retryCount = selectCursor.getInt(_cursorindexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (selectCursor.isNull(_cursorindexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = selectCursor.getLong(_cursorindexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (selectCursor.isNull(_cursorindexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = selectCursor.getLong(_cursorindexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (selectCursor.isNull(_cursorindexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = selectCursor.getLong(_cursorindexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(selectCursor.getInt(_cursorindexOfLedType));
            _item.timerToUpdate = selectCursor.getInt(_cursorindexOfTimerToUpdate);
            final boolean _tmpIsLive;
            _tmpIsLive = selectCursor.getInt(_cursorindexOfIsLive) != 0;
            _item.isLive = _tmpIsLive;
            _item.minLevel = selectCursor.getFloat(_cursorindexOfMinLevel);
            _item.maxLevel = selectCursor.getInt(_cursorindexOfMaxLevel);
            _item.startUpLevel = selectCursor.getFloat(_cursorindexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(selectCursor.getInt(_cursorindexOfStatus));
            _item.qrCode = selectCursor.getString(_cursorindexOfQrCode);
            _item.powerOnButtonIndex = selectCursor.getInt(_cursorindexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = selectCursor.getInt(_cursorindexOfSmartPushButtonOption);
            _item.lastMotionDetected = DateConverter.parseDate(selectCursor.getString(_cursorindexOfLastMotionDetected));
            _result.add(_item);
          }
          // Each recompute returns a new list, which ComputableLiveData then posts to the
          // LiveData.
          return _result;
        } finally {
          // Only the cursor is closed here. The query stays bound for later runs and is released
          // in finalize().
          selectCursor.close();
        }
      }

      // finalize() runs only when the garbage collector reclaims this object, so the pooled query
      // is held until then, not merely until the LiveData loses its observers.
      @Override
      public void finalize() {
        selectQuery.release();
      }
    }.getLiveData();
  }

    // Observes the non-deleted devices of a sector whose type is one of the given types.
    public LiveData<List<Device>> loadDevicesBySectorAndTypes(long sectorId, int[] deviceTypes) {
        // The three strings start the SQL text with the sector condition and its placeholder, and
        // open the IN list. The type placeholders are appended next, then the closing text.
        StringBuilder builder = MeshStringUtils.newBuilderThree("SELECT * From Device where sectorId = ", "?", " and deviceType in (");
        // Sets both how many placeholders are appended and how many arguments the query is sized
        // for.
        int typeCount = deviceTypes.length;
        // Appends one ? per requested type, comma separated, so two types add ?,? . The statement
        // then holds typeCount + 1 placeholders, which matches the count passed to acquire.
        StringUtil.appendPlaceholders(builder, typeCount);
        // Closes the IN list and adds the soft-delete filter after it, so the type placeholders
        // stay together in the middle of the statement.
        builder.append(") and markDeleted = 0");
        // The argument count is typeCount + 1: one for sectorId plus one per type. With an empty
        // deviceTypes array the count is 1 and the IN list has no placeholders.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), typeCount + 1);
        // sectorId takes slot 1 because its placeholder comes first in the text.
        statement.bindLong(1, sectorId);
        // Types start at slot 2 and follow array order: for {3, 8}, 3 goes to slot 2 and 8 to slot
        // 3. A duplicated type is bound twice, which does not change the result of IN.
        int index = 2;
        for (int type : deviceTypes) {
            statement.bindLong(index, type);
            index++;
        }
        // This query has no ORDER BY, unlike the other sector queries, so the list comes in
        // whatever order SQLite returns.
        return new ComputableLiveData<List<Device>>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            protected List<Device> compute() {
                // Registers the observer on the first compute only; later recomputes find the
                // field already set.
                if (observer == null) {
                    // DeviceObserver is built with this LiveData and the Device table name, and
                    // registered with a strong reference through addObserver.
                    DeviceObserver deviceObserver = new DeviceObserver(this, "Device");
                    observer = deviceObserver;
                    database.getInvalidationTracker().addObserver(deviceObserver);
                }
                // Runs the statement bound in the enclosing method. It is reused for every
                // recompute and released only in finalize().
                Cursor cursor = database.query(statement);
                try {
                    int createdAtCol = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtCol = cursor.getColumnIndexOrThrow("updatedAt");
                    int serverUpdatedAtCol = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int serverIdCol = cursor.getColumnIndexOrThrow("id");
                    int markDeletedCol = cursor.getColumnIndexOrThrow("markDeleted");
                    int syncStateCol = cursor.getColumnIndexOrThrow("syncState");
                    int broadcastNameCol = cursor.getColumnIndexOrThrow("broadcastName");
                    int meshIdCol = cursor.getColumnIndexOrThrow("meshId");
                    int uuidCol = cursor.getColumnIndexOrThrow("uuid");
                    int deviceUuidCol = cursor.getColumnIndexOrThrow("deviceUuid");
                    int nameCol = cursor.getColumnIndexOrThrow("name");
                    int hashCol = cursor.getColumnIndexOrThrow("hash");
                    int resetKeyCol = cursor.getColumnIndexOrThrow("resetKey");
                    int deviceTypeCol = cursor.getColumnIndexOrThrow("deviceType");
                    int firmwareVersionCol = cursor.getColumnIndexOrThrow("firmwareVersion");
                    int countdownTimeCol = cursor.getColumnIndexOrThrow("countdownTime");
                    int countdownEnabledCol = cursor.getColumnIndexOrThrow("countdownEnabled");
                    int relayModeCol = cursor.getColumnIndexOrThrow("relayMode");
                    int targetCountdownEnabledCol = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                    int cctApplicationCol = cursor.getColumnIndexOrThrow("cctApplication");
                    int circadianEnabledCol = cursor.getColumnIndexOrThrow("circadianEnabled");
                    int targetCircadianEnabledCol = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                    int sectorIdCol = cursor.getColumnIndexOrThrow("sectorId");
                    int powerCol = cursor.getColumnIndexOrThrow("power");
                    int levelCol = cursor.getColumnIndexOrThrow("level");
                    int warmWhiteCol = cursor.getColumnIndexOrThrow("warmWhite");
                    int targetPowerCol = cursor.getColumnIndexOrThrow("targetPower");
                    int targetLevelCol = cursor.getColumnIndexOrThrow("targetLevel");
                    int targetWarmWhiteCol = cursor.getColumnIndexOrThrow("targetWarmWhite");
                    int retryCountCol = cursor.getColumnIndexOrThrow("retryCount");
                    int lastResponseTimeCol = cursor.getColumnIndexOrThrow("lastResponseTime");
                    int lastGwResponseTimeCol = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                    int lastSyncDateCol = cursor.getColumnIndexOrThrow("lastSyncDate");
                    int ledTypeCol = cursor.getColumnIndexOrThrow("ledType");
                    int timerToUpdateCol = cursor.getColumnIndexOrThrow("timerToUpdate");
                    int isLiveCol = cursor.getColumnIndexOrThrow("isLive");
                    int minLevelCol = cursor.getColumnIndexOrThrow("minLevel");
                    int maxLevelCol = cursor.getColumnIndexOrThrow("maxLevel");
                    int startUpLevelCol = cursor.getColumnIndexOrThrow("startUpLevel");
                    int statusCol = cursor.getColumnIndexOrThrow("status");
                    int qrCodeCol = cursor.getColumnIndexOrThrow("qrCode");
                    int powerOnButtonIndexCol = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                    int smartPushButtonOptionCol = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                    // The lastMotionDetected column is read as text and passed to
                    // DateConverter.parseDate.
                    int lastMotionDetectedCol = cursor.getColumnIndexOrThrow("lastMotionDetected");
                    // Pre-sized to the row count; no matching rows gives an empty list.
                    ArrayList<Device> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Device device = new Device();
                        // Holds the lastSyncDate column despite its name. It is declared inside
                        // the loop and starts null, so a NULL in one row never inherits the
                        // previous row's value.
                        Long createdAtValue = null;
                        // Each nullable timestamp becomes a null Long or a boxed getLong in one
                        // expression before conversion.
                        device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtCol) ? null : Long.valueOf(cursor.getLong(createdAtCol)));
                        device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtCol) ? null : Long.valueOf(cursor.getLong(updatedAtCol)));
                        device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtCol) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtCol)));
                        device.serverId = cursor.getLong(serverIdCol);
                        device.markDeleted = cursor.getInt(markDeletedCol) != 0;
                        device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateCol));
                        device.broadcastName = cursor.getString(broadcastNameCol);
                        device.meshId = cursor.getInt(meshIdCol);
                        device.uuid = cursor.getString(uuidCol);
                        device.deviceUuid = cursor.getString(deviceUuidCol);
                        device.name = cursor.getString(nameCol);
                        device.hash = cursor.getInt(hashCol);
                        device.resetKey = cursor.getBlob(resetKeyCol);
                        // deviceType is rebuilt from its stored number, which by the query's IN
                        // list is one of the requested types.
                        device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeCol));
                        device.firmwareVersion = cursor.getString(firmwareVersionCol);
                        device.countdownTime = cursor.getInt(countdownTimeCol);
                        device.countdownEnabled = cursor.getInt(countdownEnabledCol) != 0;
                        device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeCol));
                        device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledCol) != 0;
                        device.cctApplication = cursor.getInt(cctApplicationCol);
                        // The stored circadianEnabled value is read but not applied to the entity.
                        cursor.getInt(circadianEnabledCol);
                        device.targetCircadianEnabled = cursor.getInt(targetCircadianEnabledCol) != 0;
                        device.sectorId = cursor.getLong(sectorIdCol);
                        // Current power is decoded into the field; the target values below go
                        // through their setters with false.
                        device.power = DbValueConverters.toPowerState(cursor.getInt(powerCol));
                        device.setLevel(cursor.getInt(levelCol));
                        device.warmWhite = cursor.getInt(warmWhiteCol);
                        device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerCol)), false);
                        device.setTargetLevel(cursor.getInt(targetLevelCol), false);
                        device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteCol), false);
                        device.retryCount = cursor.getInt(retryCountCol);
                        device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastResponseTimeCol) ? null : Long.valueOf(cursor.getLong(lastResponseTimeCol)));
                        device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastGwResponseTimeCol) ? null : Long.valueOf(cursor.getLong(lastGwResponseTimeCol)));
                        // Only a non-NULL lastSyncDate replaces the null starting value.
                        if (!cursor.isNull(lastSyncDateCol)) {
                            createdAtValue = cursor.getLong(lastSyncDateCol);
                        }
                        // Receives null when the column is NULL, otherwise the stored long.
                        device.lastSyncDate = DbValueConverters.fromTimestamp(createdAtValue);
                        device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeCol));
                        device.timerToUpdate = cursor.getInt(timerToUpdateCol);
                        device.isLive = cursor.getInt(isLiveCol) != 0;
                        device.minLevel = cursor.getFloat(minLevelCol);
                        device.maxLevel = cursor.getInt(maxLevelCol);
                        device.startUpLevel = cursor.getFloat(startUpLevelCol);
                        device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusCol));
                        device.qrCode = cursor.getString(qrCodeCol);
                        device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexCol);
                        device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionCol);
                        // The motion date text goes through parseDate, as in the other loaders.
                        device.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedCol));
                        result.add(device);
                    }
                    return result;
                } finally {
                    // The cursor is closed after each compute; the statement survives for the next
                    // one.
                    cursor.close();
                }
            }

            // Releases the statement only when this object is collected, since compute() needs it
            // bound for every rerun.
            @Override
            public void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

	/**
	 * Observes every non-deleted device in a sector, with no device-type exclusion, sorted by
	 * lower(name).
	 */
	public final LiveData<List<Device>> observeAllTypesBySectorId(final long sectorId) {
		// The query is acquired and bound once for the lifetime of the returned LiveData.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Device where sectorId = ? and markDeleted = 0 order by lower(name)", 1);
		query.bindLong(1, sectorId);
		// Raw ComputableLiveData. Its getLiveData() result is returned as LiveData<List<Device>>
		// through an unchecked conversion, and compute() always returns a List<Device>.
		return new ComputableLiveData(database.getQueryExecutor()) {
			public InvalidationTracker.Observer observer;

			@Override
			public Object compute() {
				// Registers the observer on the first compute only.
				if (observer == null) {
					// DeviceTableObserver6 receives this LiveData and the table name, and is
					// registered with addObserver.
					observer = new DeviceTableObserver6(this, "Device");
					database.getInvalidationTracker().addObserver(observer);
				}
				// Runs the query bound in the enclosing method; it is reused for every recompute.
				final Cursor cursor = database.query(query);
				try {
					final int cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
					final int cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
					final int cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
					final int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
					final int cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
					final int cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
					final int cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
					final int cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
					final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
					final int cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
					final int cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
					final int cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
					final int cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
					final int cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
					final int cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
					final int cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
					final int cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
					final int cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
					final int cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
					final int cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
					final int cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
					final int cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
					final int cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
					final int cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
					final int cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
					final int cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
					final int cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
					final int cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
					final int cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
					final int cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
					final int cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
					final int cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
					final int cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
					final int cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
					final int cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
					final int cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
					final int cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
					final int cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
					final int cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
					final int cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
					final int cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
					final int cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
					final int cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
					// The lastMotionDetected column's text goes through DateConverter.parseDate.
					final int cursorIndexOfLastMotionDetected = cursor.getColumnIndexOrThrow("lastMotionDetected");
					final List<Device> result = new ArrayList<Device>(cursor.getCount());
					while (cursor.moveToNext()) {
						final Device item;
						item = new Device();
						// Here the NULL check and getLong share one conditional. Because the other
						// branch is null, the long is boxed to Long, so the NULL branch never
						// unboxes.
						item.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfCreatedAt) ? null : cursor.getLong(cursorIndexOfCreatedAt));
						item.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfUpdatedAt) ? null : cursor.getLong(cursorIndexOfUpdatedAt));
						item.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfServerUpdatedAt) ? null : cursor.getLong(cursorIndexOfServerUpdatedAt));
						// serverId is read from the id column.
						item.serverId = cursor.getLong(cursorIndexOfServerId);
						final int tmp;
						tmp = cursor.getInt(cursorIndexOfMarkDeleted);
						item.markDeleted = tmp != 0;
						item.syncState = DbValueConverters.toSyncState(cursor.getInt(cursorIndexOfSyncState));
						item.broadcastName = cursor.getString(cursorIndexOfBroadcastName);
						item.meshId = cursor.getInt(cursorIndexOfMeshId);
						item.uuid = cursor.getString(cursorIndexOfUuid);
						item.deviceUuid = cursor.getString(cursorIndexOfDeviceUuid);
						item.name = cursor.getString(cursorIndexOfName);
						item.hash = cursor.getInt(cursorIndexOfHash);
						item.resetKey = cursor.getBlob(cursorIndexOfResetKey);
						// No type filter applies here, so any stored deviceType number reaches
						// fromInt.
						item.deviceType = Device.DeviceType.fromInt(cursor.getInt(cursorIndexOfDeviceType));
						item.firmwareVersion = cursor.getString(cursorIndexOfFirmwareVersion);
						item.countdownTime = cursor.getInt(cursorIndexOfCountdownTime);
						final int tmp_1;
						tmp_1 = cursor.getInt(cursorIndexOfCountdownEnabled);
						item.countdownEnabled = tmp_1 != 0;
						item.relayMode = Device.RelayMode.fromInt(cursor.getInt(cursorIndexOfRelayMode));
						final int tmp_2;
						tmp_2 = cursor.getInt(cursorIndexOfTargetCountdownEnabled);
						item.targetCountdownEnabled = tmp_2 != 0;
						item.cctApplication = cursor.getInt(cursorIndexOfCctApplication);
						// The circadianEnabled column is read but not stored.
						cursor.getInt(cursorIndexOfCircadianEnabled);
						final int tmp_4;
						tmp_4 = cursor.getInt(cursorIndexOfTargetCircadianEnabled);
						item.targetCircadianEnabled = tmp_4 != 0;
						item.sectorId = cursor.getLong(cursorIndexOfSectorId);
						// The stored power number is decoded with toPowerState.
						item.power = DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfPower));
						item.setLevel(cursor.getInt(cursorIndexOfLevel));
						item.warmWhite = cursor.getInt(cursorIndexOfWarmWhite);
						// Target power, level and warm white pass false as the second setter
						// argument, as in the other loaders.
						item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfTargetPower)), false);
						item.setTargetLevel(cursor.getInt(cursorIndexOfTargetLevel), false);
						item.setTargetWarmWhite(cursor.getInt(cursorIndexOfTargetWarmWhite), false);
						item.retryCount = cursor.getInt(cursorIndexOfRetryCount);
						item.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastResponseTime) ? null : cursor.getLong(cursorIndexOfLastResponseTime));
						item.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastGwResponseTime) ? null : cursor.getLong(cursorIndexOfLastGwResponseTime));
						item.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastSyncDate) ? null : cursor.getLong(cursorIndexOfLastSyncDate));
						item.ledType = DbValueConverters.toLedType(cursor.getInt(cursorIndexOfLedType));
						item.timerToUpdate = cursor.getInt(cursorIndexOfTimerToUpdate);
						final int tmp_5;
						tmp_5 = cursor.getInt(cursorIndexOfIsLive);
						item.isLive = tmp_5 != 0;
						item.minLevel = cursor.getFloat(cursorIndexOfMinLevel);
						item.maxLevel = cursor.getInt(cursorIndexOfMaxLevel);
						// startUpLevel is read as a float, though it is bound as a double.
						item.startUpLevel = cursor.getFloat(cursorIndexOfStartUpLevel);
						item.status = Device.DeviceStatus.fromInt(cursor.getInt(cursorIndexOfStatus));
						item.qrCode = cursor.getString(cursorIndexOfQrCode);
						item.powerOnButtonIndex = cursor.getInt(cursorIndexOfPowerOnButtonIndex);
						item.smartPushButtonOption = cursor.getInt(cursorIndexOfSmartPushButtonOption);
						item.lastMotionDetected = DateConverter.parseDate(cursor.getString(cursorIndexOfLastMotionDetected));
						result.add(item);
					}
					// A sector with no non-deleted devices yields an empty list.
					return result;
				} finally {
					// Only the cursor is closed here; the query is released in finalize().
					cursor.close();
				}
			}

			@Override
			public void finalize() {
				// Returns the pooled query when the garbage collector reclaims this object.
				query.release();
			}
		}.getLiveData();
	}

	// This uses the same row mapping as observeAllTypesBySectorId with a narrower query. A change to
	// the Device columns has to be made in both loops.
	public final LiveData<List<Device>> getBasicDevicesBySectorId(final long sectorId) {
		// distinct drops rows that are identical in every column. The NOT IN list removes five
		// stored device-type numbers, more than any other sector query in this class.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT distinct * From Device where sectorId = ? and markDeleted = 0 and deviceType NOT IN (6, 11, 19, 21, 1021) order by lower(name)", 1);
		// sectorId is bound once here; the same bound query serves every recompute.
		query.bindLong(1, sectorId);
		return new ComputableLiveData(database.getQueryExecutor()) {
			public InvalidationTracker.Observer observer;

			@Override
			public Object compute() {
				// Registers the observer on the first compute only.
				if (observer == null) {
					// QueryTableObserver is built with this LiveData and the Device table name and
					// registered with addObserver.
					observer = new QueryTableObserver(this, "Device");
					database.getInvalidationTracker().addObserver(observer);
				}
				final Cursor cursor = database.query(query);
				try {
					final int cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
					final int cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
					final int cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
					final int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
					final int cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
					final int cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
					final int cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
					final int cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
					final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
					final int cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
					final int cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
					final int cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
					final int cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
					final int cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
					final int cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
					final int cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
					final int cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
					final int cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
					final int cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
					final int cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
					final int cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
					final int cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
					final int cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
					final int cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
					final int cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
					final int cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
					final int cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
					final int cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
					final int cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
					final int cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
					final int cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
					final int cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
					final int cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
					final int cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
					final int cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
					final int cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
					final int cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
					final int cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
					final int cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
					final int cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
					final int cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
					final int cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
					final int cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
					// As in the sector query above, the lastMotionDetected column is parsed as a date.
					final int cursorIndexOfLastMotionDetected = cursor.getColumnIndexOrThrow("lastMotionDetected");
					final List<Device> result = new ArrayList<Device>(cursor.getCount());
					while (cursor.moveToNext()) {
						final Device _item;
						_item = new Device();
						// Timestamps: NULL becomes null before conversion; otherwise the boxed
						// long is passed.
						_item.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfCreatedAt) ? null : cursor.getLong(cursorIndexOfCreatedAt));
						_item.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfUpdatedAt) ? null : cursor.getLong(cursorIndexOfUpdatedAt));
						_item.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfServerUpdatedAt) ? null : cursor.getLong(cursorIndexOfServerUpdatedAt));
						_item.serverId = cursor.getLong(cursorIndexOfServerId);
						final int _tmp;
						_tmp = cursor.getInt(cursorIndexOfMarkDeleted);
						_item.markDeleted = _tmp != 0;
						_item.syncState = DbValueConverters.toSyncState(cursor.getInt(cursorIndexOfSyncState));
						_item.broadcastName = cursor.getString(cursorIndexOfBroadcastName);
						_item.meshId = cursor.getInt(cursorIndexOfMeshId);
						_item.uuid = cursor.getString(cursorIndexOfUuid);
						_item.deviceUuid = cursor.getString(cursorIndexOfDeviceUuid);
						_item.name = cursor.getString(cursorIndexOfName);
						_item.hash = cursor.getInt(cursorIndexOfHash);
						_item.resetKey = cursor.getBlob(cursorIndexOfResetKey);
						// deviceType is rebuilt from its stored number; the five excluded numbers
						// never reach this line.
						_item.deviceType = Device.DeviceType.fromInt(cursor.getInt(cursorIndexOfDeviceType));
						_item.firmwareVersion = cursor.getString(cursorIndexOfFirmwareVersion);
						_item.countdownTime = cursor.getInt(cursorIndexOfCountdownTime);
						final int _tmp_1;
						_tmp_1 = cursor.getInt(cursorIndexOfCountdownEnabled);
						_item.countdownEnabled = _tmp_1 != 0;
						_item.relayMode = Device.RelayMode.fromInt(cursor.getInt(cursorIndexOfRelayMode));
						final int _tmp_2;
						_tmp_2 = cursor.getInt(cursorIndexOfTargetCountdownEnabled);
						_item.targetCountdownEnabled = _tmp_2 != 0;
						_item.cctApplication = cursor.getInt(cursorIndexOfCctApplication);
						// The circadianEnabled column is read but not stored.
						cursor.getInt(cursorIndexOfCircadianEnabled);
						final int _tmp_4;
						_tmp_4 = cursor.getInt(cursorIndexOfTargetCircadianEnabled);
						_item.targetCircadianEnabled = _tmp_4 != 0;
						_item.sectorId = cursor.getLong(cursorIndexOfSectorId);
						// Current power is decoded into the field; the target power goes through
						// setTargetPowerState.
						_item.power = DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfPower));
						_item.setLevel(cursor.getInt(cursorIndexOfLevel));
						_item.warmWhite = cursor.getInt(cursorIndexOfWarmWhite);
						_item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(cursorIndexOfTargetPower)), false);
						_item.setTargetLevel(cursor.getInt(cursorIndexOfTargetLevel), false);
						_item.setTargetWarmWhite(cursor.getInt(cursorIndexOfTargetWarmWhite), false);
						_item.retryCount = cursor.getInt(cursorIndexOfRetryCount);
						_item.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastResponseTime) ? null : cursor.getLong(cursorIndexOfLastResponseTime));
						_item.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastGwResponseTime) ? null : cursor.getLong(cursorIndexOfLastGwResponseTime));
						_item.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(cursorIndexOfLastSyncDate) ? null : cursor.getLong(cursorIndexOfLastSyncDate));
						_item.ledType = DbValueConverters.toLedType(cursor.getInt(cursorIndexOfLedType));
						_item.timerToUpdate = cursor.getInt(cursorIndexOfTimerToUpdate);
						final int _tmp_5;
						_tmp_5 = cursor.getInt(cursorIndexOfIsLive);
						_item.isLive = _tmp_5 != 0;
						_item.minLevel = cursor.getFloat(cursorIndexOfMinLevel);
						_item.maxLevel = cursor.getInt(cursorIndexOfMaxLevel);
						// startUpLevel and minLevel are both read with getFloat.
						_item.startUpLevel = cursor.getFloat(cursorIndexOfStartUpLevel);
						_item.status = Device.DeviceStatus.fromInt(cursor.getInt(cursorIndexOfStatus));
						_item.qrCode = cursor.getString(cursorIndexOfQrCode);
						_item.powerOnButtonIndex = cursor.getInt(cursorIndexOfPowerOnButtonIndex);
						_item.smartPushButtonOption = cursor.getInt(cursorIndexOfSmartPushButtonOption);
						_item.lastMotionDetected = DateConverter.parseDate(cursor.getString(cursorIndexOfLastMotionDetected));
						result.add(_item);
					}
					// No matching row gives an empty list rather than null.
					return result;
				} finally {
					// The cursor is closed after each compute; the query is kept until finalize().
					cursor.close();
				}
			}

			@Override
			public void finalize() {
				// Releases the query only on garbage collection, since every recompute reuses it.
				query.release();
			}
		}.getLiveData();
	}

  /**
   * Observes a sector's non-deleted devices, excluding three device types, sorted by name.
   */
  public LiveData<List<Device>> observeDevicesBySector(final long sectorId) {
    // Excludes 6 as well as 19 and 11, so a device of type 6 appears in observeDevicesBySectorId
    // but not here.
    final String _sql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType not in (6, 19, 11) order by lower(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; later recomputes reuse this value.
    _statement.bindLong(_argIndex, sectorId);
    return new ComputableLiveData<List<Device>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Device> compute() {
        // Registers the observer on the first compute only.
        if (_observer == null) {
          // TableInvalidationObserver5 is built with this LiveData and the Device table name and
          // registered with addObserver.
          _observer = new TableInvalidationObserver5(this, "Device");
          database.getInvalidationTracker().addObserver(_observer);
        }
        // Runs the statement bound in the enclosing method.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
          final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
          final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
          final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
          final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
          final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
          final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
          final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
          final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
          final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
          final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
          final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
          final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
          final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
          final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
          final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
          final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
          final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
          final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
          final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
          final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
          final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
          final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
          final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
          final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
          final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
          final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
          final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
          final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
          final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
          final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
          // Pre-sized to the row count; an empty sector gives an empty list.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
            }
            _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
            // The id column goes into serverId.
            _item.serverId = _cursor.getLong(_cursorIndexOfId);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
            _item.markDeleted = _tmp_3 != 0;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
            _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.hash = _cursor.getInt(_cursorIndexOfHash);
            _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
            _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
            _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
            _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmp_4 != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmp_5 != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            final int _tmp_6;
            // circadianEnabled is read into _tmp_6 and not used.
            _tmp_6 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmp_7 != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            // The decoded target power is held in a local before it goes to setTargetPowerState
            // with false.
            final PowerState2 _tmp_8;
            _tmp_8 = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower));
            _item.setTargetPowerState(_tmp_8, false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_9);
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_10);
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_11);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmp_12 != 0;
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            // The motion date text is parsed, and a NULL column passes null.
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement lives until finalize().
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when the garbage collector reclaims this object.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Observes how many non-deleted devices in a sector, outside two excluded types, have isLive
   * set.
   */
  public LiveData<Integer> observeLiveDeviceCount(final long sectorId) {
    // COUNT(*) without GROUP BY returns exactly one row, so the value is a number, 0 when nothing
    // matches. isLive = 1 matches the 1 that true binds to.
    final String _sql = "SELECT COUNT(*) From Device where sectorId = ? and markDeleted = 0 and deviceType not in (19, 11) and isLive = 1 order by lower(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectorId);
    return new ComputableLiveData<Integer>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        // Registers the observer on the first compute only.
        if (_observer == null) {
          // TableObserver2 is built with this LiveData and the Device table name and registered
          // with addObserver.
          _observer = new TableObserver2(this, "Device");
          database.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final Integer _result;
          // Reads column 0, the only column the aggregate returns.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // The null branches guard the Integer value. A COUNT row is present and not NULL, so
            // the emitted value is the count.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is released in finalize().
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same id lookup as getDeviceById, but without the markDeleted filter, so a soft-deleted device
   * is returned with markDeleted true.
   */
  public Device getDeviceByIdIncludingDeleted(final long id) {
    // No markDeleted condition, unlike getDeviceById.
    final String _sql = "SELECT * From Device where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // Only the first row is mapped; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        // The id column fills serverId.
        _result.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        // May be true here, since this query does not filter deleted rows.
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfHash);
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
        _result.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled);
        _result.countdownEnabled = _tmp_4 != 0;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
        _result.targetCountdownEnabled = _tmp_5 != 0;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_6;
        // circadianEnabled is read into _tmp_6 and not used.
        _tmp_6 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
        _result.targetCircadianEnabled = _tmp_7 != 0;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final PowerState2 _tmp_8;
        _tmp_8 = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower));
        _result.setTargetPowerState(_tmp_8, false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_10);
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_11);
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsLive);
        _result.isLive = _tmp_12 != 0;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        _result.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
      } else {
        // No row with this id gives null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both returned on every exit.
      _cursor.close();
      _statement.release();
    }
  }

    // Returns the first device whose uuid matches case-insensitively, or null if none does.
    public Device findByUuid(String uuid) {
        // upper() on both sides makes the match ignore ASCII case, so ab12 and AB12 match the same
        // row. There is no markDeleted filter, so deleted devices are returned too.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Device where upper(uuid) = upper(?)", 1);
        // A null uuid binds SQL NULL. upper(NULL) is NULL and the comparison is never true, so the
        // method then returns null.
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }
        // The cursor is opened before the try, and the finally below closes it.
        Cursor cursor = database.query(query);
        Device device;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("broadcastName");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("meshId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("deviceUuid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("hash");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("resetKey");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("deviceType");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("firmwareVersion");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("countdownTime");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("countdownEnabled");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("relayMode");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("cctApplication");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("circadianEnabled");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("power");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("level");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("targetPower");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("targetLevel");
            int columnIndexOrThrow29 = cursor.getColumnIndexOrThrow("targetWarmWhite");
            int columnIndexOrThrow30 = cursor.getColumnIndexOrThrow("retryCount");
            int columnIndexOrThrow31 = cursor.getColumnIndexOrThrow("lastResponseTime");
            int columnIndexOrThrow32 = cursor.getColumnIndexOrThrow("lastGwResponseTime");
            int columnIndexOrThrow33 = cursor.getColumnIndexOrThrow("lastSyncDate");
            int columnIndexOrThrow34 = cursor.getColumnIndexOrThrow("ledType");
            int columnIndexOrThrow35 = cursor.getColumnIndexOrThrow("timerToUpdate");
            int columnIndexOrThrow36 = cursor.getColumnIndexOrThrow("isLive");
            int columnIndexOrThrow37 = cursor.getColumnIndexOrThrow("minLevel");
            int columnIndexOrThrow38 = cursor.getColumnIndexOrThrow("maxLevel");
            int columnIndexOrThrow39 = cursor.getColumnIndexOrThrow("startUpLevel");
            int columnIndexOrThrow40 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow41 = cursor.getColumnIndexOrThrow("qrCode");
            int columnIndexOrThrow42 = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int columnIndexOrThrow43 = cursor.getColumnIndexOrThrow("smartPushButtonOption");
            int columnIndexOrThrow44 = cursor.getColumnIndexOrThrow("lastMotionDetected");
            // Only the first matching row is read. When several rows share a uuid in different
            // cases, the query does not decide which one comes first.
            boolean moveToFirst = cursor.moveToFirst();
            Long noDate = null;
            // Starts null so that an empty cursor returns null.
            device = null;
            if (moveToFirst) {
                device = new Device();
                device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                // The id column fills serverId.
                device.serverId = cursor.getLong(columnIndexOrThrow4);
                device.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                device.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                device.broadcastName = cursor.getString(columnIndexOrThrow7);
                device.meshId = cursor.getInt(columnIndexOrThrow8);
                device.uuid = cursor.getString(columnIndexOrThrow9);
                device.deviceUuid = cursor.getString(columnIndexOrThrow10);
                device.name = cursor.getString(columnIndexOrThrow11);
                device.hash = cursor.getInt(columnIndexOrThrow12);
                device.resetKey = cursor.getBlob(columnIndexOrThrow13);
                device.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                device.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                device.countdownTime = cursor.getInt(columnIndexOrThrow16);
                device.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                device.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                device.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                device.cctApplication = cursor.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored
                cursor.getInt(columnIndexOrThrow21);
                device.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                device.sectorId = cursor.getLong(columnIndexOrThrow23);
                // Current power is decoded into the field; the target values use setters with
                // false.
                device.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                device.setLevel(cursor.getInt(columnIndexOrThrow25));
                device.warmWhite = cursor.getInt(columnIndexOrThrow26);
                device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27)), false);
                device.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                device.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                device.retryCount = cursor.getInt(columnIndexOrThrow30);
                device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                // noDate is always null; it supplies the null branch when lastSyncDate is NULL.
                device.lastSyncDate = DbValueConverters.fromTimestamp(!cursor.isNull(columnIndexOrThrow33)
                        ? Long.valueOf(cursor.getLong(columnIndexOrThrow33)) : noDate);
                device.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                device.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                device.isLive = cursor.getInt(columnIndexOrThrow36) != 0;
                device.minLevel = cursor.getFloat(columnIndexOrThrow37);
                device.maxLevel = cursor.getInt(columnIndexOrThrow38);
                device.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                device.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                device.qrCode = cursor.getString(columnIndexOrThrow41);
                device.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                device.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                // lastMotionDetected is read as text and passed to DateConverter.parseDate, so it
                // must be stored in a form that method accepts.
                device.lastMotionDetected = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
            }
        } finally {
            // The cursor is closed and the query released whether or not a row was found.
            cursor.close();
            query.release();
        }
        // Returned after the finally block has closed the cursor; null when the cursor was empty.
        return device;
    }

    // Observes the device with the given id; the value is recomputed whenever the Device table changes.
    public LiveData<Device> observeById(long id) {
        // Observes the row with this id, including soft-deleted rows. The LiveData emits null when
        // no such row exists. The query is bound once and reused.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Device where id = ?", 1);
        query.bindLong(1, id);
        return new ComputableLiveData<Device>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            public Device compute() {
                // Registers the observer on the first compute only.
                if (observer == null) {
                    // The observer is kept in the field and registered with addObserver through
                    // the outer instance's database.
                    SettingTableObserver tableObserver = (SettingTableObserver) (observer = new SettingTableObserver(this, "Device"));
                    DeviceDaoImpl.this.database.getInvalidationTracker().addObserver(tableObserver);
                }
                // Uses the query bound once in observeById; it is released in finalize().
                Cursor cursor = DeviceDaoImpl.this.database.query(query);
                Object result;
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("broadcastName");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("meshId");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("uuid");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("deviceUuid");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("name");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("hash");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("resetKey");
                    int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("deviceType");
                    int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("firmwareVersion");
                    int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("countdownTime");
                    int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("countdownEnabled");
                    int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("relayMode");
                    int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                    int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("cctApplication");
                    int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("circadianEnabled");
                    int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                    int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("sectorId");
                    int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("power");
                    int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("level");
                    int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("warmWhite");
                    int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("targetPower");
                    int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("targetLevel");
                    int columnIndexOrThrow29 = cursor.getColumnIndexOrThrow("targetWarmWhite");
                    int columnIndexOrThrow30 = cursor.getColumnIndexOrThrow("retryCount");
                    int columnIndexOrThrow31 = cursor.getColumnIndexOrThrow("lastResponseTime");
                    int columnIndexOrThrow32 = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                    int columnIndexOrThrow33 = cursor.getColumnIndexOrThrow("lastSyncDate");
                    int columnIndexOrThrow34 = cursor.getColumnIndexOrThrow("ledType");
                    int columnIndexOrThrow35 = cursor.getColumnIndexOrThrow("timerToUpdate");
                    int columnIndexOrThrow36 = cursor.getColumnIndexOrThrow("isLive");
                    int columnIndexOrThrow37 = cursor.getColumnIndexOrThrow("minLevel");
                    int columnIndexOrThrow38 = cursor.getColumnIndexOrThrow("maxLevel");
                    int columnIndexOrThrow39 = cursor.getColumnIndexOrThrow("startUpLevel");
                    int columnIndexOrThrow40 = cursor.getColumnIndexOrThrow("status");
                    int columnIndexOrThrow41 = cursor.getColumnIndexOrThrow("qrCode");
                    int columnIndexOrThrow42 = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                    int columnIndexOrThrow43 = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                    int columnIndexOrThrow44 = cursor.getColumnIndexOrThrow("lastMotionDetected");
                    // Only the first row is read; with none, result stays null.
                    boolean moveToFirst = cursor.moveToFirst();
                    // Starts null and is set only when lastSyncDate is not NULL, so the converter
                    // gets null for a NULL column.
                    Long lastSyncDate = null;
                    result = null;
                    if (moveToFirst) {
                        Device device = new Device();
                        device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                        device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                        device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                        // The id column fills serverId.
                        device.serverId = cursor.getLong(columnIndexOrThrow4);
                        device.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                        device.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                        device.broadcastName = cursor.getString(columnIndexOrThrow7);
                        device.meshId = cursor.getInt(columnIndexOrThrow8);
                        device.uuid = cursor.getString(columnIndexOrThrow9);
                        device.deviceUuid = cursor.getString(columnIndexOrThrow10);
                        device.name = cursor.getString(columnIndexOrThrow11);
                        device.hash = cursor.getInt(columnIndexOrThrow12);
                        device.resetKey = cursor.getBlob(columnIndexOrThrow13);
                        device.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                        device.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                        device.countdownTime = cursor.getInt(columnIndexOrThrow16);
                        device.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                        device.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                        device.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                        device.cctApplication = cursor.getInt(columnIndexOrThrow20);
                        // circadianEnabled is read but not stored
                        cursor.getInt(columnIndexOrThrow21);
                        device.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                        device.sectorId = cursor.getLong(columnIndexOrThrow23);
                        device.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                        device.setLevel(cursor.getInt(columnIndexOrThrow25));
                        device.warmWhite = cursor.getInt(columnIndexOrThrow26);
                        PowerState2 powerState = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27));
                        boolean notLive = false;
                        device.setTargetPowerState(powerState, false);
                        device.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                        device.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                        device.retryCount = cursor.getInt(columnIndexOrThrow30);
                        device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                        device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                        if (!cursor.isNull(columnIndexOrThrow33)) {
                            lastSyncDate = cursor.getLong(columnIndexOrThrow33);
                            result = lastSyncDate;
                        }
                        // Receives the stored long, or null when the column was NULL.
                        device.lastSyncDate = DbValueConverters.fromTimestamp(lastSyncDate);
                        device.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                        device.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                        // Non-zero gives true; otherwise it gives notLive, which is always false.
                        device.isLive = cursor.getInt(columnIndexOrThrow36) != 0 ? true : notLive;
                        device.minLevel = cursor.getFloat(columnIndexOrThrow37);
                        device.maxLevel = cursor.getInt(columnIndexOrThrow38);
                        device.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                        device.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                        device.qrCode = cursor.getString(columnIndexOrThrow41);
                        device.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                        device.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                        device.lastMotionDetected = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
                        // result ends as this Device whenever a row was found.
                        result = device;
                    }
                } finally {
                    // Only the cursor is closed here; the query stays bound for later recomputes.
                    cursor.close();
                }
                // result is the Device from the row when one was found, or null otherwise, so the
                // cast does not fail for an empty cursor.
                return (Device) result;
            }

            @Override
            public void finalize() {
                // Releases the query only when the garbage collector reclaims this object.
                query.release();
            }
        }.getLiveData();
    }

  /**
   * Observes the devices whose ids are in the given array, including soft-deleted ones, in no
   * fixed order. Ids with no row are simply missing from the list.
   */
  public LiveData<List<Device>> getDevicesByIds(long[] ids) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" From Device where id in (");
    // With ids {5, 9, 12} the query becomes SELECT * From Device where id in (?,?,?) with three
    // arguments, and slots 1 to 3 are bound to 5, 9 and 12.
    final int _inputSize = ids.length;
    // StringUtil.appendPlaceholders receives _inputSize, the same count passed as _argCount and walked by the binding
    // loop below; these three must stay equal.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The array is read once here; changing it after the call does not change the bound query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A duplicated id is bound twice, but its row still appears once, since IN tests each row.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Raw ComputableLiveData, as in observeAllTypesBySectorId; compute() declares List<Device> as
    // its return type.
    return new ComputableLiveData(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;


      @Override
      public List<Device> compute() {
        // Re-run the query whenever the Device table changes
        if (_observer == null) {
          // Created only on the first run of compute(). Later runs see it non-null and skip this block,
          // so each returned object holds one observer however often the query re-runs.
          _observer = new DeviceTableObserver4(this, "Device");
          database.getInvalidationTracker().addObserver(_observer);
        }
        // Runs the statement bound in the enclosing method.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
          final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
          final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
          final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
          final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
          final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
          final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
          final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
          final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
          final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
          final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
          final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
          final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
          final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
          final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
          final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
          final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
          final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
          final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
          final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
          final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
          final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
          final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
          final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
          final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
          final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
          final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
          final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
          final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
          final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
          final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
          // Pre-sized to the row count; no matching ids gives an empty list.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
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
            // The id column fills serverId.
            _item.serverId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpMarkDeleted;
            _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted);
            _item.markDeleted = _tmpMarkDeleted != 0;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
            _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.hash = _cursor.getInt(_cursorIndexOfHash);
            _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
            _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
            _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
            _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
            final int _tmpCountdownEnabled;
            _tmpCountdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmpCountdownEnabled != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmpTargetCountdownEnabled;
            _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmpTargetCountdownEnabled != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmpTargetCircadianEnabled;
            _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmpTargetCircadianEnabled != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower)), false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmpIsLive;
            _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmpIsLive != 0;
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));

            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each compute.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is bound once, outside compute(), and reused every time the query re-runs, so it
        // is released only when this object is finalized, never when a cursor closes.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Observes a sector's non-deleted devices whose stored status is 1, sorted by name, across all
   * device types.
   */
  public LiveData<List<Device>> getActiveDevicesBySector(long sectorId) {
    // status = 1 compares against the number written by fromDeviceStatus, so this query follows
    // that converter's encoding.
    final String _sql = "SELECT * FROM Device where sectorId = ? and markDeleted = 0 and status = 1 order by lower(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single ? is bound at position 1 to sectorId, matching the argument count of 1 passed to
    // RoomSQLiteQuery.acquire above.
    _statement.bindLong(_argIndex, sectorId);
    return new ComputableLiveData(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;


      @Override
      public List<Device> compute() {
        // Re-run the query whenever the Device table changes
        if (_observer == null) {
          // Created only on the first run of compute(). Later runs see it non-null and skip this block,
          // so each returned object holds one observer however often the query re-runs.
          _observer = new DataChangeObserver(this, "Device");
          database.getInvalidationTracker().addObserver(_observer);
        }
        // Runs the statement bound in the enclosing method.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
          final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
          final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
          final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
          final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
          final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
          final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
          final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
          final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
          final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
          final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
          final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
          final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
          final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
          final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
          final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
          final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
          final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
          final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
          final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
          final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
          final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
          final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
          final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
          final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
          final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
          final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
          final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
          final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
          final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
          final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
          // Pre-sized to the row count; no active devices gives an empty list.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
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
            _item.serverId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpMarkDeleted;
            _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted);
            _item.markDeleted = _tmpMarkDeleted != 0;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
            _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.hash = _cursor.getInt(_cursorIndexOfHash);
            _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
            _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
            _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
            _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
            final int _tmpCountdownEnabled;
            _tmpCountdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmpCountdownEnabled != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmpTargetCountdownEnabled;
            _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmpTargetCountdownEnabled != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmpTargetCircadianEnabled;
            _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmpTargetCircadianEnabled != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower)), false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmpIsLive;
            _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmpIsLive != 0;
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            // By the WHERE clause, fromInt always receives 1 here.
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each compute.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is bound once, outside compute(), and reused every time the query re-runs, so it
        // is released only when this object is finalized, never when a cursor closes.
        _statement.release();
      }
    }.getLiveData();
  }
}
