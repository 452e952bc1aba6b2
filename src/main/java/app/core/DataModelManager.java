/*
 * Gives the app one shared entry point to its Room database. It holds the schema migrations from
 * version 1 to 46, lazily created DAOs, login and logout helpers, per-device checks for settings
 * marked as failed, and an in-memory gateway list that event-bus callbacks fill. The database
 * field must be assigned before any getX DAO getter runs. Each of those getters casts it to
 * SGLedDatabase_Impl and caches its DAO on that object while holding a lock on it. The static
 * helpers in this class all go through INSTANCE, so they use whatever database INSTANCE holds.
 * logout first deletes the sector and gateway rows through their DAOs' shared statements, and only
 * then resets the stored passcode and lock preferences.
 */
package app.core;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.control.AppPreferences;
import app.db.dao.AssociationHistoryDao;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.AuxiliaryDao;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.CircadianDao;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDao2;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.dao.DeviceDao3;
import app.db.dao.ActionDaoImpl;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceDao5;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.SectorMemberGroupDaoImpl;
import app.db.dao.DeviceRowSource;
import app.db.dao.ActionSceneDaoImpl;
import app.db.dao.DeviceStatusDao;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.EntityDao2;
import app.db.dao.CctApplicationPresetDaoImpl;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.EntityDao4;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.dao.GatewayDaoImpl;
import app.db.dao.SceneDao;
import app.db.dao.SceneDaoImpl;
import app.db.dao.MemberDao;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.dao.PhotoDao;
import app.db.dao.GroupPhotoDao;
import app.db.dao.SensorSettingsDao;
import app.db.dao.PirSettingDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.ScheduleSettingDao;
import app.db.dao.SectorMemberDaoImpl;
import app.db.dao.SectorDao;
import app.db.dao.SectorDao2;
import app.db.dao.SectorDaoImpl;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.SensorSettingDao;
import app.db.dao.ThermostatTimerDayGroupDaoImpl;
import app.db.dao.SlotDao;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.SyncDao;
import app.db.dao.ActionDeviceDaoImpl;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDao2;
import app.db.dao.TimerSettingDaoImpl;
import app.db.dao.TimerDaoImpl;
import app.db.dao.ThermostatTimerDao;
import app.db.dao.TriggerUserDaoImpl;
import app.db.dao.ThermostatTimerSetSyncDao;
import app.db.dao.TriggerDaoImpl;
import app.db.dao.TimerDao;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.TriggerDeviceDao;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerDeviceStore;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.TriggerUserDao;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.UnitDao;
import app.db.dao.UserEntityDao;
import app.db.dao.ActionUserDao;
import app.db.dao.VersionDao;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDao;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.TimerSetting;
import app.db.entity.Gateway;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.net.response.SectorListResponse;
import app.net.response.ServerException;

import androidx.room.SharedSQLiteStatement;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.elletor.core.db.SGLedDatabase;
import no.elletor.core.db.SGLedDatabase_Impl;

import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

/**
 * One object is shared through INSTANCE, but the constructor is public. A second instance would
 * have its own database and gateway fields, and the static helpers would never read them.
 */
public class DataModelManager {
    /**
     * Created during class initialisation, before the migration fields below. getInstance returns
     * it, and the static checks at the end of the class use it.
     */
    public static final DataModelManager INSTANCE = new DataModelManager();

    /**
     * Stays null until code outside this class assigns it. Each getX getter and each wrapper
     * method dereferences it, so calling one first throws NullPointerException. The getters also
     * cast it, so a database of another class throws ClassCastException there.
     */
    public SGLedDatabase database = null;

    /**
     * Replaced wholesale by onUserGatewaysSuccess and emptied in place by onUserGatewayFailed.
     * Both handlers pass this same object to the live data below, so an observer still holding the
     * list sees an in-place clear.
     */
    public List<Gateway> gateways = new ArrayList<>();
    /**
     * Final, so an observer registered once keeps getting every later value. In this class
     * setValue is called only from the two main-thread event handlers at the end.
     */
    public final MutableLiveData<List<Gateway>> gatewaysLiveData = new MutableLiveData<>();

    /**
     * Each Migration runs once, when Room opens a database stored at the start version. It leaves
     * the schema at the end version.
     */
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
            // midnightLevel carries DEFAULT 1 and existing rows take 1. The nullable midnightPower
            // is NULL on every existing row.
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN midnightLevel INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN midnightPower INTEGER");
        }
    };

    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable but with a default, so existing Device rows read 0 here rather than NULL.
            database.execSQL("ALTER TABLE Device ADD COLUMN lastGwResponseTime INTEGER DEFAULT 0");
        }
    };

    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE can add columns but cannot add or change constraints, so
            // NorreLin is rebuilt: create under a temporary name, copy, drop, rename. The new
            // definition ties sectorId to Sector with CASCADE on update and delete.
            database.execSQL("CREATE TABLE `NorreLinNew` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `sectorId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `startMin` INTEGER NOT NULL, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endMin` INTEGER NOT NULL, `endAfter` INTEGER NOT NULL, `endSunrise` INTEGER NOT NULL, `midnightStart` TEXT, `midnightEnd` TEXT, `weekday` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // SELECT * copies every NorreLin row by column position. The copy relies on the old
            // table having the same number and order of columns as NorreLinNew.
            database.execSQL("INSERT INTO NorreLinNew SELECT * FROM NorreLin");
            // The old table has to go before the rename, because NorreLinNew cannot take a name
            // that is still in use.
            database.execSQL("DROP TABLE NorreLin");
            // After the rename the table has the name that Room's generated queries use. Room
            // checks the resulting schema when the database opens and rejects it if columns,
            // types, keys or indexes differ from what it expects.
            database.execSQL("ALTER TABLE NorreLinNew RENAME TO NorreLin");
            // Indexes are created only after the old table is dropped. Dropping a table removes
            // its indexes, which frees the index_NorreLin_* names for reuse.
            database.execSQL("CREATE INDEX `index_NorreLin_id` ON `NorreLin` (`id`)");
            database.execSQL("CREATE INDEX `index_NorreLin_sectorId` ON `NorreLin` (`sectorId`)");
        }
    };

    public static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // warmWhite and targetWarmWhite start at 0 on every existing device. The same NOT NULL
            // DEFAULT 0 column is added to SceneSetting and TimerSetting on the next two lines.
            database.execSQL("ALTER TABLE Device ADD COLUMN warmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN targetWarmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE SceneSetting ADD COLUMN warmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE TimerSetting ADD COLUMN warmWhite INTEGER NOT NULL DEFAULT 0");
            // usePhoto starts at 0 on every existing group.
            database.execSQL("ALTER TABLE SGGroup ADD COLUMN usePhoto INTEGER NOT NULL DEFAULT 0");
            // Each photo row belongs to one SGGroup. With CASCADE, and when foreign keys are
            // enforced, deleting a group deletes its photos and a changed group id carries over.
            database.execSQL("CREATE TABLE `GroupPhoto` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `groupId` INTEGER NOT NULL, `photoUrl` TEXT, `photoUri` TEXT, `type` TEXT, `photoCreatedAt` INTEGER , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_GroupPhoto_id` ON `GroupPhoto` (`id`)");
            database.execSQL("CREATE INDEX `index_GroupPhoto_groupId` ON `GroupPhoto` (`groupId`)");
        }
    };

    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Presets hang off a device. slot, warmWhite and level are NOT NULL without defaults,
            // so every insert must supply them.
            database.execSQL("CREATE TABLE CctApplicationPreset (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `slot` INTEGER NOT NULL,`warmWhite` INTEGER NOT NULL, `level` INTEGER NOT NULL, `name` TEXT, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_CctApplicationPreset_id` ON `CctApplicationPreset` (`id`)");
            database.execSQL("CREATE INDEX `index_CctApplicationPreset_deviceId` ON `CctApplicationPreset` (`deviceId`)");

            // Circadian rows belong to a sector and cascade with it. mode and slot are NOT NULL
            // without defaults.
            database.execSQL("CREATE TABLE Circadian (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL,`uuid` TEXT , `slot` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `name` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_Circadian_id` ON `Circadian` (`id`)");
            database.execSQL("CREATE INDEX `index_Circadian_sectorId` ON `Circadian` (`sectorId`)");

            // CircadianDevice links one device to one circadian. Both keys cascade, so removing
            // either side removes the link row. Migration6To7 renames this table to
            // CircadianSetting.
            database.execSQL("CREATE TABLE CircadianDevice (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `circadianId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE,  FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_CircadianDevice_id` ON `CircadianDevice` (`id`)");
            database.execSQL("CREATE INDEX `index_CircadianDevice_deviceId` ON `CircadianDevice` (`deviceId`)");
            database.execSQL("CREATE INDEX `index_CircadianDevice_circadianId` ON `CircadianDevice` (`circadianId`)");

            // Rows here are time points of one circadian, each with a time string, warmWhite and
            // level. Migration6To7 renames this table to CircadianModeSetting.
            database.execSQL("CREATE TABLE CircadianSetting (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `circadianId` INTEGER NOT NULL, `time` TEXT, `warmWhite` INTEGER NOT NULL, `level` INTEGER NOT NULL, FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_CircadianSetting_id` ON `CircadianSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_CircadianSetting_circadianId` ON `CircadianSetting` (`circadianId`)");
        }
    };

    public static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The indexes are dropped first because SQLite keeps an index's name when its table is
            // renamed. Otherwise the old index_CircadianSetting_* indexes would follow the table
            // that becomes CircadianModeSetting and block same-named indexes on the new
            // CircadianSetting.
            database.execSQL("DROP INDEX `index_CircadianDevice_id`");
            database.execSQL("DROP INDEX `index_CircadianDevice_deviceId`");
            database.execSQL("DROP INDEX `index_CircadianDevice_circadianId`");
            database.execSQL("DROP INDEX `index_CircadianSetting_id`");
            database.execSQL("DROP INDEX `index_CircadianSetting_circadianId`");

            // CircadianSetting must be renamed away first. Renaming CircadianDevice to
            // CircadianSetting while the old table still has that name would fail.
            database.execSQL("ALTER TABLE CircadianSetting RENAME TO CircadianModeSetting");
            database.execSQL("ALTER TABLE CircadianDevice RENAME TO CircadianSetting");

            // The renames leave the row data untouched. Only the indexes are rebuilt, under names
            // matching the tables' new names.
            database.execSQL("CREATE INDEX `index_CircadianSetting_id` ON `CircadianSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_CircadianSetting_deviceId` ON `CircadianSetting` (`deviceId`)");
            database.execSQL("CREATE INDEX `index_CircadianSetting_circadianId` ON `CircadianSetting` (`circadianId`)");
            database.execSQL("CREATE INDEX `index_CircadianModeSetting_id` ON `CircadianModeSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_CircadianModeSetting_circadianId` ON `CircadianModeSetting` (`circadianId`)");
        }
    };

    /**
     * From here on the migration fields are not final, unlike the ones above. The MIGRATIONS array
     * captures their values when the class is initialised.
     */
    public static Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // cctApplication starts at 0 on every existing device.
            database.execSQL("ALTER TABLE Device ADD COLUMN cctApplication INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Every existing CircadianModeSetting row gets slot 0, so rows of the same circadian
            // share slot 0 until the app writes other values.
            database.execSQL("ALTER TABLE CircadianModeSetting ADD COLUMN slot INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // warmWhite and circadianEnabled start at 0 on every existing NorreLinSetting row.
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN warmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN circadianEnabled INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN midnightWarmWhite INTEGER NOT NULL DEFAULT 0");
            // The NorreLinSetting column and both Device circadian flags start at 0 on existing
            // rows.
            database.execSQL("ALTER TABLE Device ADD COLUMN targetCircadianEnabled INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN circadianEnabled INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // circadianEnabled starts at 0 on existing scene and timer settings, and the group
            // warmWhite on the following line starts at 0 too.
            database.execSQL("ALTER TABLE SceneSetting ADD COLUMN circadianEnabled INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE TimerSetting ADD COLUMN circadianEnabled INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE SGGroup ADD COLUMN warmWhite INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // targetCountdownEnabled starts at 0 on every existing device.
            database.execSQL("ALTER TABLE Device ADD COLUMN targetCountdownEnabled INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A join row between a SectorMember and an SGGroup. Both keys cascade, so removing the
            // member or the group removes the link.
            database.execSQL("CREATE TABLE SectorMemberGroup (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorMemberId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, FOREIGN KEY (`sectorMemberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY (`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");

            database.execSQL("CREATE INDEX `index_SectorMemberGroup_id` ON `SectorMemberGroup` (`id`)");
            database.execSQL("CREATE INDEX `index_SectorMemberGroup_sectorMemberId` ON `SectorMemberGroup` (`sectorMemberId`)");
            database.execSQL("CREATE INDEX `index_SectorMemberGroup_groupId` ON `SectorMemberGroup` (`groupId`)");
        }
    };

    public static Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // sceneId, groupId and targetDeviceId are nullable, so a row can point at any of them
            // or none. buttonIndex and type are NOT NULL without defaults. Deleting the owning
            // device, or any referenced scene, group or target device, deletes the row.
            database.execSQL("CREATE TABLE SwitchSetting (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL,  `sceneId` INTEGER,  `groupId` INTEGER,  `targetDeviceId` INTEGER, `buttonIndex` INTEGER  NOT NULL, type INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`targetDeviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_SwitchSetting_id` ON `SwitchSetting` (`id`)");
            // Unique over deviceId and buttonIndex, so a device has at most one row per button
            // index. A second insert for the same pair hits the unique constraint.
            database.execSQL("CREATE UNIQUE INDEX `index_SwitchSetting_deviceId_buttonIndex` ON `SwitchSetting` (`deviceId`, `buttonIndex`)");
        }
    };

    public static Migration migration15To16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // accessControlEnabled starts at 0 for every existing member.
            database.execSQL("ALTER TABLE SectorMember ADD COLUMN accessControlEnabled INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration16To17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // ledType is nullable with DEFAULT 1, so existing rows get 1. The three level columns
            // below are NOT NULL DEFAULT 0. minLevel and startUpLevel are created as INTEGER here
            // and become REAL in migration18To19.
            database.execSQL("ALTER TABLE Device ADD COLUMN `ledType` INTEGER DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN minLevel INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN maxLevel INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN startUpLevel INTEGER NOT NULL DEFAULT 0");

        }
    };

    public static Migration migration17To18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // On existing rows startMode is 1, endMode is 0, and startTime and endTime are NULL.
            database.execSQL("ALTER TABLE NorreLin ADD COLUMN startMode INTEGER DEFAULT 1");
            database.execSQL("ALTER TABLE NorreLin ADD COLUMN endMode INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE NorreLin ADD COLUMN startTime TEXT DEFAULT NULL");
            database.execSQL("ALTER TABLE NorreLin ADD COLUMN endTime TEXT DEFAULT NULL");
        }
    };

    public static Migration migration18To19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuild of Device. The copy keeps every column, but the new definition makes
            // minLevel and startUpLevel REAL and drops the column defaults set by earlier ALTERs,
            // which ALTER TABLE cannot do in place. IF NOT EXISTS means a DeviceNew table already
            // present would be reused instead of raising an error.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DeviceNew` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `targetCountdownEnabled` INTEGER NOT NULL, `cctApplication` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetCircadianEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `targetWarmWhite` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastGwResponseTime` INTEGER, `lastSyncDate` INTEGER, `ledType` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `minLevel` REAL NOT NULL, `maxLevel` INTEGER NOT NULL, `startUpLevel` REAL NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Columns are named explicitly, so the copy does not depend on the old Device table's
            // column order. Integer values landing in the REAL columns minLevel and startUpLevel
            // are stored as reals.
            database.execSQL("INSERT INTO DeviceNew SELECT `createdAt`, `updatedAt`, `serverUpdatedAt`, `id`, `markDeleted`, `syncState`, `broadcastName`, `meshId`, `uuid`, `deviceUuid`, `name`, `hash`, `resetKey`, `deviceType`, `firmwareVersion`, `countdownTime`, `countdownEnabled`, `targetCountdownEnabled`, `cctApplication`, `circadianEnabled`, `targetCircadianEnabled`, `sectorId`, `power`, `level`, `warmWhite`, `targetPower`, `targetLevel`, `targetWarmWhite`, `retryCount`, `lastResponseTime`, `lastGwResponseTime`, `lastSyncDate`, `ledType`, `timerToUpdate`, `isLive`, `minLevel`, `maxLevel`, `startUpLevel` FROM Device");
            // Dropping Device also drops its indexes, which lets index_Device_id and
            // index_Device_sectorId be recreated under the same names after the rename.
            database.execSQL("DROP TABLE Device");
            database.execSQL("ALTER TABLE DeviceNew RENAME TO Device");
            database.execSQL("CREATE INDEX `index_Device_id` ON `Device` (`id`)");
            database.execSQL("CREATE INDEX `index_Device_sectorId` ON `Device` (`sectorId`)");
        }
    };

    public static Migration migration19To20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Thermostat columns on Device, which every Device row receives whatever its type. The
            // REAL thresholds start at 16 for away, 21 for home, 18 for night and 16 for low
            // temperature. All on/off flags start at 1 except childLockEnabled. Migration29To30
            // drops these columns from Device again.
            database.execSQL("ALTER TABLE Device ADD COLUMN adaptiveHeatingMode INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN ntcType INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN sensorMode INTEGER DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN operatingMode INTEGER DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN awayThreshold REAL NOT NULL DEFAULT 16");
            database.execSQL("ALTER TABLE Device ADD COLUMN homeThreshold REAL NOT NULL DEFAULT 21");
            database.execSQL("ALTER TABLE Device ADD COLUMN nightThreshold REAL NOT NULL DEFAULT 18");
            database.execSQL("ALTER TABLE Device ADD COLUMN temperatureThreshold REAL NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN targetTemperatureThreshold REAL NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN basicHeatDuration INTEGER NOT NULL DEFAULT 2");
            database.execSQL("ALTER TABLE Device ADD COLUMN basicHeatPercentage INTEGER NOT NULL DEFAULT 5");
            database.execSQL("ALTER TABLE Device ADD COLUMN lowTemperatureThreshold REAL NOT NULL DEFAULT 16");
            database.execSQL("ALTER TABLE Device ADD COLUMN temperatureOffset REAL NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN childLockEnabled INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN displayThresholdTemperature INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN displayAlwaysOn INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN lowTemperatureNotificationEnabled INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN openWindowMode INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN openWindowModeEnabled INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN timerEnabled INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Device ADD COLUMN targetTimerEnabled INTEGER NOT NULL DEFAULT 1");
        }
    };

    public static Migration migration20To21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing scene and timer settings get targetThreshold 1.
            database.execSQL("ALTER TABLE SceneSetting ADD COLUMN targetThreshold INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE TimerSetting ADD COLUMN targetThreshold INTEGER NOT NULL DEFAULT 1");
        }
    };

    public static Migration migration21To22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // status starts at 0 and qrCode at NULL on every existing device.
            database.execSQL("ALTER TABLE Device ADD COLUMN status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Device ADD COLUMN qrCode TEXT DEFAULT NULL");
        }
    };

    public static Migration migration22To23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // relayMode starts at 0 for existing devices. Migration29To30 keeps it with the same
            // default but moves its position.
            database.execSQL("ALTER TABLE Device ADD COLUMN relayMode INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration23To24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Every setting column here is NOT NULL without a default, apart from the two
            // night-time strings and the timestamp and sync columns, so inserts must supply them
            // all. The row cascades with its device.
            database.execSQL("CREATE TABLE PIRSetting (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`deviceId` INTEGER NOT NULL, `ambientThreshold` INTEGER NOT NULL, `basicLightEnabled` INTEGER NOT NULL, `basicLightLevel` INTEGER NOT NULL, `basicLightHoldTime` INTEGER NOT NULL, `dayTimeLevel` INTEGER NOT NULL, `dayTimeMode` INTEGER NOT NULL, `holdTime` INTEGER NOT NULL, `nightTimeStart` TEXT ,`nightTimeEnd` TEXT , `nightTimeMode` INTEGER NOT NULL, `nightTimeLevel` INTEGER NOT NULL,`sensorMode` INTEGER NOT NULL, `pirMode` INTEGER NOT NULL, `markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_PIRSetting_id` ON `PIRSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_PIRSetting_deviceId` ON `PIRSetting` (`deviceId`)");
        }
    };

    public static Migration migration24To25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // mac starts NULL on every stored gateway.
            database.execSQL("ALTER TABLE Gateway ADD COLUMN mac TEXT DEFAULT NULL");
        }
    };

    public static Migration migration25To26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The three warm-white values for the basic, day-time and night-time light start at 0
            // on existing rows.
            database.execSQL("ALTER TABLE PIRSetting ADD COLUMN basicLightWarmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE PIRSetting ADD COLUMN dayTimeWarmWhite INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE PIRSetting ADD COLUMN nightTimeWarmWhite INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration26To27 = new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A thermostat timer set belongs to a sector. The three tables created below each
            // point to the set with CASCADE, so deleting a set removes its day groups, timers and
            // members.
            database.execSQL("CREATE TABLE ThermostatTimerSet (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `enabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `uuid` TEXT, `name` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ThermostatTimerSet_id` ON `ThermostatTimerSet` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerSet_sectorId` ON `ThermostatTimerSet` (`sectorId`)");

            database.execSQL("CREATE TABLE ThermostatTimerDayGroup (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, `groupId` TEXT, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerDayGroup_id` ON `ThermostatTimerDayGroup` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerDayGroup_timerSetId` ON `ThermostatTimerDayGroup` (`timerSetId`)");
            // At most one day group per set and weekday.
            database.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerDayGroup_timerSetId_weekday` ON `ThermostatTimerDayGroup` (`timerSetId`, `weekday`)");

            database.execSQL("CREATE TABLE ThermostatTimer (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, `startTime`  INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `slot` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_ThermostatTimer_id` ON `ThermostatTimer` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatTimer_timerSetId` ON `ThermostatTimer` (`timerSetId`)");
            // At most one timer per set, weekday and slot, so timers on the same day are told
            // apart by slot.
            database.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerDayGroup_timerSetId_weekday_slot` ON `ThermostatTimer` (`timerSetId`, `weekday`, `slot`)");

            database.execSQL("CREATE TABLE ThermostatTimerMember (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerMember_id` ON `ThermostatTimerMember` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerMember_timerSetId` ON `ThermostatTimerMember` (`timerSetId`)");
            database.execSQL("CREATE INDEX `index_ThermostatTimerMember_deviceId` ON `ThermostatTimerMember` (`deviceId`)");
            // A device can be a member of a given set only once, while the plain deviceId index
            // above allows it to belong to many sets.
            database.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerMember_timerSetId_deviceId` ON `ThermostatTimerMember` (`timerSetId`, `deviceId`)");
        }
    };

    public static Migration migration27To28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // isMaster starts at 0 on every existing group and group-device row.
            database.execSQL("ALTER TABLE SGGroup ADD COLUMN isMaster INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE GroupDevice ADD COLUMN isMaster INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration28To29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // settingFailed is added with default 0 to six setting tables, so no existing setting
            // reads as failed after the upgrade. The hasFailed checks at the end of this class
            // read these flags on the entities.
            database.execSQL("ALTER TABLE GroupDevice ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE SceneSetting ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE NorreLinSetting ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CircadianSetting ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE SwitchSetting ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE TimerSetting ADD COLUMN `settingFailed` INTEGER NOT NULL DEFAULT 0");

            // pendingTasks lasts on Device only until migration30To31, which rebuilds Device
            // without it.
            database.execSQL("ALTER TABLE Device ADD COLUMN `pendingTasks` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration29To30 = new Migration(29, 30) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A new Device layout. relayMode moves beside countdownEnabled, and pendingTasks,
            // status and qrCode get explicit defaults. None of the thermostat columns from
            // migration19To20 are in this table, so their values are lost when the old table is
            // dropped.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DeviceNew` ( `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `relayMode` INTEGER NOT NULL DEFAULT 0, `targetCountdownEnabled` INTEGER NOT NULL, `cctApplication` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetCircadianEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `targetWarmWhite` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastGwResponseTime` INTEGER, `lastSyncDate` INTEGER, `ledType` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `minLevel` REAL NOT NULL, `maxLevel` INTEGER NOT NULL, `startUpLevel` REAL NOT NULL, `pendingTasks` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `qrCode` TEXT DEFAULT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");

            // The column names follow the new table's order one for one, including relayMode's new
            // position. A name here that the old Device table lacks would make the INSERT throw
            // and stop the migration.
            database.execSQL("INSERT INTO DeviceNew SELECT `createdAt`, `updatedAt`, `serverUpdatedAt`, `id`, `markDeleted`, `syncState`, `broadcastName`, `meshId`, `uuid`, `deviceUuid`, `name`, `hash`, `resetKey`, `deviceType`, `firmwareVersion`, `countdownTime`, `countdownEnabled`, `relayMode`, `targetCountdownEnabled`, `cctApplication`, `circadianEnabled`, `targetCircadianEnabled`, `sectorId`, `power`, `level`, `warmWhite`, `targetPower`, `targetLevel`, `targetWarmWhite`, `retryCount`, `lastResponseTime`, `lastGwResponseTime`, `lastSyncDate`, `ledType`, `timerToUpdate`, `isLive`, `minLevel`, `maxLevel`, `startUpLevel`, `pendingTasks`, `status`, `qrCode` FROM Device");
            database.execSQL("DROP TABLE Device");
            database.execSQL("ALTER TABLE DeviceNew RENAME TO Device");
            database.execSQL("CREATE INDEX `index_Device_id` ON `Device` (`id`)");
            database.execSQL("CREATE INDEX `index_Device_sectorId` ON `Device` (`sectorId`)");

            // ThermostatSetting is created empty. Nothing is copied into it from Device's old
            // thermostat columns, so rows appear only when the app inserts them. Each row belongs
            // to one device and cascades with it.
            database.execSQL("CREATE TABLE ThermostatSetting (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `temperatureThreshold` REAL NOT NULL DEFAULT 0, `targetTemperatureThreshold` REAL NOT NULL DEFAULT 0, `timerEnabled` INTEGER NOT NULL DEFAULT 1, `targetTimerEnabled` INTEGER NOT NULL DEFAULT 1, `childLockEnabled` INTEGER NOT NULL DEFAULT 0, `targetChildLockEnabled` INTEGER NOT NULL DEFAULT 0, `openWindowMode` INTEGER NOT NULL DEFAULT 1, `openWindowModeEnabled` INTEGER NOT NULL DEFAULT 1, `operatingMode` INTEGER DEFAULT 1, `homeThreshold` REAL NOT NULL DEFAULT 21, `awayThreshold` REAL NOT NULL DEFAULT 16, `nightThreshold` REAL NOT NULL DEFAULT 18, `adaptiveHeatingMode` INTEGER DEFAULT 0, `ambientTemperature` REAL NOT NULL DEFAULT 0, `basicHeatDuration` INTEGER NOT NULL DEFAULT 2, `basicHeatPercentage` INTEGER NOT NULL DEFAULT 5, `displayAlwaysOn` INTEGER NOT NULL DEFAULT 0, `displayThresholdTemperature` INTEGER NOT NULL DEFAULT 1, `floorTemperature` REAL NOT NULL DEFAULT 0, `lowTemperatureNotificationEnabled` INTEGER NOT NULL DEFAULT 1, `lowTemperatureThreshold` REAL NOT NULL DEFAULT 16, `ntcType` INTEGER NOT NULL DEFAULT 1,`pauseEnabled` INTEGER NOT NULL DEFAULT 0, `targetPauseEnabled` INTEGER NOT NULL DEFAULT 0, `sensorMode` INTEGER DEFAULT 1, `temperatureOffset` REAL NOT NULL DEFAULT 0, `thermostatLightLevel` INTEGER NOT NULL DEFAULT 0, `thermostatSwitchingCycle` INTEGER DEFAULT 0, `markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ThermostatSetting_id` ON `ThermostatSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatSetting_deviceId` ON `ThermostatSetting` (`deviceId`)");
        }
    };

    public static Migration migration30To31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // lastSyncTimeDateTime starts NULL for every sector.
            database.execSQL("ALTER TABLE Sector ADD COLUMN lastSyncTimeDateTime TEXT DEFAULT NULL");


            // Device is rebuilt again, this time without pendingTasks. A per-device pendingTasks
            // value is kept in DevicePendingTasks, created below.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DeviceNew` ( `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `relayMode` INTEGER NOT NULL DEFAULT 0, `targetCountdownEnabled` INTEGER NOT NULL, `cctApplication` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetCircadianEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `targetWarmWhite` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastGwResponseTime` INTEGER, `lastSyncDate` INTEGER, `ledType` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `minLevel` REAL NOT NULL, `maxLevel` INTEGER NOT NULL, `startUpLevel` REAL NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `qrCode` TEXT DEFAULT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // The old pendingTasks values are not in this list, so they are not carried over, and
            // DevicePendingTasks starts empty.
            database.execSQL("INSERT INTO DeviceNew SELECT `createdAt`, `updatedAt`, `serverUpdatedAt`, `id`, `markDeleted`, `syncState`, `broadcastName`, `meshId`, `uuid`, `deviceUuid`, `name`, `hash`, `resetKey`, `deviceType`, `firmwareVersion`, `countdownTime`, `countdownEnabled`, `relayMode`, `targetCountdownEnabled`, `cctApplication`, `circadianEnabled`, `targetCircadianEnabled`, `sectorId`, `power`, `level`, `warmWhite`, `targetPower`, `targetLevel`, `targetWarmWhite`, `retryCount`, `lastResponseTime`, `lastGwResponseTime`, `lastSyncDate`, `ledType`, `timerToUpdate`, `isLive`, `minLevel`, `maxLevel`, `startUpLevel`, `status`, `qrCode` FROM Device");
            database.execSQL("DROP TABLE Device");
            database.execSQL("ALTER TABLE DeviceNew RENAME TO Device");
            database.execSQL("CREATE INDEX `index_Device_id` ON `Device` (`id`)");
            database.execSQL("CREATE INDEX `index_Device_sectorId` ON `Device` (`sectorId`)");

            // Rows hold a pendingTasks value per device. Nothing here limits a device to one row,
            // because deviceId has only a plain, non-unique index.
            database.execSQL("CREATE TABLE DevicePendingTasks (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `pendingTasks` INTEGER NOT NULL,FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_DevicePendingTasks_id` ON `DevicePendingTasks` (`id`)");
            database.execSQL("CREATE INDEX `index_DevicePendingTasks_deviceId` ON `DevicePendingTasks` (`deviceId`)");
        }
    };

    public static Migration migration31To32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // ThermostatSetting is rebuilt without targetTemperatureThreshold, targetTimerEnabled,
            // targetChildLockEnabled and targetPauseEnabled. The default of operatingMode for new
            // rows becomes 0 instead of 1, while copied rows keep their stored value.
            database.execSQL("CREATE TABLE ThermostatSettingNew (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `temperatureThreshold` REAL NOT NULL DEFAULT 0, `timerEnabled` INTEGER NOT NULL DEFAULT 1, `childLockEnabled` INTEGER NOT NULL DEFAULT 0, `openWindowMode` INTEGER NOT NULL DEFAULT 1, `openWindowModeEnabled` INTEGER NOT NULL DEFAULT 1, `operatingMode` INTEGER DEFAULT 0, `homeThreshold` REAL NOT NULL DEFAULT 21, `awayThreshold` REAL NOT NULL DEFAULT 16, `nightThreshold` REAL NOT NULL DEFAULT 18, `adaptiveHeatingMode` INTEGER DEFAULT 0, `ambientTemperature` REAL NOT NULL DEFAULT 0, `basicHeatDuration` INTEGER NOT NULL DEFAULT 2, `basicHeatPercentage` INTEGER NOT NULL DEFAULT 5, `displayAlwaysOn` INTEGER NOT NULL DEFAULT 0, `displayThresholdTemperature` INTEGER NOT NULL DEFAULT 1, `floorTemperature` REAL NOT NULL DEFAULT 0, `lowTemperatureNotificationEnabled` INTEGER NOT NULL DEFAULT 1, `lowTemperatureThreshold` REAL NOT NULL DEFAULT 16, `ntcType` INTEGER NOT NULL DEFAULT 1,`pauseEnabled` INTEGER NOT NULL DEFAULT 0, `sensorMode` INTEGER DEFAULT 1, `temperatureOffset` REAL NOT NULL DEFAULT 0, `thermostatLightLevel` INTEGER NOT NULL DEFAULT 0, `thermostatSwitchingCycle` INTEGER DEFAULT 0, `markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("INSERT INTO ThermostatSettingNew SELECT `id`, `deviceId`, `temperatureThreshold`, `timerEnabled`, `childLockEnabled`, `openWindowMode`, `openWindowModeEnabled`, `operatingMode`, `homeThreshold`, `awayThreshold`, `nightThreshold`, `adaptiveHeatingMode`, `ambientTemperature`, `basicHeatDuration`, `basicHeatPercentage`, `displayAlwaysOn`, `displayThresholdTemperature`, `floorTemperature`, `lowTemperatureNotificationEnabled`, `lowTemperatureThreshold`, `ntcType`, `pauseEnabled`, `sensorMode`, `temperatureOffset`, `thermostatLightLevel`, `thermostatSwitchingCycle`, `markDeleted`, `createdAt`, `updatedAt`, `serverUpdatedAt`, `syncState` FROM ThermostatSetting");
            database.execSQL("DROP TABLE ThermostatSetting");
            database.execSQL("ALTER TABLE ThermostatSettingNew RENAME TO ThermostatSetting");
            database.execSQL("CREATE INDEX `index_ThermostatSetting_id` ON `ThermostatSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_ThermostatSetting_deviceId` ON `ThermostatSetting` (`deviceId`)");
            // The two new columns are added after the rebuild, so they sit at the end of the
            // table. Every existing row gets 28 for maxFloorTemperature and 0 for
            // floorTemperatureOffset.
            database.execSQL("ALTER TABLE ThermostatSetting ADD COLUMN maxFloorTemperature REAL NOT NULL DEFAULT 28");
            database.execSQL("ALTER TABLE ThermostatSetting ADD COLUMN floorTemperatureOffset REAL NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration32To33 = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE NorreLinSettingNew (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `norreLinId` INTEGER NOT NULL, `level` INTEGER NOT NULL DEFAULT 1, `power` INTEGER, `enabled` INTEGER NOT NULL DEFAULT 0, `midnightLevel` INTEGER NOT NULL DEFAULT 1, `midnightPower` INTEGER, `midnightWarmWhite` INTEGER NOT NULL DEFAULT 0, `warmWhite` INTEGER NOT NULL DEFAULT 0, `circadianEnabled` INTEGER NOT NULL DEFAULT 0, `markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`norreLinId`) REFERENCES `NorreLin`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            // settingFailed, added to NorreLinSetting in migration28To29, is not in the new
            // table or in this list, so it is dropped. The rebuild adds foreign keys to Device and
            // NorreLin, both with CASCADE.
            database.execSQL("INSERT INTO NorreLinSettingNew SELECT `id`, `deviceId`, `norreLinId`, `level`, `power`, `enabled`, `midnightLevel`, `midnightPower`, `midnightWarmWhite`, `warmWhite`, `circadianEnabled`, `markDeleted`, `createdAt`, `updatedAt`, `serverUpdatedAt`, `syncState` FROM NorreLinSetting");
            database.execSQL("DROP TABLE NorreLinSetting");
            database.execSQL("ALTER TABLE NorreLinSettingNew RENAME TO NorreLinSetting");
            database.execSQL("CREATE INDEX `index_NorreLinSetting_id` ON `NorreLinSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_NorreLinSetting_deviceId` ON `NorreLinSetting` (`deviceId`)");
            database.execSQL("CREATE INDEX `index_NorreLinSetting_norreLinId` ON `NorreLinSetting` (`norreLinId`)");
        }
    };

    public static Migration migration33To34 = new Migration(33, 34) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Reachability rows per device. Unlike most tables here, they have no markDeleted or
            // syncState column. startAt and endAt are stored as text.
            database.execSQL("CREATE TABLE DeviceReachability (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `totalStatusRequestCount` INTEGER NOT NULL, `totalStatusResponseCount` INTEGER NOT NULL, `nonStopFF05Triggered` INTEGER NOT NULL DEFAULT 0, `startAt` TEXT, `endAt` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_DeviceReachability_id` ON `DeviceReachability` (`id`)");
            database.execSQL("CREATE INDEX `index_DeviceReachability_deviceId` ON `DeviceReachability` (`deviceId`)");
        }
    };

    public static Migration migration34To35 = new Migration(34, 35) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // bridged and rssi start at 0 and bridge at NULL on existing rows.
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `bridged` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `bridge` TEXT");
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `rssi` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration35To36 = new Migration(35, 36) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // realStatusResponseCount starts at 0, separate from the totals stored since
            // migration33To34.
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `realStatusResponseCount` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration36To37 = new Migration(36, 37) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // enabled starts at 0 for every existing timer-set member.
            database.execSQL("ALTER TABLE ThermostatTimerMember ADD COLUMN `enabled` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration37To38 = new Migration(37, 38) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SceneSetting is rebuilt so that sceneId is nullable with ON DELETE SET NULL. Where
            // foreign keys are enforced, deleting a Scene keeps its settings and clears their
            // sceneId. The device key still cascades.
            database.execSQL("CREATE TABLE SceneSettingNew (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` INTEGER, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL default 0, `power` INTEGER, `enabled` INTEGER NOT NULL default 0, `warmWhite` INTEGER NOT NULL default 0,`circadianEnabled` INTEGER NOT NULL default 0,`targetThreshold` INTEGER NOT NULL default 0,`settingFailed` INTEGER NOT NULL default 0,`markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE SET NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("INSERT INTO SceneSettingNew SELECT `id`, `sceneId`, `deviceId`, `level`, `power`, `enabled`, `warmWhite`, `circadianEnabled`, `targetThreshold`, `settingFailed`, `markDeleted`, `createdAt`, `updatedAt`, `serverUpdatedAt`, `syncState` FROM SceneSetting");
            database.execSQL("DROP TABLE SceneSetting");
            database.execSQL("ALTER TABLE SceneSettingNew RENAME TO SceneSetting");
            database.execSQL("CREATE INDEX `index_SceneSetting_id` ON `SceneSetting` (`id`)");
            database.execSQL("CREATE INDEX `index_SceneSetting_sceneId` ON `SceneSetting` (`sceneId`)");
            database.execSQL("CREATE INDEX `index_SceneSetting_deviceId` ON `SceneSetting` (`deviceId`)");
            // sceneNumber is added after the rebuild and needs a default because it is NOT NULL.
            // Every row holds -2 until the UPDATE below writes another value.
            database.execSQL("ALTER TABLE SceneSetting ADD COLUMN sceneNumber INTEGER NOT NULL default -2");
            // Scene.enabled must exist before the second UPDATE below assigns it.
            database.execSQL("ALTER TABLE Scene ADD COLUMN enabled INTEGER NOT NULL default 0");
            // Copies each setting's scene number from the Scene its sceneId points to. The
            // correlated subquery runs once per SceneSetting row.
            database.execSQL("UPDATE SceneSetting SET sceneNumber = (SELECT sceneNumber from Scene where SceneSetting.sceneId = Scene.id)");
            // A scene becomes enabled when at least one of its settings is enabled and not marked
            // deleted. A scene with three settings, one of them enabled with markDeleted 0, counts
            // 1 and gets enabled = 1. A scene whose only enabled setting is marked deleted counts
            // 0 and gets 0.
            database.execSQL("UPDATE Scene SET enabled = (SELECT CASE(COUNT(*)) WHEN 0 THEN 0 ELSE 1 END from SceneSetting where SceneSetting.sceneId = Scene.id and SceneSetting.enabled = 1 and SceneSetting.markDeleted = 0)");
        }
    };

    public static Migration migration38To39 = new Migration(38, 39) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // When foreign keys are enabled, SQLite requires a column added with REFERENCES to
            // default to NULL, hence DEFAULT NULL. Existing rows start without a bridge, and the
            // key cascades like deviceId.
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `bridgeId` INTEGER DEFAULT NULL REFERENCES Device(`id`) ON UPDATE CASCADE ON DELETE CASCADE");
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `powerResetCount` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE DeviceReachability ADD COLUMN `deviceResetCount` INTEGER NOT NULL DEFAULT 0");
            // Indexes the new bridge key. The two reset counters added above start at 0.
            database.execSQL("CREATE INDEX `index_DeviceReachability_bridgeId` ON `DeviceReachability` (`bridgeId`)");
        }
    };

    public static Migration migration39To40 = new Migration(39, 40) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new flag defaults to 1, so every existing member starts with it set.
            database.execSQL("ALTER TABLE SectorMember ADD COLUMN `googleHomeEnabled` INTEGER NOT NULL DEFAULT 1");
        }
    };

    public static Migration migration40To41 = new Migration(40, 41) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // order is quoted because ORDER is an SQL keyword. Every existing group-device row
            // starts at 0, so all of them tie until new values are written.
            database.execSQL("ALTER TABLE GroupDevice ADD COLUMN `order` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration41To42 = new Migration(41, 42) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // AssociationHistory has no foreign key to any other table. sectorUuid is added by a
            // separate ALTER right after creation, so it comes after syncState as the last column.
            database.execSQL("CREATE TABLE AssociationHistory (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceMeshId` INTEGER NOT NULL, `broadcastName` TEXT, `passphrase` TEXT, `resetKey` BLOB, `associatedAt` TEXT, `markDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `syncState` INTEGER)");
            database.execSQL("CREATE INDEX `index_AssociationHistory_id` ON `AssociationHistory` (`id`)");
            database.execSQL("ALTER TABLE `AssociationHistory` ADD COLUMN `sectorUuid` TEXT");
        }
    };

    public static Migration migration42To43 = new Migration(42, 43) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing devices get powerOnButtonIndex 2 and smartPushButtonOption 0.
            database.execSQL("ALTER TABLE Device ADD COLUMN `powerOnButtonIndex` INTEGER NOT NULL DEFAULT 2");
            database.execSQL("ALTER TABLE Device ADD COLUMN `smartPushButtonOption` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration43To44 = new Migration(43, 44) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Automation belongs to a sector. Triggers, Conditions and Actions each belong to one
            // automation, and the device, user and scene tables hang off those, all with CASCADE.
            // Where foreign keys are enforced, removing an automation removes its whole tree,
            // timer events and history included.
            database.execSQL("CREATE TABLE Automation (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `enabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `uuid` TEXT, `name` TEXT, `lastTrigger` TEXT , FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_Automation_id` ON `Automation` (`id`)");
            database.execSQL("CREATE INDEX `index_Automation_sectorId` ON `Automation` (`sectorId`)");
            // Triggers and Conditions store start times both as minutes with after and sunrise
            // flags and as a text startTime. Conditions adds the matching end fields.
            database.execSQL("CREATE TABLE Triggers (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `type` INTEGER, `automationId` INTEGER NOT NULL, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER  NOT NULL, `weekday` INTEGER NOT NULL, `startTime` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_Triggers_id` ON `Triggers` (`id`)");
            database.execSQL("CREATE INDEX `index_Triggers_automationId` ON `Triggers` (`automationId`)");
            // deviceId is nullable here, unlike in ConditionDevice and ActionDevice, and
            // gatewayUuid is a plain text column with no key.
            database.execSQL("CREATE TABLE TriggerDevice (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `deviceId` INTEGER, `gatewayUuid` TEXT, `duration` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_TriggerDevice_id` ON `TriggerDevice` (`id`)");
            database.execSQL("CREATE INDEX `index_TriggerDevice_triggerId` ON `TriggerDevice` (`triggerId`)");
            database.execSQL("CREATE INDEX `index_TriggerDevice_deviceId` ON `TriggerDevice` (`deviceId`)");
            // TriggerUser, ConditionUser and ActionUser point at SectorMember, so removing a
            // member removes those links.
            database.execSQL("CREATE TABLE TriggerUser (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL,  FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_TriggerUser_id` ON `TriggerUser` (`id`)");
            database.execSQL("CREATE INDEX `index_TriggerUser_triggerId` ON `TriggerUser` (`triggerId`)");
            database.execSQL("CREATE INDEX `index_TriggerUser_memberId` ON `TriggerUser` (`memberId`)");
            database.execSQL("CREATE TABLE Conditions (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT,  `type` INTEGER, `automationId` INTEGER NOT NULL, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endMin` INTEGER, `endAfter` INTEGER  NOT NULL, `endSunrise` INTEGER  NOT NULL, `weekday` INTEGER  NOT NULL, `startTime` TEXT, `endTime` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_Conditions_id` ON `Conditions` (`id`)");
            database.execSQL("CREATE INDEX `index_Conditions_automationId` ON `Conditions` ( `automationId`)");
            database.execSQL("CREATE TABLE ConditionDevice (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ConditionDevice_id` ON `ConditionDevice` (`id`)");
            database.execSQL("CREATE INDEX `index_ConditionDevice_conditionid` ON `ConditionDevice` (`conditionid`)");
            database.execSQL("CREATE INDEX `index_ConditionDevice_deviceId` ON `ConditionDevice` (`deviceId`)");
            database.execSQL("CREATE TABLE ConditionUser (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL,  FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ConditionUser_id` ON `ConditionUser` (`id`)");
            database.execSQL("CREATE INDEX `index_ConditionUser_conditionid` ON `ConditionUser` (`conditionid`)");
            database.execSQL("CREATE INDEX `index_ConditionUser_memberId` ON `ConditionUser` (`memberId`)");
            // duration and frequency are NOT NULL without defaults, so every action row must
            // supply them.
            database.execSQL("CREATE TABLE Actions (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `type` INTEGER, `automationId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_Actions_id` ON `Actions` (`id`)");
            database.execSQL("CREATE INDEX `index_Actions_automationId` ON `Actions` (`automationId`)");
            // Each ActionDevice row holds power, cctLevel, level, temperature and
            // thermostatSensorMode, all NOT NULL without defaults.
            database.execSQL("CREATE TABLE ActionDevice (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `power` INTEGER NOT NULL, `cctLevel` INTEGER NOT NULL, `level` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ActionDevice_id` ON `ActionDevice` (`id`)");
            database.execSQL("CREATE INDEX `index_ActionDevice_actionId` ON `ActionDevice` (`actionId`)");
            database.execSQL("CREATE INDEX `index_ActionDevice_deviceId` ON `ActionDevice` (`deviceId`)");
            database.execSQL("CREATE TABLE ActionUser (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ActionUser_id` ON `ActionUser` (`id`)");
            database.execSQL("CREATE INDEX `index_ActionUser_actionId` ON `ActionUser` (`actionId`)");
            database.execSQL("CREATE INDEX `index_ActionUser_memberId` ON `ActionUser` (`memberId`)");
            database.execSQL("CREATE TABLE ActionScene (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `sceneId` INTEGER NOT NULL, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_ActionScene_id` ON `ActionScene` (`id`)");
            database.execSQL("CREATE INDEX `index_ActionScene_actionId` ON `ActionScene` (`actionId`)");
            database.execSQL("CREATE INDEX `index_ActionScene_sceneId` ON `ActionScene` (`sceneId`)");
            // A timer event must belong to an automation and may point at an action and a trigger
            // device. Both optional keys cascade. Migration44To45 replaces the trigger-device key
            // with a device key.
            database.execSQL("CREATE TABLE AutomationTimerEvent (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  `automationId` INTEGER NOT NULL,  `actionId` INTEGER,  `triggerDeviceId` INTEGER, `type` TEXT, `fireTime` TEXT, `date` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`triggerDeviceId`) REFERENCES `TriggerDevice`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_id` ON `AutomationTimerEvent` (`id`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_automationId` ON `AutomationTimerEvent` (`automationId`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_actionId` ON `AutomationTimerEvent` (`actionId`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_triggerDeviceId` ON `AutomationTimerEvent` (`triggerDeviceId`)");
            // AutomationHistory has only the automation key. deviceId and email are plain columns,
            // so deleting a device leaves its history rows in place.
            database.execSQL("CREATE TABLE AutomationHistory (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `deviceId` INTEGER, `email` TEXT, `triggerDate` TEXT, `requestState` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            database.execSQL("CREATE INDEX `index_AutomationHistory_id` ON `AutomationHistory` (`id`)");
            database.execSQL("CREATE INDEX `index_AutomationHistory_autoamtionId` ON `AutomationHistory` (`automationId`)");
            // locationStatus and lastMotionDetected start NULL on existing rows.
            database.execSQL("ALTER TABLE SectorMember ADD COLUMN locationStatus INTEGER DEFAULT NULL");
            database.execSQL("ALTER TABLE Device ADD COLUMN lastMotionDetected TEXT DEFAULT NULL");
        }
    };

    public static Migration migration44To45 = new Migration(44, 45) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // statusChange starts NULL on existing history rows.
            database.execSQL("ALTER TABLE AutomationHistory ADD COLUMN `statusChange` INTEGER DEFAULT NULL");
            // AutomationTimerEvent is rebuilt to replace triggerDeviceId, which is keyed to
            // TriggerDevice, with deviceId, which is keyed to Device.
            database.execSQL("CREATE TABLE AutomationTimerEventNew (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  `automationId` INTEGER NOT NULL,  `actionId` INTEGER,  `deviceId` INTEGER, `type` TEXT, `fireTime` TEXT, `date` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)");
            // The literal null fills deviceId, so every copied event starts without a device and
            // the old triggerDeviceId values are discarded.
            database.execSQL("INSERT INTO AutomationTimerEventNew SELECT `createdAt`, `updatedAt`, `serverUpdatedAt`, `id`, `automationId`, `actionId`, null, `type`, `fireTime`, `date` FROM AutomationTimerEvent");
            // Dropping the old table also drops index_AutomationTimerEvent_triggerDeviceId. The
            // three shared index names are then recreated on the new table.
            database.execSQL("DROP TABLE AutomationTimerEvent");
            database.execSQL("ALTER TABLE AutomationTimerEventNew RENAME TO AutomationTimerEvent");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_id` ON `AutomationTimerEvent` (`id`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_automationId` ON `AutomationTimerEvent` (`automationId`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_actionId` ON `AutomationTimerEvent` (`actionId`)");
            database.execSQL("CREATE INDEX `index_AutomationTimerEvent_deviceId` ON `AutomationTimerEvent` (`deviceId`)");
        }
    };

    public static Migration migration45To46 = new Migration(45, 46) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Deletes the SceneSetting rows still holding -2, the default that migration37To38
            // gave this column, and then the Scene rows with the same sceneNumber.
            database.execSQL("DELETE FROM SceneSetting where sceneNumber = -2");
            database.execSQL("DELETE FROM Scene where sceneNumber = -2");
        }
    };

    /**
     * Room picks each migration by its start and end versions, so the run order comes from those
     * versions, not from the array order. Every step from 1→2 through 45→46 is listed once, so any
     * stored version from 1 upward has a path to 46. The array holds the objects the fields
     * referred to at class initialisation, so reassigning a non-final migration field later would
     * not change it.
     */
    public static Migration[] MIGRATIONS = {migration1To2, migration2To3, migration3To4, migration4To5, migration5To6, migration6To7, migration7To8, migration8To9, migration9To10, migration10To11, migration11To12, migration12To13, migration13To14, migration14To15, migration15To16, migration16To17, migration17To18, migration18To19, migration19To20, migration20To21, migration21To22, migration22To23, migration23To24, migration24To25, migration25To26, migration26To27, migration27To28, migration28To29, migration29To30, migration30To31, migration31To32, migration32To33, migration33To34, migration34To35, migration35To36, migration36To37, migration37To38, migration38To39, migration39To40, migration40To41, migration41To42, migration42To43, migration43To44, migration44To45, migration45To46};

    /**
     * Returns INSTANCE, not a new object, so every caller shares one database field and one
     * gateway list.
     */
    public static DataModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets nothing, so database stays null and gateways empty until assigned.
     */
    public DataModelManager() {
    }

    /**
     * Returns the ScheduleSettingDao cached on the database object, creating
     * SectorMemberDaoImpl on first use. The getters below all follow this same pattern, each
     * with its own field.
     */
    public ScheduleSettingDao getSectorMemberDao() {
        // The first read takes no lock and serves the usual case once the DAO exists. Only when
        // the field is null does the method lock impl, check again and create the DAO, so threads
        // that race here through the lock end up with the same object. A null database throws
        // NullPointerException on the field read.
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ScheduleSettingDao dao;
        if (impl.scheduleSettingDao != null) {
            dao = impl.scheduleSettingDao;
        } else {
            synchronized (impl) {
                if (impl.scheduleSettingDao == null) {
                    // The SectorMemberDaoImpl is stored in impl.scheduleSettingDao, the field
                    // whose type this getter returns. Later calls, and any other code reading that
                    // field, get this same object.
                    impl.scheduleSettingDao = new SectorMemberDaoImpl(impl);
                }
                dao = impl.scheduleSettingDao;
            }
        }
        return dao;
    }

    /**
     * Same lazy creation as getSectorMemberDao, cached in impl.deviceDao.
     */
    public DeviceDao getSectorMemberGroupDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceDao dao;
        if (impl.deviceDao != null) {
            dao = impl.deviceDao;
        } else {
            synchronized (impl) {
                if (impl.deviceDao == null) {
                    // The SectorMemberGroupDaoImpl is stored in impl.deviceDao. No other getter in
                    // this class writes that field.
                    impl.deviceDao = new SectorMemberGroupDaoImpl(impl);
                }
                dao = impl.deviceDao;
            }
        }
        return dao;
    }

    public Household getCurrentAccountMember() {
        String currentSectorUuid = AppPreferences.instance.getCurrentSectorUuid();
        // With a stored uuid the sector is looked up by that uuid. Otherwise the DAO's first
        // active sector is used. Either result is typed Household.
        if (currentSectorUuid != null)
            return ((SectorDaoImpl) INSTANCE.getSectorDao()).findByUuid(currentSectorUuid);
        else
            return ((SectorDaoImpl) INSTANCE.getSectorDao()).getFirstActive();
    }

    public LiveData<Household> getSelectedSectorMemberLiveData() {
        return Transformations.switchMap(AppPreferences.instance.currentSectorUuidData, new Function() {
            @Override
            public final Object apply(Object obj) {
                // The raw Function passes Object in and out, hence the cast. A value in
                // currentSectorUuidData that is not a String would throw ClassCastException here.
                String str = (String) obj;
                // switchMap calls apply each time currentSectorUuidData emits and stops observing
                // the previous uuid's LiveData. Observers only get updates for the sector picked
                // last. Unlike getCurrentAccountMember this has no fallback, so a null uuid goes
                // straight to observeByUuid.
                return ((SectorDaoImpl) INSTANCE.getSectorDao()).observeByUuid(str);
            }
        });
    }

    public EntityDao getSwitchSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        EntityDao dao;
        if (impl.entityDao != null) {
            dao = impl.entityDao;
        } else {
            synchronized (impl) {
                if (impl.entityDao == null) {
                    // Stored in impl.entityDao. Callers that need methods beyond the EntityDao
                    // interface cast back to SwitchSettingDaoImpl, as hasFailedButtonSettings does
                    // with the wrapper's result.
                    impl.entityDao = new SwitchSettingDaoImpl(impl);
                }
                dao = impl.entityDao;
            }
        }
        return dao;
    }

    public DeviceDao2 getThermostatSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceDao2 dao;
        if (impl.deviceDao2 != null) {
            dao = impl.deviceDao2;
        } else {
            synchronized (impl) {
                if (impl.deviceDao2 == null) {
                    // A ThermostatSettingDaoImpl is stored in impl.deviceDao2 and handed out as a
                    // DeviceDao2.
                    impl.deviceDao2 = new ThermostatSettingDaoImpl(impl);
                }
                dao = impl.deviceDao2;
            }
        }
        return dao;
    }

    public SlotDao getThermostatTimerDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SlotDao dao;
        if (impl.slotDao != null) {
            dao = impl.slotDao;
        } else {
            synchronized (impl) {
                if (impl.slotDao == null) {
                    // The class created here is ThermostatTimerDao2, stored in impl.slotDao and
                    // returned as a SlotDao.
                    impl.slotDao = new ThermostatTimerDao2(impl);
                }
                dao = impl.slotDao;
            }
        }
        return dao;
    }

    public SensorSettingDao getThermostatTimerDayGroupDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SensorSettingDao dao;
        if (impl.sensorSettingDao != null) {
            dao = impl.sensorSettingDao;
        } else {
            synchronized (impl) {
                if (impl.sensorSettingDao == null) {
                    // A ThermostatTimerDayGroupDaoImpl is stored in impl.sensorSettingDao and
                    // returned as a SensorSettingDao.
                    impl.sensorSettingDao = new ThermostatTimerDayGroupDaoImpl(impl);
                }
                dao = impl.sensorSettingDao;
            }
        }
        return dao;
    }

    public ThermostatTimerMemberDao getThermostatTimerMemberDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ThermostatTimerMemberDao dao;
        if (impl.timerGroupDao != null) {
            dao = impl.timerGroupDao;
        } else {
            synchronized (impl) {
                if (impl.timerGroupDao == null) {
                    // Stored in impl.timerGroupDao. hasFailedThermostatTimerSettings reaches its
                    // DAO through the wrapper thermostatTimerMemberDao instead of this getter.
                    impl.timerGroupDao = new ThermostatTimerMemberDaoImpl(impl);
                }
                dao = impl.timerGroupDao;
            }
        }
        return dao;
    }

    public MemberDao getThermostatTimerSetDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        MemberDao dao;
        if (impl.memberDao != null) {
            dao = impl.memberDao;
        } else {
            synchronized (impl) {
                if (impl.memberDao == null) {
                    // A ThermostatTimerSetDaoImpl is stored in impl.memberDao and returned as a
                    // MemberDao.
                    impl.memberDao = new ThermostatTimerSetDaoImpl(impl);
                }
                dao = impl.memberDao;
            }
        }
        return dao;
    }

    public ThermostatSettingDao getTimerDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ThermostatSettingDao dao;
        if (impl.thermostatSettingDao != null) {
            dao = impl.thermostatSettingDao;
        } else {
            synchronized (impl) {
                if (impl.thermostatSettingDao == null) {
                    // A TimerDaoImpl is stored in impl.thermostatSettingDao and returned as a
                    // ThermostatSettingDao.
                    impl.thermostatSettingDao = new TimerDaoImpl(impl);
                }
                dao = impl.thermostatSettingDao;
            }
        }
        return dao;
    }

    public ThermostatSettingDao2 getTimerSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ThermostatSettingDao2 dao;
        if (impl.thermostatSettingDao2 != null) {
            dao = impl.thermostatSettingDao2;
        } else {
            synchronized (impl) {
                if (impl.thermostatSettingDao2 == null) {
                    // A TimerSettingDaoImpl is stored in impl.thermostatSettingDao2.
                    // hasFailedTimerSettings casts the wrapper's result to TimerSettingDaoImpl.
                    impl.thermostatSettingDao2 = new TimerSettingDaoImpl(impl);
                }
                dao = impl.thermostatSettingDao2;
            }
        }
        return dao;
    }

    public EntityDao3 getSceneSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        EntityDao3 dao;
        if (impl.entityDao3 != null) {
            dao = impl.entityDao3;
        } else {
            synchronized (impl) {
                if (impl.entityDao3 == null) {
                    // Stored in impl.entityDao3. hasFailedSceneSetting casts the result of the
                    // sceneSettingDao wrapper to SceneSettingDaoImpl.
                    impl.entityDao3 = new SceneSettingDaoImpl(impl);
                }
                dao = impl.entityDao3;
            }
        }
        return dao;
    }

    public ThermostatTimerDao getTriggerUserDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ThermostatTimerDao dao;
        if (impl.thermostatTimerDao != null) {
            dao = impl.thermostatTimerDao;
        } else {
            synchronized (impl) {
                if (impl.thermostatTimerDao == null) {
                    // A TriggerUserDaoImpl is stored in impl.thermostatTimerDao and returned as a
                    // ThermostatTimerDao.
                    impl.thermostatTimerDao = new TriggerUserDaoImpl(impl);
                }
                dao = impl.thermostatTimerDao;
            }
        }
        return dao;
    }

    public ThermostatTimerSetSyncDao getTriggerDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        ThermostatTimerSetSyncDao dao;
        if (impl.thermostatTimerSetSyncDao != null) {
            dao = impl.thermostatTimerSetSyncDao;
        } else {
            synchronized (impl) {
                if (impl.thermostatTimerSetSyncDao == null) {
                    // A TriggerDaoImpl is stored in impl.thermostatTimerSetSyncDao and returned as
                    // a ThermostatTimerSetSyncDao.
                    impl.thermostatTimerSetSyncDao = new TriggerDaoImpl(impl);
                }
                dao = impl.thermostatTimerSetSyncDao;
            }
        }
        return dao;
    }

    public boolean isLoggedIn() {
        // Needs both values to be non-null. A stored email without a stored password counts as
        // logged out.
        return AppPreferences.instance.getEmail() != null && AppPreferences.instance.getPassword() != null;
    }

    public Date getLatestServerUpdatedAt(SyncableEntity... entities) {
        // Starts at the epoch and keeps the latest serverUpdatedAt seen, skipping null entities
        // and null dates. With dates 5 s and 10 s after the epoch the 10 s one is returned. A null
        // array, as opposed to null elements, throws NullPointerException when the loop starts.
        Date lastSync = new Date(0);
        // Each SyncableEntity is read as a TimestampedEntity to reach serverUpdatedAt.
        for (TimestampedEntity entity : entities) {
            if (entity == null) {
                continue;
            }

            Date u = entity.serverUpdatedAt;
            // after is strict, so a date equal to the current latest keeps the Date object seen
            // first, and dates at or before the epoch never replace the start value.
            if (u != null && u.after(lastSync)) {
                lastSync = u;
            }
        }
        // The epoch stands for "nothing found". No entities, only nulls, or only dates at or
        // before the epoch all give null, and so does a real epoch timestamp.
        if (lastSync.getTime() == 0) {
            return null;
        } else {
            return lastSync;
        }
    }

    // The name SyncDataHandler uses for getLatestServerUpdatedAt.
    public Date computeLatestUpdate(SyncableEntity... entities) {
        return getLatestServerUpdatedAt(entities);
    }

    public void logout() {
        // Clears the sector and gateway tables first. If that throws, none of the preferences
        // below change.
        clearDatabases();
        // Writes the current email back through saveLogin instead of clearing it.
        AppPreferences.instance.saveLogin(AppPreferences.instance.getEmail());
        // Each preference is written through its own editor with apply, which updates the
        // in-memory values at once and writes to disk in the background. A null string removes the
        // passcode key, and the next two lines turn both locks off.
        AppPreferences.instance.prefs.edit().putString("passcode", null).apply();
        AppPreferences.instance.prefs.edit().putBoolean("appLock", false).apply();
        AppPreferences.instance.prefs.edit().putBoolean("settingLock", false).apply();
        // Marks the app as unlocked and clears the needs-correct-DB flag, so the next session
        // starts without either state.
        AppPreferences.instance.setAppIsUnlock(Boolean.TRUE);
        AppPreferences.instance.setNeedsCorrectDB(false);
    }

    public void clearDatabases() {
        // The cast holds because getSectorDao creates a SectorDaoImpl.
        SectorDaoImpl sectorDao = (SectorDaoImpl) getSectorDao();
        // acquire hands out the DAO's shared statement. It is released on both the success path
        // and the failure path, so the next acquire can reuse it.
        SupportSQLiteStatement deleteStatement = sectorDao.__preparedStmtOfDeleteAll.acquire();
        sectorDao.__db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the delete returned, so endTransaction
            // then commits. In the catch block the transaction ends without that mark, so the
            // delete is rolled back before the error is rethrown.
            deleteStatement.executeUpdateDelete();
            sectorDao.__db.setTransactionSuccessful();
        } catch (Throwable t) {
            sectorDao.__db.endTransaction();
            sectorDao.__preparedStmtOfDeleteAll.release(deleteStatement);
            throw t;
        }
        // Ends the committed transaction before the statement is released.
        sectorDao.__db.endTransaction();
        // release the shared statement so it can be acquired again
        SharedSQLiteStatement deleteAll = sectorDao.__preparedStmtOfDeleteAll;
        deleteAll.release(deleteStatement);

        // The cast holds because getGatewayDao creates a GatewayDaoImpl.
        GatewayDaoImpl gatewayDao = (GatewayDaoImpl) getGatewayDao();
        // Same steps for the gateway table, using GatewayDaoImpl's clearStatement and database
        // fields.
        SupportSQLiteStatement clearStatement = gatewayDao.clearStatement.acquire();
        gatewayDao.database.beginTransaction();
        try {
            clearStatement.executeUpdateDelete();
            // Marks the clear as committed only after it returned. The catch block ends the
            // transaction unmarked and releases the statement before rethrowing.
            gatewayDao.database.setTransactionSuccessful();
        } catch (Throwable t) {
            gatewayDao.database.endTransaction();
            gatewayDao.clearStatement.release(clearStatement);
            throw t;
        }
        gatewayDao.database.endTransaction();
        SharedSQLiteStatement clear = gatewayDao.clearStatement;
        // Releases the gateway statement after the transaction has ended, as the sector path does
        // above.
        clear.release(clearStatement);
    }

    public SyncDao getActionDeviceDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SyncDao dao;
        if (impl.syncDao != null) {
            dao = impl.syncDao;
        } else {
            synchronized (impl) {
                if (impl.syncDao == null) {
                    // An ActionDeviceDaoImpl is stored in impl.syncDao and returned as a SyncDao.
                    impl.syncDao = new ActionDeviceDaoImpl(impl);
                }
                dao = impl.syncDao;
            }
        }
        return dao;
    }

    public DeviceRowSource getActionSceneDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceRowSource dao;
        if (impl.deviceRowSource != null) {
            dao = impl.deviceRowSource;
        } else {
            synchronized (impl) {
                if (impl.deviceRowSource == null) {
                    // An ActionSceneDaoImpl is stored in impl.deviceRowSource and returned as a
                    // DeviceRowSource.
                    impl.deviceRowSource = new ActionSceneDaoImpl(impl);
                }
                dao = impl.deviceRowSource;
            }
        }
        return dao;
    }

    public CircadianDao getCircadianDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        CircadianDao dao;
        if (impl.circadianDao != null) {
            dao = impl.circadianDao;
        } else {
            synchronized (impl) {
                if (impl.circadianDao == null) {
                    // The only getter here whose cache field, created class and returned interface
                    // all share the Circadian name.
                    impl.circadianDao = new CircadianDaoImpl(impl);
                }
                dao = impl.circadianDao;
            }
        }
        return dao;
    }

    public DeviceDao3 getActionDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceDao3 dao;
        if (impl.deviceDao3 != null) {
            dao = impl.deviceDao3;
        } else {
            synchronized (impl) {
                if (impl.deviceDao3 == null) {
                    // An ActionDaoImpl is stored in impl.deviceDao3 and returned as a DeviceDao3.
                    impl.deviceDao3 = new ActionDaoImpl(impl);
                }
                dao = impl.deviceDao3;
            }
        }
        return dao;
    }

    public AssociationHistoryDao getNorreLinDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        AssociationHistoryDao dao;
        if (impl.associationHistoryDao != null) {
            dao = impl.associationHistoryDao;
        } else {
            synchronized (impl) {
                if (impl.associationHistoryDao == null) {
                    // A NorreLinDaoImpl is stored in impl.associationHistoryDao and returned as an
                    // AssociationHistoryDao.
                    impl.associationHistoryDao = new NorreLinDaoImpl(impl);
                }
                dao = impl.associationHistoryDao;
            }
        }
        return dao;
    }

    public DeviceDao5 getNorreLinSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceDao5 dao;
        if (impl.deviceDao5 != null) {
            dao = impl.deviceDao5;
        } else {
            synchronized (impl) {
                if (impl.deviceDao5 == null) {
                    // A NorreLinSettingDaoImpl is stored in impl.deviceDao5 and returned as a
                    // DeviceDao5.
                    impl.deviceDao5 = new NorreLinSettingDaoImpl(impl);
                }
                dao = impl.deviceDao5;
            }
        }
        return dao;
    }

    public TimerDao getAutomationDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        TimerDao dao;
        if (impl.timerDao != null) {
            dao = impl.timerDao;
        } else {
            synchronized (impl) {
                if (impl.timerDao == null) {
                    // An AutomationDaoImpl is stored in impl.timerDao and returned as a TimerDao.
                    impl.timerDao = new AutomationDaoImpl(impl);
                }
                dao = impl.timerDao;
            }
        }
        return dao;
    }

    public EntityDao2 getCctApplicationPresetDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        EntityDao2 dao;
        if (impl.entityDao2 != null) {
            dao = impl.entityDao2;
        } else {
            synchronized (impl) {
                if (impl.entityDao2 == null) {
                    // A CctApplicationPresetDaoImpl is stored in impl.entityDao2 and returned as
                    // an EntityDao2.
                    impl.entityDao2 = new CctApplicationPresetDaoImpl(impl);
                }
                dao = impl.entityDao2;
            }
        }
        return dao;
    }

    public VersionDao getGroupDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        VersionDao dao;
        if (impl.versionDao != null) {
            dao = impl.versionDao;
        } else {
            synchronized (impl) {
                if (impl.versionDao == null) {
                    // A GroupDaoImpl is stored in impl.versionDao and returned as a VersionDao.
                    impl.versionDao = new GroupDaoImpl(impl);
                }
                dao = impl.versionDao;
            }
        }
        return dao;
    }

    public AuxiliaryDao getCircadianSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        AuxiliaryDao dao;
        if (impl.auxiliaryDao != null) {
            dao = impl.auxiliaryDao;
        } else {
            synchronized (impl) {
                if (impl.auxiliaryDao == null) {
                    // Stored in impl.auxiliaryDao. hasFailedCircadianSettings casts the wrapper's
                    // result to CircadianSettingDaoImpl.
                    impl.auxiliaryDao = new CircadianSettingDaoImpl(impl);
                }
                dao = impl.auxiliaryDao;
            }
        }
        return dao;
    }

    public EntityDao4 getCircadianModeSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        EntityDao4 dao;
        if (impl.entityDao4 != null) {
            dao = impl.entityDao4;
        } else {
            synchronized (impl) {
                if (impl.entityDao4 == null) {
                    // A CircadianModeSettingDaoImpl is stored in impl.entityDao4 and returned as
                    // an EntityDao4.
                    impl.entityDao4 = new CircadianModeSettingDaoImpl(impl);
                }
                dao = impl.entityDao4;
            }
        }
        return dao;
    }

    public TriggerDeviceStore getConditionDeviceDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        TriggerDeviceStore dao;
        if (impl.triggerDeviceStore != null) {
            dao = impl.triggerDeviceStore;
        } else {
            synchronized (impl) {
                if (impl.triggerDeviceStore == null) {
                    // A ConditionDeviceDaoImpl is stored in impl.triggerDeviceStore and returned
                    // as a TriggerDeviceStore.
                    impl.triggerDeviceStore = new ConditionDeviceDaoImpl(impl);
                }
                dao = impl.triggerDeviceStore;
            }
        }
        return dao;
    }

    public TriggerUserDao getConditionUserDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        TriggerUserDao dao;
        if (impl.triggerUserDao != null) {
            dao = impl.triggerUserDao;
        } else {
            synchronized (impl) {
                if (impl.triggerUserDao == null) {
                    // A ConditionUserDaoImpl is stored in impl.triggerUserDao and returned as a
                    // TriggerUserDao.
                    impl.triggerUserDao = new ConditionUserDaoImpl(impl);
                }
                dao = impl.triggerUserDao;
            }
        }
        return dao;
    }

    public SectorDao getConditionDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SectorDao dao;
        if (impl.sectorDao != null) {
            dao = impl.sectorDao;
        } else {
            synchronized (impl) {
                if (impl.sectorDao == null) {
                    // The ConditionDaoImpl is stored in impl.sectorDao. That is a different field
                    // from the sectorDao2 that getSectorDao fills, so the two getters never share
                    // a cache.
                    impl.sectorDao = new ConditionDaoImpl(impl);
                }
                dao = impl.sectorDao;
            }
        }
        return dao;
    }

    public DeviceDao4 getDeviceDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceDao4 dao;
        if (impl.deviceDao4 != null) {
            dao = impl.deviceDao4;
        } else {
            synchronized (impl) {
                if (impl.deviceDao4 == null) {
                    // A DeviceDaoImpl is stored in impl.deviceDao4, which is separate from the
                    // deviceDao field filled by getSectorMemberGroupDao.
                    impl.deviceDao4 = new DeviceDaoImpl(impl);
                }
                dao = impl.deviceDao4;
            }
        }
        return dao;
    }

    public DeviceStatusDao getDevicePendingTaskDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        DeviceStatusDao dao;
        if (impl.deviceStatusDao != null) {
            dao = impl.deviceStatusDao;
        } else {
            synchronized (impl) {
                if (impl.deviceStatusDao == null) {
                    // A DevicePendingTaskDaoImpl is stored in impl.deviceStatusDao and returned as
                    // a DeviceStatusDao.
                    impl.deviceStatusDao = new DevicePendingTaskDaoImpl(impl);
                }
                dao = impl.deviceStatusDao;
            }
        }
        return dao;
    }

    public UnitDao getGatewayDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        UnitDao dao;
        if (impl.unitDao != null) {
            dao = impl.unitDao;
        } else {
            synchronized (impl) {
                if (impl.unitDao == null) {
                    // Stored in impl.unitDao. clearDatabases relies on this being a GatewayDaoImpl
                    // when it reads clearStatement and database.
                    impl.unitDao = new GatewayDaoImpl(impl);
                }
                dao = impl.unitDao;
            }
        }
        return dao;
    }


    public GroupDeviceDao getGroupDeviceDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        GroupDeviceDao dao;
        if (impl.sceneDao != null) {
            dao = impl.sceneDao;
        } else {
            synchronized (impl) {
                if (impl.sceneDao == null) {
                    // The GroupDeviceDaoImpl is stored in impl.sceneDao. getSceneDao caches in
                    // groupSettingDao, so the two getters do not overwrite each other.
                    impl.sceneDao = new GroupDeviceDaoImpl(impl);
                }
                dao = impl.sceneDao;
            }
        }
        return dao;
    }

    public PhotoDao getGroupPhotoDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        PhotoDao dao;
        if (impl.photoDao != null) {
            dao = impl.photoDao;
        } else {
            synchronized (impl) {
                if (impl.photoDao == null) {
                    // The class created here is GroupPhotoDao, which takes impl like the Impl
                    // classes do.
                    impl.photoDao = new GroupPhotoDao(impl);
                }
                dao = impl.photoDao;
            }
        }
        return dao;
    }

    public SensorSettingsDao getPirSettingDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SensorSettingsDao dao;
        if (impl.pirSettingDao != null) {
            dao = impl.pirSettingDao;
        } else {
            synchronized (impl) {
                if (impl.pirSettingDao == null) {
                    // A PirSettingDaoImpl is stored in impl.pirSettingDao and returned as a
                    // SensorSettingsDao.
                    impl.pirSettingDao = new PirSettingDaoImpl(impl);
                }
                dao = impl.pirSettingDao;
            }
        }
        return dao;
    }

    public SceneDao getSceneDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SceneDao dao;
        if (impl.groupSettingDao != null) {
            dao = impl.groupSettingDao;
        } else {
            synchronized (impl) {
                if (impl.groupSettingDao == null) {
                    // A SceneDaoImpl is stored in impl.groupSettingDao and returned as a SceneDao.
                    impl.groupSettingDao = new SceneDaoImpl(impl);
                }
                dao = impl.groupSettingDao;
            }
        }
        return dao;
    }


    public SectorDao2 getSectorDao() {
        SGLedDatabase_Impl impl = (SGLedDatabase_Impl) this.database;
        SectorDao2 dao;
        if (impl.sectorDao2 != null) {
            dao = impl.sectorDao2;
        } else {
            synchronized (impl) {
                if (impl.sectorDao2 == null) {
                    // For INSTANCE, getCurrentAccountMember, getSelectedSectorMemberLiveData and
                    // clearDatabases all go through this getter, so they share this one
                    // SectorDaoImpl.
                    impl.sectorDao2 = new SectorDaoImpl(impl);
                }
                dao = impl.sectorDao2;
            }
        }
        return dao;
    }

    // The DAOs under their own names, as the database declares them.
    public SceneDao sceneDao() {
        // These wrappers call the database's own accessors rather than the lazy getters above. The
        // static checks below use them and cast the results to Impl classes, so each cast needs
        // the accessor to return that class or it throws ClassCastException.
        return database.sceneDao();
    }

    public EntityDao3 sceneSettingDao() {
        return database.sceneSettingDao();
    }

    public PhotoDao groupPhotoDao() {
        return database.groupPhotoDao();
    }

    public GroupDeviceDao groupDeviceDao() {
        return database.groupDeviceDao();
    }

    public SectorDao2 sectorDao() {
        return database.sectorDao();
    }

    public VersionDao groupDao() {
        return database.groupDao();
    }

    public TriggerDeviceDao triggerDeviceDao() {
        return database.triggerDeviceDao();
    }

    public ScheduleSettingDao sectorMemberDao() {
        return database.sectorMemberDao();
    }

    public DeviceDao4 deviceDao() {
        return database.deviceDao();
    }

    public TriggerDeviceStore conditionDeviceDao() {
        return database.conditionDeviceDao();
    }

    public SyncDao actionDeviceDao() {
        return database.actionDeviceDao();
    }

    public ThermostatTimerDao triggerUserDao() {
        return database.triggerUserDao();
    }

    public ThermostatTimerSetSyncDao triggerDao() {
        return database.triggerDao();
    }

    public ThermostatSettingDao2 timerSettingDao() {
        return database.timerSettingDao();
    }

    public ThermostatSettingDao timerDao() {
        return database.timerDao();
    }

    public MemberDao thermostatTimerSetDao() {
        return database.thermostatTimerSetDao();
    }

    public ThermostatTimerMemberDao thermostatTimerMemberDao() {
        return database.thermostatTimerMemberDao();
    }

    public SensorSettingDao thermostatTimerDayGroupDao() {
        return database.thermostatTimerDayGroupDao();
    }

    public SlotDao thermostatTimerDao() {
        return database.thermostatTimerDao();
    }

    public EntityDao switchSettingDao() {
        return database.switchSettingDao();
    }

    public DeviceDao sectorMemberGroupDao() {
        return database.sectorMemberGroupDao();
    }

    public SensorSettingsDao pirSettingDao() {
        return database.pirSettingDao();
    }

    public DeviceDao5 norreLinSettingDao() {
        return database.norreLinSettingDao();
    }

    public AssociationHistoryDao norreLinDao() {
        return database.norreLinDao();
    }

    public TriggerUserDao conditionUserDao() {
        return database.conditionUserDao();
    }

    public SectorDao conditionDao() {
        return database.conditionDao();
    }

    public AuxiliaryDao circadianSettingDao() {
        return database.circadianSettingDao();
    }

    public TimerDao automationDao() {
        return database.automationDao();
    }

    /**
     * The only DAO here with a wrapper but no lazy getter in this class.
     */
    public UserEntityDao actionUserDao() {
        return database.actionUserDao();
    }

    public DeviceRowSource actionSceneDao() {
        return database.actionSceneDao();
    }

    public DeviceDao3 actionDao() {
        return database.actionDao();
    }

    public EntityDao4 circadianModeSettingDao() {
        return database.circadianModeSettingDao();
    }

    public DeviceStatusDao devicePendingTaskDao() {
        return database.devicePendingTaskDao();
    }

    /**
     * The settings checks behind the device's repair state: each says whether a stored setting of
     * that kind is marked as not having reached the device. Away settings are the settings of the
     * sector's ungrouped slot-0 scene; the other scene settings are the scenes check.
     */
    public static boolean hasFailedGroupSettings(Device device) {
        // Any row in the DAO's list of failed group settings for the device counts. This check and
        // every check below match the device by serverId.
        return !((GroupDeviceDaoImpl) INSTANCE.groupDeviceDao()).getSettingFailedByDevice(device.serverId).isEmpty();
    }

    public static boolean hasFailedAwaySettings(Device device) {
        // Looks only at failed settings in the sector's slot-0 scene without a sceneId.
        return hasFailedSceneSetting(device, true);
    }

    public static boolean hasFailedSceneSettings(Device device) {
        // Looks at failed settings in every other scene found.
        return hasFailedSceneSetting(device, false);
    }

    private static boolean hasFailedSceneSetting(Device device, boolean away) {
        // Stops at the first failed setting whose scene is of the requested kind. With away =
        // true, a failed setting in a scene with null sceneId and slot 0 returns true. With away =
        // false the same setting is skipped. A setting whose scene is not found counts for neither
        // kind.
        for (SceneSetting setting : ((SceneSettingDaoImpl) INSTANCE.sceneSettingDao()).getByDeviceId(device.serverId)) {
            if (setting.settingFailed) {
                // The scene is looked up only for failed settings, one query each.
                Scene scene = ((SceneDaoImpl) INSTANCE.sceneDao()).getById(setting.sceneId);
                // Comparing the slot-0 test with away through == selects one side of the split
                // with a single expression.
                if (scene != null && (scene.sceneId == null && scene.slot == 0) == away) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFailedTimerSettings(Device device) {
        // Returns true at the first failed timer setting. A device with no timer settings returns
        // false.
        for (TimerSetting setting : ((TimerSettingDaoImpl) INSTANCE.timerSettingDao()).findByDeviceId(device.serverId)) {
            if (setting.settingFailed) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFailedCircadianSettings(Device device) {
        // The DAO returns a single setting for the device here. None found counts as nothing
        // failed.
        DeviceSetting setting = ((CircadianSettingDaoImpl) INSTANCE.circadianSettingDao()).getByDeviceId(device.serverId);
        return setting != null && setting.settingFailed;
    }

    public static boolean hasFailedButtonSettings(Device device) {
        // Button configurations come from the SwitchSetting DAO, and one failed configuration is
        // enough.
        for (ButtonConfig config : ((SwitchSettingDaoImpl) INSTANCE.switchSettingDao()).getByDeviceId(device.serverId)) {
            if (config.settingFailed) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFailedThermostatTimerSettings(Device device) {
        // A device can belong to several timer sets, with one membership row each. Any failed
        // membership counts.
        for (ThermostatTimerMember member : ((ThermostatTimerMemberDaoImpl) INSTANCE.thermostatTimerMemberDao()).getByDeviceId(device.serverId)) {
            if (member.settingFailed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delivered on the main thread, which LiveData.setValue requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysSuccess(SectorListResponse response) {
        // The response's sectors list becomes gateways itself, so a later onUserGatewayFailed
        // empties the very list this response delivered.
        gateways = response.sectors;
        gatewaysLiveData.setValue(gateways);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewayFailed(ServerException exception) {
        // Only logs a fixed message. The exception's details are not used.
        Log.w("DataModelManager", "usergateway failed");
        // Empties the list in place instead of assigning a new one, so the list already posted is
        // emptied and then posted again.
        gateways.clear();
        gatewaysLiveData.setValue(gateways);
    }
}
