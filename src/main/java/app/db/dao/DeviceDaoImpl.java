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

/**
 * Maps Device entities onto four fixed SQL statements: insert, delete by id, full-row update by
 * id, and a bulk syncState change. All four are built once over the same database.
 */
public final class DeviceDaoImpl implements DeviceDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter device;

    public final EntityDeletionOrUpdateAdapter deviceDeletion;

    public final EntityDeletionOrUpdateAdapter deviceUpdate;

    public final SharedSQLiteStatement SyncStatus;

    /**
     * Each statement object is created here and reused for the lifetime of this DAO, so every call
     * shares them.
     */
    public DeviceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.device = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                Device value = (Device) obj;
                // Each nullable timestamp is converted first, and a null result is bound as SQL
                // NULL rather than a number.
                final Long createdAt = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAt == null) {
                    statement.bindNull(1);
                } else {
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
                // The serverId fills the id slot. The nullif in the SQL turns 0 into NULL.
                _tmp12 = (long) value.serverId;
                statement.bindLong(4, _tmp12);
                long _tmp13;
                // Booleans are stored as 1 for true and 0 for false. The same holds for every flag
                // below.
                _tmp13 = value.markDeleted ? 1L : 0L;
                statement.bindLong(5, _tmp13);
                long _tmp14;
                _tmp14 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp14);
                final String broadcastName = value.broadcastName;
                if (broadcastName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, broadcastName);
                }
                long _tmp15;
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
                _tmp16 = (long) value.hash;
                statement.bindLong(12, _tmp16);
                final byte[] resetKey = value.resetKey;
                // A null key is stored as NULL, and otherwise the bytes are bound as a blob.
                if (resetKey == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindBlob(13, resetKey);
                }
                long _tmp17;
                // deviceType is dereferenced without a null check, so a Device with no deviceType
                // throws here before the statement runs.
                _tmp17 = (long) value.deviceType.getValue();
                statement.bindLong(14, _tmp17);
                if (value.getFirmwareVersion() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getFirmwareVersion());
                }
                long _tmp18;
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
                _tmp22 = (long) value.cctApplication;
                statement.bindLong(20, _tmp22);
                long _tmp23;
                _tmp23 = value.isCircadianEnabled() ? 1L : 0L;
                statement.bindLong(21, _tmp23);
                long _tmp24;
                _tmp24 = value.targetCircadianEnabled ? 1L : 0L;
                statement.bindLong(22, _tmp24);
                long _tmp25;
                _tmp25 = value.sectorId;
                statement.bindLong(23, _tmp25);
                long _tmp26;
                _tmp26 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(24, _tmp26);
                long _tmp27;
                _tmp27 = (long) value.getStoredLevel();
                statement.bindLong(25, _tmp27);
                long _tmp28;
                _tmp28 = (long) value.getStoredWarmWhite();
                statement.bindLong(26, _tmp28);
                long _tmp29;
                // Slots 27 to 29 reuse the getters of slots 24 to 26, so targetPower, targetLevel
                // and targetWarmWhite are always written with the same values as power, level and
                // warmWhite.
                _tmp29 = DbValueConverters.fromPowerState(value.getPowerState());
                statement.bindLong(27, _tmp29);
                long _tmp30;
                _tmp30 = (long) value.getStoredLevel();
                statement.bindLong(28, _tmp30);
                long _tmp31;
                _tmp31 = (long) value.getStoredWarmWhite();
                statement.bindLong(29, _tmp31);
                long _tmp32;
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
                _tmp38 = DbValueConverters.fromLedType(value.ledType);
                statement.bindLong(34, _tmp38);
                long _tmp39;
                _tmp39 = (long) value.timerToUpdate;
                statement.bindLong(35, _tmp39);
                long _tmp40;
                _tmp40 = value.isStoredLive() ? 1L : 0L;
                statement.bindLong(36, _tmp40);
                double _tmp41;
                // minLevel and startUpLevel go through bindDouble, while maxLevel goes through
                // bindLong. The three level columns are therefore bound with different SQL types.
                _tmp41 = (double) value.minLevel;
                statement.bindDouble(37, _tmp41);
                long _tmp42;
                _tmp42 = (long) value.getMaxLevel();
                statement.bindLong(38, _tmp42);
                double _tmp43;
                _tmp43 = (double) value.startUpLevel;
                statement.bindDouble(39, _tmp43);
                long _tmp44;
                _tmp44 = DbValueConverters.fromDeviceStatus(value.status);
                statement.bindLong(40, _tmp44);
                final String qrCode = value.qrCode;
                if (qrCode == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, qrCode);
                }
                long _tmp45;
                _tmp45 = (long) value.powerOnButtonIndex;
                statement.bindLong(42, _tmp45);
                long _tmp46;
                _tmp46 = value.smartPushButtonOption;
                statement.bindLong(43, _tmp46);
                // A null from formatDate is bound as NULL in the last slot.
                final String _tmpDate = DateConverter.formatDate(value.zone);
                if (_tmpDate == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, _tmpDate);
                }
            }

            @Override
            public String createQuery() {
                // The 44 placeholders map one to one, in order, onto the column list, and d()
                // above binds slots 1 to 44 in that same order. Adding, removing or moving a
                // column means changing both places together. nullif(?, 0) on id stores a serverId
                // of 0 as NULL instead of 0. INSERT OR IGNORE skips a row that would break a
                // uniqueness constraint and keeps the existing row, with no error.
                return "INSERT OR IGNORE INTO `Device`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`broadcastName`,`meshId`,`uuid`,`deviceUuid`,`name`,`hash`,`resetKey`,`deviceType`,`firmwareVersion`,`countdownTime`,`countdownEnabled`,`relayMode`,`targetCountdownEnabled`,`cctApplication`,`circadianEnabled`,`targetCircadianEnabled`,`sectorId`,`power`,`level`,`warmWhite`,`targetPower`,`targetLevel`,`targetWarmWhite`,`retryCount`,`lastResponseTime`,`lastGwResponseTime`,`lastSyncDate`,`ledType`,`timerToUpdate`,`isLive`,`minLevel`,`maxLevel`,`startUpLevel`,`status`,`qrCode`,`powerOnButtonIndex`,`smartPushButtonOption`,`lastMotionDetected`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deviceDeletion = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id column is matched against the entity's serverId, the same value the
                // insert put into id.
                return "DELETE FROM `Device` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                long _tmp47;
                _tmp47 = (long) ((Device) obj).serverId;
                statement.bindLong(1, _tmp47);
            }
        };
        this.deviceUpdate = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Slots 1 to 44 follow the insert's column order, and slot 45 is the WHERE key.
                // UPDATE OR REPLACE lets SQLite delete any other row that the new values would
                // collide with on a uniqueness constraint, rather than failing the update.
                return "UPDATE OR REPLACE `Device` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`broadcastName` = ?,`meshId` = ?,`uuid` = ?,`deviceUuid` = ?,`name` = ?,`hash` = ?,`resetKey` = ?,`deviceType` = ?,`firmwareVersion` = ?,`countdownTime` = ?,`countdownEnabled` = ?,`relayMode` = ?,`targetCountdownEnabled` = ?,`cctApplication` = ?,`circadianEnabled` = ?,`targetCircadianEnabled` = ?,`sectorId` = ?,`power` = ?,`level` = ?,`warmWhite` = ?,`targetPower` = ?,`targetLevel` = ?,`targetWarmWhite` = ?,`retryCount` = ?,`lastResponseTime` = ?,`lastGwResponseTime` = ?,`lastSyncDate` = ?,`ledType` = ?,`timerToUpdate` = ?,`isLive` = ?,`minLevel` = ?,`maxLevel` = ?,`startUpLevel` = ?,`status` = ?,`qrCode` = ?,`powerOnButtonIndex` = ?,`smartPushButtonOption` = ?,`lastMotionDetected` = ? WHERE `id` = ?";
            }

            // Binds one Device onto the update statement. Slots 1 to 44 repeat the insert's
            // bindings, and slot 45 is added for the WHERE key.
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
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
                // Unlike the insert, there is no nullif here. A serverId of 0 writes 0 into id.
                _tmp58 = (long) value.serverId;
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
                final String _tmpDate2 = DateConverter.formatDate(value.zone);
                if (_tmpDate2 == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, _tmpDate2);
                }
                long _tmp93;
                // The WHERE key is the same serverId as slot 4, so a device is updated only in the
                // row whose id equals its current serverId.
                _tmp93 = (long) value.serverId;
                statement.bindLong(45, _tmp93);
            }
        };
        new AtomicBoolean(false);
        this.SyncStatus = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This touches every row in the given state and none when no row matches. It has
                // no WHERE clause beyond the state.
                return "Update Device set syncState = ? where syncState = ?";
            }
        };
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
        final SupportSQLiteStatement _stmt = this.SyncStatus.acquire();
        // b() is always matched by d(): on the normal path after the try, and in the catch before
        // rethrowing. h() runs only once the statement has run without throwing.
        database.beginTransaction();
        try {
            long _tmp;
            // The order is reversed from the parameter list: slot 1 is the SET value and slot 2 is
            // the WHERE value. So updateSyncState(A, B) runs "set syncState = B where syncState =
            // A".
            _tmp = DbValueConverters.fromSyncState(toState);
            _stmt.bindLong(1, _tmp);
            long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(fromState);
            _stmt.bindLong(2, _tmp_1);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            SyncStatus.release(_stmt);
            throw e;
        }
        database.endTransaction();
        // frees the shared statement for the next caller
        if (_stmt == SyncStatus.c_4) {
            SyncStatus.a_4.set(false);
        }
    }

    @Override
    public void delete(TimestampedEntity device) {
        // The finally block ensures d() follows b() even when the cast or the delete throws. h()
        // is reached only when the delete returns normally.
        database.beginTransaction();
        try {
            // Only a Device can be passed. Any other TimestampedEntity throws ClassCastException
            // here, before anything is deleted.
            this.deviceDeletion.handle((Device) device);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
