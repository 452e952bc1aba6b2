/*
 * Builds and checks the SQLite schema behind a Room database. createAllTables issues the CREATE
 * TABLE and CREATE INDEX statements for every entity table and writes the identity row, and
 * dropAllTables removes those tables. validateMigration rebuilds the expected shape of each table
 * as a TableInfo, compares it with what TableInfo.read finds on the connection, and throws at the
 * first table that differs. onCreate and onOpen forward to the database object that the
 * constructor stores. The DDL strings and the expected values in validateMigration describe one
 * schema, so a change to a column, key or index must be made in both places.
 */
package app.db.schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import no.elletor.core.db.SGLedDatabase_Impl;

/**
 * Room's open helper drives this delegate. It calls createAllTables and onCreate for a new file,
 * validateMigration after its migrations have run, dropAllTables and then createAllTables when it
 * rebuilds the schema from scratch, and onOpen each time the file opens. Apart from the database
 * reference and the version held by the superclass, the class keeps no state. Each method
 * therefore works only on the connection it is handed, and the same delegate can serve a fresh
 * connection after a rebuild.
 */
public class DatabaseSchemaValidator extends RoomOpenHelper.Delegate {
  /**
   * Takes the database object that later receives the create and open callbacks, and the schema
   * version this delegate stands for. Neither argument is checked. A null database is accepted
   * here and only fails later, with a NullPointerException, when onCreate or onOpen tries to
   * forward to it.
   */
  public DatabaseSchemaValidator(SGLedDatabase_Impl database, int version) {
    // Hands the version to RoomOpenHelper.Delegate, which holds it. Nothing in this class reads it
    // back, so the schema spelled out below is correct only for the version number passed in here.
    super(version);
    // The field is final, so it is assigned once and never replaced. Every onCreate and onOpen
    // call forwards to the same object for the life of this delegate.
    this.database = database;
  }

  /**
   * Statements run one after another on the given connection. The method opens no transaction of
   * its own and checks no results; an SQL error throws from execSQL and the remaining statements
   * do not run. The order follows the listing, not the dependencies: Device names Sector as its
   * parent before Sector exists. SQLite allows this because it resolves a REFERENCES clause only
   * when rows are written, so any table here may be created before its parent.
   */
  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // Each row is one device tied to a sector through the NOT NULL sectorId, with CASCADE for both
    // update and delete. With enforcement on, deleting Sector 7 deletes every Device whose
    // sectorId is 7, and changing that sector's id from 7 to 9 rewrites those rows to 9. The DDL
    // gives no DEFAULT to any column. NOT NULL columns such as level, retryCount and isLive
    // therefore need a value on every insert, while power, targetPower and lastResponseTime may be
    // left NULL.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `relayMode` INTEGER NOT NULL, `targetCountdownEnabled` INTEGER NOT NULL, `cctApplication` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetCircadianEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `targetWarmWhite` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastGwResponseTime` INTEGER, `lastSyncDate` INTEGER, `ledType` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `minLevel` REAL NOT NULL, `maxLevel` INTEGER NOT NULL, `startUpLevel` REAL NOT NULL, `status` INTEGER NOT NULL, `qrCode` TEXT, `powerOnButtonIndex` INTEGER NOT NULL, `smartPushButtonOption` INTEGER NOT NULL, `lastMotionDetected` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    // validateMigration lists index_Device_id as a non-unique index on id. A migrated file without
    // this index fails the Device check, so the statement here and the expected entry there have
    // to stay in step.
    _db.execSQL("CREATE  INDEX `index_Device_id` ON `Device` (`id`)");
    // Indexing the child column lets SQLite find the devices of one sector without a full scan.
    // Each cascade from Sector needs that lookup: deleting sector 7 has to locate every Device row
    // whose sectorId is 7.
    _db.execSQL("CREATE  INDEX `index_Device_sectorId` ON `Device` (`sectorId`)");
    // Groups hang off Sector the same way devices do: sectorId is NOT NULL, with CASCADE on update
    // and delete. power is the only nullable value column. level, warmWhite, iconId, isMaster,
    // usePhoto and displayOrder must be supplied on every insert.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SGGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `name` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `displayOrder` INTEGER NOT NULL, `usePhoto` INTEGER NOT NULL, `isMaster` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `iconId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SGGroup_id` ON `SGGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SGGroup_sectorId` ON `SGGroup` (`sectorId`)");
    // Photos belong to one group through groupId. Deleting an SGGroup row removes its photos, and
    // group deletes are themselves reached from Sector, so removing sector 7 removes its groups
    // and then their photos. photoCreatedAt is a separate nullable value beside the shared
    // createdAt column, and either one may be NULL.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupPhoto` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `photoUri` TEXT, `photoUrl` TEXT, `type` TEXT, `groupId` INTEGER NOT NULL, `photoCreatedAt` INTEGER, FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_GroupPhoto_id` ON `GroupPhoto` (`id`)");
    _db.execSQL("CREATE  INDEX `index_GroupPhoto_groupId` ON `GroupPhoto` (`groupId`)");
    // Sector is the root of most ownership chains. With foreign key enforcement on for the
    // connection, deleting one Sector deletes its Device, SGGroup, Scene, Timer, SectorMember,
    // NorreLin, Circadian, ThermostatTimerSet and Automation rows, and each of those cascades
    // further. For example, a sector with 3 devices also loses every GroupDevice, SceneSetting,
    // TimerSetting and SwitchSetting row that points at those 3 devices.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Sector` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `name` TEXT, `networkPassphrase` TEXT, `iconId` INTEGER NOT NULL, `role` INTEGER, `householdId` INTEGER NOT NULL, `lastSyncTimeDateTime` TEXT)");
    _db.execSQL("CREATE  INDEX `index_Sector_id` ON `Sector` (`id`)");
    // Joins SGGroup and Device with two CASCADE keys, so a membership row disappears when either
    // side is deleted. The column `order` is quoted with backticks here because ORDER is an SQL
    // keyword. Any hand-written query that names this column has to quote it in the same way.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `groupId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `isMaster` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `order` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_id` ON `GroupDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_groupId` ON `GroupDevice` (`groupId`)");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_deviceId` ON `GroupDevice` (`deviceId`)");
    // Each device can hold a given slot only once, across all groups. If a row with deviceId 5 and
    // slot 2 exists, inserting another row with deviceId 5 and slot 2 fails with a constraint
    // error even when its groupId differs. Both columns are NOT NULL, so no NULL can slip past the
    // rule.
    _db.execSQL("CREATE UNIQUE INDEX `index_GroupDevice_deviceId_slot` ON `GroupDevice` (`deviceId`, `slot`)");
    // A scene always belongs to a sector and may also belong to a group. groupId is nullable, and
    // SQLite does not check a foreign key whose child value is NULL. A scene with no group is left
    // alone when groups are deleted, while a scene with groupId 3 is deleted along with SGGroup 3.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `groupId` INTEGER, `sceneNumber` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `name` TEXT, `delay` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Scene_id` ON `Scene` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Scene_sectorId` ON `Scene` (`sectorId`)");
    _db.execSQL("CREATE  INDEX `index_Scene_groupId` ON `Scene` (`groupId`)");
    // This is the only SET NULL action in the schema. When Scene 4 is deleted, its settings stay
    // and their sceneId becomes NULL, which is why sceneId is the nullable key in this table.
    // Deleting the device still removes the setting, because deviceId uses CASCADE. Code that
    // reads settings by scene must expect rows whose sceneId is NULL.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SceneSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sceneId` INTEGER, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetThreshold` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `sceneNumber` INTEGER NOT NULL, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_id` ON `SceneSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_sceneId` ON `SceneSetting` (`sceneId`)");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_deviceId` ON `SceneSetting` (`deviceId`)");
    // Timers hang off Sector. Their per-device values live in TimerSetting, which cascades from
    // here, so deleting one timer also clears all of its settings. weekDay is NOT NULL, while
    // startTime and endTime are nullable TEXT.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Timer` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `startTime` TEXT, `endTime` TEXT, `weekDay` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Timer_id` ON `Timer` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Timer_sectorId` ON `Timer` (`sectorId`)");
    // Both keys are NOT NULL with CASCADE, so a setting exists only while both its timer and its
    // device exist. No unique index covers timerId and deviceId together, so the schema accepts
    // two settings for the same timer and device.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TimerSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetThreshold` INTEGER NOT NULL, FOREIGN KEY(`timerId`) REFERENCES `Timer`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_id` ON `TimerSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_timerId` ON `TimerSetting` (`timerId`)");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_deviceId` ON `TimerSetting` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SectorMember` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `locationStatus` INTEGER, `email` TEXT, `username` TEXT, `accessControlEnabled` INTEGER NOT NULL, `googleHomeEnabled` INTEGER NOT NULL, `role` INTEGER, `status` INTEGER, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    // This table has no index on id alone, unlike most tables here. validateMigration likewise
    // expects only the two indices that start with sectorId.
    _db.execSQL("CREATE  INDEX `index_SectorMember_sectorId` ON `SectorMember` (`sectorId`)");
    // Email is unique only within a sector. The same address may appear in sectors 1 and 2, but a
    // second row for sector 1 with that address fails. email is nullable, and SQLite treats NULLs
    // in a unique index as distinct, so one sector may have any number of members whose email is
    // NULL.
    _db.execSQL("CREATE UNIQUE INDEX `index_SectorMember_sectorId_email` ON `SectorMember` (`sectorId`, `email`)");
    // Links a member to a group, and the row goes when either the member or the group is deleted.
    // No unique index covers the pair, so the same member and group can be linked by more than one
    // row.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SectorMemberGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorMemberId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, FOREIGN KEY(`sectorMemberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_id` ON `SectorMemberGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_sectorMemberId` ON `SectorMemberGroup` (`sectorMemberId`)");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_groupId` ON `SectorMemberGroup` (`groupId`)");
    // Stands outside the sector tree, with no foreign keys and no markDeleted or syncState.
    // device_type is the only snake_case column name in the schema, so a query written with
    // deviceType will not find it.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `FirmwareInfo` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_type` INTEGER, `model` TEXT, `firmwareVersion` TEXT, `url` TEXT, `downloaded` INTEGER NOT NULL)");
    // Allows at most one row for each pair of device_type and model when both are set. Both
    // columns are nullable, and NULLs count as distinct, so two rows with device_type 3 and a NULL
    // model are both accepted.
    _db.execSQL("CREATE UNIQUE INDEX `index_FirmwareInfo_device_type_model` ON `FirmwareInfo` (`device_type`, `model`)");
    // Nothing in the schema references Gateway by id. TriggerDevice stores a gatewayUuid text
    // value instead of a key. lat, lon and tzOffset are NOT NULL, so every insert must supply
    // them.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Gateway` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `name` TEXT, `mac` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `tzOffset` INTEGER NOT NULL)");
    _db.execSQL("CREATE  INDEX `index_Gateway_id` ON `Gateway` (`id`)");
    // Another direct child of Sector. Its settings in NorreLinSetting and its events in
    // NorreLinEvent both cascade from it, so deleting one NorreLin removes both sets of rows.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLin` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `sectorId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endMin` INTEGER, `endAfter` INTEGER NOT NULL, `endSunrise` INTEGER NOT NULL, `midnightStart` TEXT, `midnightEnd` TEXT, `endTime` TEXT, `endMode` INTEGER, `startTime` TEXT, `startMode` INTEGER, `weekday` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLin_id` ON `NorreLin` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLin_sectorId` ON `NorreLin` (`sectorId`)");
    // midnightPower is nullable, like power. midnightLevel and midnightWarmWhite are NOT NULL,
    // like level and warmWhite, so the midnight values follow the same null rules as the daytime
    // ones.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLinSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `norreLinId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `midnightLevel` INTEGER NOT NULL, `midnightPower` INTEGER, `midnightWarmWhite` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, FOREIGN KEY(`norreLinId`) REFERENCES `NorreLin`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_id` ON `NorreLinSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_deviceId` ON `NorreLinSetting` (`deviceId`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_norreLinId` ON `NorreLinSetting` (`norreLinId`)");
    // fireTime, date and type are all TEXT, the same three columns AutomationTimerEvent keeps. An
    // event has no device key. It goes only when its NorreLin is deleted, either directly or
    // through the Sector above it.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLinEvent` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `norreLinId` INTEGER NOT NULL, `fireTime` TEXT, `date` TEXT, `type` TEXT, FOREIGN KEY(`norreLinId`) REFERENCES `NorreLin`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLinEvent_id` ON `NorreLinEvent` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinEvent_norreLinId` ON `NorreLinEvent` (`norreLinId`)");
    // The smallest table: it has no timestamp columns, no foreign keys and no created indices.
    // validateMigration passes empty sets for both keys and indices. No column links a row to a
    // sector or a gateway.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SunshineInformation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sunriseTime` TEXT, `sunsetTime` TEXT, `date` TEXT, `sunshineDuration` INTEGER NOT NULL)");
    // Presets are per device and go with the device. slot is NOT NULL, but no unique index covers
    // deviceId and slot, so two presets for device 5 may share slot 1.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CctApplicationPreset` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `name` TEXT, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `slot` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CctApplicationPreset_id` ON `CctApplicationPreset` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CctApplicationPreset_deviceId` ON `CctApplicationPreset` (`deviceId`)");
    // A child of Sector with two children of its own, CircadianSetting and CircadianModeSetting,
    // both of which cascade from it. Deleting one Circadian therefore clears its device links and
    // its time slots.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Circadian` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `uuid` TEXT, `name` TEXT, `slot` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `mode` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Circadian_id` ON `Circadian` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Circadian_sectorId` ON `Circadian` (`sectorId`)");
    // Joins a Circadian to a Device, and the row goes when either is deleted. enabled and
    // settingFailed are NOT NULL, so both must be given on insert.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CircadianSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `circadianId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_id` ON `CircadianSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_circadianId` ON `CircadianSetting` (`circadianId`)");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_deviceId` ON `CircadianSetting` (`deviceId`)");
    // Holds time, level and warmWhite slots for one Circadian and has no device key. time is
    // nullable TEXT, while level, slot and warmWhite are NOT NULL.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CircadianModeSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `circadianId` INTEGER NOT NULL, `time` TEXT, `level` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CircadianModeSetting_id` ON `CircadianModeSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CircadianModeSetting_circadianId` ON `CircadianModeSetting` (`circadianId`)");
    // Has the most foreign keys in the schema, four. deviceId owns the row. sceneId,
    // targetDeviceId and groupId are nullable and each uses CASCADE, so a setting also disappears
    // when the scene, target device or group it points at is deleted. deviceId and targetDeviceId
    // both reference Device, so deleting device 5 removes settings owned by device 5 and settings
    // that target it.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SwitchSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `sceneId` INTEGER, `targetDeviceId` INTEGER, `groupId` INTEGER, `buttonIndex` INTEGER NOT NULL, `type` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`targetDeviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SwitchSetting_id` ON `SwitchSetting` (`id`)");
    // Allows one setting per button per device: a second row for device 5 and button 0 fails.
    // Reassigning a button therefore means updating or replacing the existing row rather than
    // inserting a new one beside it.
    _db.execSQL("CREATE UNIQUE INDEX `index_SwitchSetting_deviceId_buttonIndex` ON `SwitchSetting` (`deviceId`, `buttonIndex`)");
    // pendingTasks is NOT NULL. No unique index covers deviceId, so the schema allows several rows
    // for one device, and all of them go when that device is deleted.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `DevicePendingTasks` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `pendingTasks` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_DevicePendingTasks_id` ON `DevicePendingTasks` (`id`)");
    _db.execSQL("CREATE  INDEX `index_DevicePendingTasks_deviceId` ON `DevicePendingTasks` (`deviceId`)");
    // Beyond the shared columns, nightTimeStart and nightTimeEnd are the only nullable fields.
    // Every level, mode, hold time and warmWhite value is NOT NULL, so an insert must supply all
    // of them.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `PIRSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `ambientThreshold` INTEGER NOT NULL, `basicLightEnabled` INTEGER NOT NULL, `basicLightLevel` INTEGER NOT NULL, `basicLightHoldTime` INTEGER NOT NULL, `dayTimeLevel` INTEGER NOT NULL, `dayTimeMode` INTEGER NOT NULL, `holdTime` INTEGER NOT NULL, `nightTimeStart` TEXT, `nightTimeEnd` TEXT, `nightTimeMode` INTEGER NOT NULL, `nightTimeLevel` INTEGER NOT NULL, `sensorMode` INTEGER NOT NULL, `pirMode` INTEGER NOT NULL, `basicLightWarmWhite` INTEGER NOT NULL, `dayTimeWarmWhite` INTEGER NOT NULL, `nightTimeWarmWhite` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_PIRSetting_id` ON `PIRSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_PIRSetting_deviceId` ON `PIRSetting` (`deviceId`)");
    // Parent of ThermostatTimer, ThermostatTimerDayGroup and ThermostatTimerMember, all of which
    // cascade from it. It is itself a child of Sector, so deleting a sector removes its timer sets
    // and everything under them.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerSet` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `uuid` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerSet_id` ON `ThermostatTimerSet` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerSet_sectorId` ON `ThermostatTimerSet` (`sectorId`)");
    // Each timer belongs to one set through timerSetId. slot, startTime, endTime and weekday are
    // all NOT NULL, so no timer row has a missing time.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimer` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimer_id` ON `ThermostatTimer` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimer_timerSetId` ON `ThermostatTimer` (`timerSetId`)");
    // Within one set, each weekday slot holds a single timer. The row with set 2, weekday 1 and
    // slot 0 can exist once, while set 2, weekday 2 and slot 0 is a separate, allowed row. All
    // three columns are NOT NULL.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimer_timerSetId_weekday_slot` ON `ThermostatTimer` (`timerSetId`, `weekday`, `slot`)");
    // groupId is nullable TEXT with no foreign key. It does not point at SGGroup the way the
    // INTEGER groupId columns elsewhere do, so deleting a group leaves these rows untouched.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerDayGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, `groupId` TEXT, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerDayGroup_id` ON `ThermostatTimerDayGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerDayGroup_timerSetId` ON `ThermostatTimerDayGroup` (`timerSetId`)");
    // Allows one day-group row per weekday per set: a second row for set 2 and weekday 3 fails.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerDayGroup_timerSetId_weekday` ON `ThermostatTimerDayGroup` (`timerSetId`, `weekday`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerMember` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_id` ON `ThermostatTimerMember` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_timerSetId` ON `ThermostatTimerMember` (`timerSetId`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_deviceId` ON `ThermostatTimerMember` (`deviceId`)");
    // A device joins a timer set at most once, because the pair of timerSetId and deviceId is
    // unique. The row goes with either of its two parents.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerMember_timerSetId_deviceId` ON `ThermostatTimerMember` (`timerSetId`, `deviceId`)");
    // Root of the automation tree. Triggers, Conditions, Actions, AutomationTimerEvent and
    // AutomationHistory all cascade from it, and the Automation row itself cascades from Sector.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Automation` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `lastTrigger` TEXT, `name` TEXT, `uuid` TEXT, `enabled` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Automation_id` ON `Automation` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Automation_sectorId` ON `Automation` (`sectorId`)");
    // weekday is NOT NULL, and type is a nullable INTEGER. TriggerUser and TriggerDevice hang off
    // this table, so deleting a trigger removes both kinds of rows.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Triggers` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `weekday` INTEGER NOT NULL, `startTime` TEXT, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Triggers_id` ON `Triggers` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Triggers_automationId` ON `Triggers` (`automationId`)");
    // memberId references SectorMember. Removing a member from a sector also removes that member's
    // trigger links, and each link also goes with its trigger.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_id` ON `TriggerUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_triggerId` ON `TriggerUser` (`triggerId`)");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_memberId` ON `TriggerUser` (`memberId`)");
    // deviceId is nullable but still keyed to Device. A row whose deviceId is NULL is not checked
    // against Device and is not touched by device deletes. temperature, thermostatSensorMode and
    // duration are NOT NULL even when no device is set.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `deviceId` INTEGER, `gatewayUuid` TEXT, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, `duration` INTEGER NOT NULL, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_id` ON `TriggerDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_triggerId` ON `TriggerDevice` (`triggerId`)");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_deviceId` ON `TriggerDevice` (`deviceId`)");
    // Follows the Triggers layout and adds an end half. endTime, endMin, endAfter and endSunrise
    // match the start columns in type and nullability.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Conditions` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `weekday` INTEGER NOT NULL, `startTime` TEXT, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endTime` TEXT, `endMin` INTEGER, `endAfter` INTEGER NOT NULL, `endSunrise` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Conditions_id` ON `Conditions` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Conditions_automationId` ON `Conditions` (`automationId`)");
    // Links a condition to a member. The row goes when either the condition or the member is
    // deleted.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ConditionUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_id` ON `ConditionUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_conditionId` ON `ConditionUser` (`conditionId`)");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_memberId` ON `ConditionUser` (`memberId`)");
    // Unlike TriggerDevice, deviceId is NOT NULL here. With enforcement on, every condition device
    // must name an existing Device row.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ConditionDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_id` ON `ConditionDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_conditionId` ON `ConditionDevice` (`conditionId`)");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_deviceId` ON `ConditionDevice` (`deviceId`)");
    // duration and frequency are NOT NULL. ActionUser, ActionDevice, ActionScene and
    // AutomationTimerEvent reference this table, so deleting an action clears all four kinds of
    // rows.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Actions` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `duration` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Actions_id` ON `Actions` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Actions_automationId` ON `Actions` (`automationId`)");
    // memberId is declared before actionId here, the reverse of the order TriggerUser and
    // ConditionUser use for their pairs. Column order changes nothing about the keys, and
    // validateMigration matches columns by name.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `memberId` INTEGER NOT NULL, `actionId` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionUser_id` ON `ActionUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionUser_actionId` ON `ActionUser` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionUser_memberId` ON `ActionUser` (`memberId`)");
    // Every value column here is NOT NULL: power, level, cctLevel, temperature and
    // thermostatSensorMode. An insert must supply all of them.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `power` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cctLevel` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_id` ON `ActionDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_actionId` ON `ActionDevice` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_deviceId` ON `ActionDevice` (`deviceId`)");
    // Deleting a Scene removes the ActionScene rows that point at it. The action itself loses that
    // scene but is not deleted.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionScene` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `sceneId` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionScene_id` ON `ActionScene` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionScene_actionId` ON `ActionScene` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionScene_sceneId` ON `ActionScene` (`sceneId`)");
    // Has three keys, two of them nullable. Rows with a NULL actionId or deviceId skip the check
    // on that column and are not touched by deletes of actions or devices. Deleting the Automation
    // still removes them. There is no markDeleted or syncState.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AutomationTimerEvent` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `actionId` INTEGER, `deviceId` INTEGER, `fireTime` TEXT, `date` TEXT, `type` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_id` ON `AutomationTimerEvent` (`id`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_automationId` ON `AutomationTimerEvent` (`automationId`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_actionId` ON `AutomationTimerEvent` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_deviceId` ON `AutomationTimerEvent` (`deviceId`)");
    // deviceId and email are plain columns with no foreign key. History rows therefore stay when
    // the device or member they mention is deleted, and only deleting the Automation removes them.
    // The timestamp columns are also absent.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AutomationHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `deviceId` INTEGER, `email` TEXT, `statusChange` INTEGER, `requestState` INTEGER NOT NULL, `triggerDate` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_AutomationHistory_id` ON `AutomationHistory` (`id`)");
    _db.execSQL("CREATE  INDEX `index_AutomationHistory_automationId` ON `AutomationHistory` (`automationId`)");
    // Holds one device's settings through a CASCADE key. Thresholds, temperatures and offsets are
    // REAL, while displayThresholdTemperature is INTEGER. adaptiveHeatingMode, sensorMode,
    // operatingMode and thermostatSwitchingCycle are the nullable values.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `adaptiveHeatingMode` INTEGER, `ntcType` INTEGER NOT NULL, `sensorMode` INTEGER, `operatingMode` INTEGER, `awayThreshold` REAL NOT NULL, `homeThreshold` REAL NOT NULL, `nightThreshold` REAL NOT NULL, `temperatureThreshold` REAL NOT NULL, `ambientTemperature` REAL NOT NULL, `floorTemperature` REAL NOT NULL, `basicHeatDuration` INTEGER NOT NULL, `basicHeatPercentage` INTEGER NOT NULL, `lowTemperatureThreshold` REAL NOT NULL, `lowTemperatureNotificationEnabled` INTEGER NOT NULL, `temperatureOffset` REAL NOT NULL, `thermostatLightLevel` INTEGER NOT NULL, `thermostatSwitchingCycle` INTEGER, `childLockEnabled` INTEGER NOT NULL, `displayAlwaysOn` INTEGER NOT NULL, `displayThresholdTemperature` INTEGER NOT NULL, `openWindowMode` INTEGER NOT NULL, `openWindowModeEnabled` INTEGER NOT NULL, `timerEnabled` INTEGER NOT NULL, `pauseEnabled` INTEGER NOT NULL, `maxFloorTemperature` REAL NOT NULL, `floorTemperatureOffset` REAL NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatSetting_id` ON `ThermostatSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatSetting_deviceId` ON `ThermostatSetting` (`deviceId`)");
    // Both deviceId and bridgeId reference Device. A row is deleted when its own device is
    // deleted, and also when the device named as its bridge is deleted. bridgeId is nullable, and
    // a NULL bridge is not checked. bridge holds a TEXT value beside the numeric bridgeId.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceReachability` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `totalStatusRequestCount` INTEGER NOT NULL, `totalStatusResponseCount` INTEGER NOT NULL, `realStatusResponseCount` INTEGER NOT NULL, `powerResetCount` INTEGER NOT NULL, `deviceResetCount` INTEGER NOT NULL, `nonStopFF05Triggered` INTEGER NOT NULL, `bridged` INTEGER NOT NULL, `bridge` TEXT, `bridgeId` INTEGER, `rssi` INTEGER NOT NULL, `startAt` TEXT, `endAt` TEXT, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`bridgeId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_id` ON `DeviceReachability` (`id`)");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_deviceId` ON `DeviceReachability` (`deviceId`)");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_bridgeId` ON `DeviceReachability` (`bridgeId`)");
    // Has no foreign keys. sectorUuid is stored as text rather than a Sector id, so the row
    // survives deletion of the sector. deviceMeshId is not tied to a Device row either.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AssociationHistory` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `associatedAt` TEXT, `resetKey` BLOB, `passphrase` TEXT, `deviceMeshId` INTEGER NOT NULL, `sectorUuid` TEXT)");
    _db.execSQL("CREATE  INDEX `index_AssociationHistory_id` ON `AssociationHistory` (`id`)");
    // Store the schema identity hash that is checked when the database is opened.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // OR REPLACE means that running this again for the same id overwrites the stored hash instead
    // of failing on the primary key, so the table keeps a single row for that id.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9a04afd14b0ad49cae0673e2ca68d8bb\")");
  }

  /**
   * Drops every entity table in the order they were created. IF EXISTS turns each statement into a
   * no-op when its table is already gone, so the method can run on a partly built file. Dropping a
   * table also drops its indices. room_master_table is not in the list, so its row stays until
   * createAllTables overwrites it.
   */
  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // With foreign key enforcement on, SQLite runs an implicit DELETE on a table before dropping
    // it. Dropping Device first therefore cascades into GroupDevice, SceneSetting, TimerSetting
    // and the other device children before they are dropped in turn.
    _db.execSQL("DROP TABLE IF EXISTS `Device`");
    _db.execSQL("DROP TABLE IF EXISTS `SGGroup`");
    _db.execSQL("DROP TABLE IF EXISTS `GroupPhoto`");
    // With enforcement on, dropping Sector first deletes all sectors. That cascades through the
    // tables still present that hang off Sector, such as Scene, Timer, SectorMember and
    // Automation.
    _db.execSQL("DROP TABLE IF EXISTS `Sector`");
    _db.execSQL("DROP TABLE IF EXISTS `GroupDevice`");
    _db.execSQL("DROP TABLE IF EXISTS `Scene`");
    _db.execSQL("DROP TABLE IF EXISTS `SceneSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `Timer`");
    _db.execSQL("DROP TABLE IF EXISTS `TimerSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `SectorMember`");
    _db.execSQL("DROP TABLE IF EXISTS `SectorMemberGroup`");
    _db.execSQL("DROP TABLE IF EXISTS `FirmwareInfo`");
    _db.execSQL("DROP TABLE IF EXISTS `Gateway`");
    _db.execSQL("DROP TABLE IF EXISTS `NorreLin`");
    _db.execSQL("DROP TABLE IF EXISTS `NorreLinSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `NorreLinEvent`");
    _db.execSQL("DROP TABLE IF EXISTS `SunshineInformation`");
    _db.execSQL("DROP TABLE IF EXISTS `CctApplicationPreset`");
    _db.execSQL("DROP TABLE IF EXISTS `Circadian`");
    _db.execSQL("DROP TABLE IF EXISTS `CircadianSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `CircadianModeSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `SwitchSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `DevicePendingTasks`");
    _db.execSQL("DROP TABLE IF EXISTS `PIRSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `ThermostatTimerSet`");
    _db.execSQL("DROP TABLE IF EXISTS `ThermostatTimer`");
    _db.execSQL("DROP TABLE IF EXISTS `ThermostatTimerDayGroup`");
    _db.execSQL("DROP TABLE IF EXISTS `ThermostatTimerMember`");
    _db.execSQL("DROP TABLE IF EXISTS `Automation`");
    _db.execSQL("DROP TABLE IF EXISTS `Triggers`");
    _db.execSQL("DROP TABLE IF EXISTS `TriggerUser`");
    _db.execSQL("DROP TABLE IF EXISTS `TriggerDevice`");
    _db.execSQL("DROP TABLE IF EXISTS `Conditions`");
    _db.execSQL("DROP TABLE IF EXISTS `ConditionUser`");
    _db.execSQL("DROP TABLE IF EXISTS `ConditionDevice`");
    _db.execSQL("DROP TABLE IF EXISTS `Actions`");
    _db.execSQL("DROP TABLE IF EXISTS `ActionUser`");
    _db.execSQL("DROP TABLE IF EXISTS `ActionDevice`");
    _db.execSQL("DROP TABLE IF EXISTS `ActionScene`");
    _db.execSQL("DROP TABLE IF EXISTS `AutomationTimerEvent`");
    _db.execSQL("DROP TABLE IF EXISTS `AutomationHistory`");
    _db.execSQL("DROP TABLE IF EXISTS `ThermostatSetting`");
    _db.execSQL("DROP TABLE IF EXISTS `DeviceReachability`");
    // This is the last drop. After it, the connection holds no entity table, and createAllTables
    // can rebuild them all from nothing.
    _db.execSQL("DROP TABLE IF EXISTS `AssociationHistory`");
  }

  /**
   * Room runs this after createAllTables, so whatever the database object does on creation already
   * sees the full schema. The connection is passed through unchanged.
   */
  @Override
  public void onCreate(SupportSQLiteDatabase _db) {
    database.onCreate(_db);
  }

  /**
   * Forwards each open to the database object with the same connection that was created or
   * validated before.
   */
  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    database.onOpen(_db);
  }

  /**
   * Public and final. It is set only in the constructor and is read only by onCreate and onOpen in
   * this class.
   */
  public final SGLedDatabase_Impl database;

    /**
     * Walks the tables in the same order as createAllTables. For each table it fills a column map
     * keyed by name, a foreign-key set and an index set, wraps them in a TableInfo, reads the live
     * table, and compares the two. The first inequality throws, so later tables are never read: if
     * SGGroup differs, the message names SGGroup, and Sector through AssociationHistory go
     * unchecked.
     */
    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        // The argument is an initial capacity, not a limit. HashMap rounds 44 up to 64 buckets
        // with a resize threshold of 48, so all 44 Device columns fit without growing the map.
        HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(44);
        // Each Column takes the name, the declared type, a not-null flag and the primary key
        // position. The timestamp columns pass false because their DDL has no NOT NULL.
        _columnsDevice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsDevice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsDevice.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        // id is the only column with position 1. Every other column passes 0, meaning it is not
        // part of the key. A composite key would number its columns 1, 2 and so on.
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // markDeleted and syncState follow the timestamp trio in most tables but not all.
        // FirmwareInfo, Gateway, NorreLinEvent, SunshineInformation, AutomationTimerEvent,
        // AutomationHistory and DeviceReachability list neither. Copying a block as a template for
        // another table does not mean these two belong in it.
        _columnsDevice.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsDevice.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsDevice.put("broadcastName", new TableInfo.Column("broadcastName", "TEXT", false, 0));
        _columnsDevice.put("meshId", new TableInfo.Column("meshId", "INTEGER", true, 0));
        _columnsDevice.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsDevice.put("deviceUuid", new TableInfo.Column("deviceUuid", "TEXT", false, 0));
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDevice.put("hash", new TableInfo.Column("hash", "INTEGER", true, 0));
        // resetKey is BLOB here and in AssociationHistory. Any other declared type in the live
        // table fails the comparison.
        _columnsDevice.put("resetKey", new TableInfo.Column("resetKey", "BLOB", false, 0));
        _columnsDevice.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", false, 0));
        _columnsDevice.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0));
        _columnsDevice.put("countdownTime", new TableInfo.Column("countdownTime", "INTEGER", true, 0));
        _columnsDevice.put("countdownEnabled", new TableInfo.Column("countdownEnabled", "INTEGER", true, 0));
        _columnsDevice.put("relayMode", new TableInfo.Column("relayMode", "INTEGER", true, 0));
        _columnsDevice.put("targetCountdownEnabled", new TableInfo.Column("targetCountdownEnabled", "INTEGER", true, 0));
        _columnsDevice.put("cctApplication", new TableInfo.Column("cctApplication", "INTEGER", true, 0));
        _columnsDevice.put("circadianEnabled", new TableInfo.Column("circadianEnabled", "INTEGER", true, 0));
        _columnsDevice.put("targetCircadianEnabled", new TableInfo.Column("targetCircadianEnabled", "INTEGER", true, 0));
        _columnsDevice.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsDevice.put("power", new TableInfo.Column("power", "INTEGER", false, 0));
        _columnsDevice.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsDevice.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsDevice.put("targetPower", new TableInfo.Column("targetPower", "INTEGER", false, 0));
        _columnsDevice.put("targetLevel", new TableInfo.Column("targetLevel", "INTEGER", true, 0));
        _columnsDevice.put("targetWarmWhite", new TableInfo.Column("targetWarmWhite", "INTEGER", true, 0));
        _columnsDevice.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        _columnsDevice.put("lastResponseTime", new TableInfo.Column("lastResponseTime", "INTEGER", false, 0));
        _columnsDevice.put("lastGwResponseTime", new TableInfo.Column("lastGwResponseTime", "INTEGER", false, 0));
        _columnsDevice.put("lastSyncDate", new TableInfo.Column("lastSyncDate", "INTEGER", false, 0));
        _columnsDevice.put("ledType", new TableInfo.Column("ledType", "INTEGER", false, 0));
        _columnsDevice.put("timerToUpdate", new TableInfo.Column("timerToUpdate", "INTEGER", true, 0));
        _columnsDevice.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0));
        // minLevel and startUpLevel are REAL, while maxLevel is INTEGER. Each type string mirrors
        // its CREATE column, so changing a type in the DDL means changing it here too.
        _columnsDevice.put("minLevel", new TableInfo.Column("minLevel", "REAL", true, 0));
        _columnsDevice.put("maxLevel", new TableInfo.Column("maxLevel", "INTEGER", true, 0));
        _columnsDevice.put("startUpLevel", new TableInfo.Column("startUpLevel", "REAL", true, 0));
        _columnsDevice.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDevice.put("qrCode", new TableInfo.Column("qrCode", "TEXT", false, 0));
        _columnsDevice.put("powerOnButtonIndex", new TableInfo.Column("powerOnButtonIndex", "INTEGER", true, 0));
        _columnsDevice.put("smartPushButtonOption", new TableInfo.Column("smartPushButtonOption", "INTEGER", true, 0));
        _columnsDevice.put("lastMotionDetected", new TableInfo.Column("lastMotionDetected", "TEXT", false, 0));
        // One entry for the Sector key. The arguments are the parent table, the on-delete action,
        // the on-update action, and then the child and parent column lists. Both actions here are
        // CASCADE, so their order does not show, but SceneSetting depends on it.
        HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDevice.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(2);
        _indicesDevice.add(new TableInfo.Index("index_Device_id", false, Arrays.asList("id")));
        _indicesDevice.add(new TableInfo.Index("index_Device_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        // Reads the Device table as it stands on the connection after migrations, including its
        // columns, foreign keys and indices.
        TableInfo _existingDevice = TableInfo.read(db, "Device");
        // Equality compares the name, the column map, the foreign keys and the indices. An extra
        // column from a migration fails as surely as a missing one: a Device table with a 45th
        // column reads back with 45 entries and is not equal to this 44-entry map.
        if (!_infoDevice.equals(_existingDevice)) {
            // The message prints the expected and found TableInfo so the differing column, key or
            // index can be spotted. Nothing catches the exception here, so it propagates to the
            // code that ran the migration.
            throw new IllegalStateException(
                "Migration didn't properly handle Device(no.elletor.core.db.entity.Device).\n"
                    + " Expected:\n" + _infoDevice + "\n"
                    + " Found:\n" + _existingDevice);
        }
        // 17 entries, the same count as the SGGroup DDL. HashMap rounds the initial capacity to 32
        // buckets with a threshold of 24, so the map does not resize.
        HashMap<String, TableInfo.Column> _columnsSGGroup = new HashMap<String, TableInfo.Column>(17);
        _columnsSGGroup.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSGGroup.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSGGroup.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSGGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSGGroup.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSGGroup.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsSGGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSGGroup.put("meshId", new TableInfo.Column("meshId", "INTEGER", true, 0));
        _columnsSGGroup.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsSGGroup.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0));
        _columnsSGGroup.put("usePhoto", new TableInfo.Column("usePhoto", "INTEGER", true, 0));
        _columnsSGGroup.put("isMaster", new TableInfo.Column("isMaster", "INTEGER", true, 0));
        _columnsSGGroup.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsSGGroup.put("iconId", new TableInfo.Column("iconId", "INTEGER", true, 0));
        _columnsSGGroup.put("power", new TableInfo.Column("power", "INTEGER", false, 0));
        _columnsSGGroup.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        // sectorId is true here, matching NOT NULL in the DDL. A migration that left it nullable
        // would read back false and fail.
        _columnsSGGroup.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysSGGroup = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSGGroup.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesSGGroup = new HashSet<TableInfo.Index>(2);
        _indicesSGGroup.add(new TableInfo.Index("index_SGGroup_id", false, Arrays.asList("id")));
        _indicesSGGroup.add(new TableInfo.Index("index_SGGroup_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoSGGroup = new TableInfo("SGGroup", _columnsSGGroup, _foreignKeysSGGroup, _indicesSGGroup);
        // Reads the SGGroup table only after Device has passed, since a mismatch on Device would
        // already have thrown.
        TableInfo _existingSGGroup = TableInfo.read(db, "SGGroup");
        if (!_infoSGGroup.equals(_existingSGGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SGGroup(no.elletor.core.db.entity.Group).\n"
                    + " Expected:\n" + _infoSGGroup + "\n"
                    + " Found:\n" + _existingSGGroup);
        }
        // The map puts photoCreatedAt before groupId, the reverse of the DDL. A HashMap keyed by
        // name has no order, so only names and contents decide equality.
        HashMap<String, TableInfo.Column> _columnsGroupPhoto = new HashMap<String, TableInfo.Column>(12);
        _columnsGroupPhoto.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupPhoto.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsGroupPhoto.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsGroupPhoto.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoUri", new TableInfo.Column("photoUri", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0));
        _columnsGroupPhoto.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoCreatedAt", new TableInfo.Column("photoCreatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysGroupPhoto = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE, matching the DDL, so deleting a group removes its photos in a
        // table that passes this check.
        _foreignKeysGroupPhoto.add(new TableInfo.ForeignKey("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesGroupPhoto = new HashSet<TableInfo.Index>(2);
        _indicesGroupPhoto.add(new TableInfo.Index("index_GroupPhoto_id", false, Arrays.asList("id")));
        _indicesGroupPhoto.add(new TableInfo.Index("index_GroupPhoto_groupId", false, Arrays.asList("groupId")));
        TableInfo _infoGroupPhoto = new TableInfo("GroupPhoto", _columnsGroupPhoto, _foreignKeysGroupPhoto, _indicesGroupPhoto);
        TableInfo _existingGroupPhoto = TableInfo.read(db, "GroupPhoto");
        if (!_infoGroupPhoto.equals(_existingGroupPhoto)) {
            throw new IllegalStateException(
                "Migration didn't properly handle GroupPhoto(no.elletor.core.db.entity.GroupPhoto).\n"
                    + " Expected:\n" + _infoGroupPhoto + "\n"
                    + " Found:\n" + _existingGroupPhoto);
        }
        // 13 entries in a map created with capacity 13. HashMap rounds that to 16 buckets with a
        // threshold of 12, so adding the 13th column resizes it once to 32. This costs time only
        // and does not change the result.
        HashMap<String, TableInfo.Column> _columnsSector = new HashMap<String, TableInfo.Column>(13);
        _columnsSector.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSector.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSector.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSector.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSector.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSector.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsSector.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsSector.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // networkPassphrase is nullable TEXT, as in the DDL, and its value plays no part in
        // validation. Only the column's presence, type and nullability are checked.
        _columnsSector.put("networkPassphrase", new TableInfo.Column("networkPassphrase", "TEXT", false, 0));
        _columnsSector.put("iconId", new TableInfo.Column("iconId", "INTEGER", true, 0));
        _columnsSector.put("role", new TableInfo.Column("role", "INTEGER", false, 0));
        _columnsSector.put("householdId", new TableInfo.Column("householdId", "INTEGER", true, 0));
        _columnsSector.put("lastSyncTimeDateTime", new TableInfo.Column("lastSyncTimeDateTime", "TEXT", false, 0));
        // Sector is passed an empty foreign-key set, which states that it has no outgoing
        // references. It is still the most common parent in the method: Device, SGGroup, Scene,
        // Timer, SectorMember, NorreLin, Circadian, ThermostatTimerSet and Automation all
        // reference Sector.id through sectorId.
        HashSet<TableInfo.ForeignKey> _foreignKeysSector = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesSector = new HashSet<TableInfo.Index>(1);
        _indicesSector.add(new TableInfo.Index("index_Sector_id", false, Arrays.asList("id")));
        TableInfo _infoSector = new TableInfo("Sector", _columnsSector, _foreignKeysSector, _indicesSector);
        TableInfo _existingSector = TableInfo.read(db, "Sector");
        if (!_infoSector.equals(_existingSector)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Sector(no.elletor.core.db.entity.Sector).\n"
                    + " Expected:\n" + _infoSector + "\n"
                    + " Found:\n" + _existingSector);
        }
        // order is a plain map key here. The backticks in the DDL are only SQL quoting and are not
        // part of the stored column name.
        HashMap<String, TableInfo.Column> _columnsGroupDevice = new HashMap<String, TableInfo.Column>(12);
        _columnsGroupDevice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupDevice.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsGroupDevice.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsGroupDevice.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsGroupDevice.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsGroupDevice.put("isMaster", new TableInfo.Column("isMaster", "INTEGER", true, 0));
        _columnsGroupDevice.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsGroupDevice.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        _columnsGroupDevice.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysGroupDevice = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysGroupDevice.add(new TableInfo.ForeignKey("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        _foreignKeysGroupDevice.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesGroupDevice = new HashSet<TableInfo.Index>(4);
        _indicesGroupDevice.add(new TableInfo.Index("index_GroupDevice_id", false, Arrays.asList("id")));
        _indicesGroupDevice.add(new TableInfo.Index("index_GroupDevice_groupId", false, Arrays.asList("groupId")));
        _indicesGroupDevice.add(new TableInfo.Index("index_GroupDevice_deviceId", false, Arrays.asList("deviceId")));
        // true is the unique flag and must match the UNIQUE keyword in the DDL. The column list,
        // deviceId followed by slot, matches it too.
        _indicesGroupDevice.add(new TableInfo.Index("index_GroupDevice_deviceId_slot", true, Arrays.asList("deviceId", "slot")));
        TableInfo _infoGroupDevice = new TableInfo("GroupDevice", _columnsGroupDevice, _foreignKeysGroupDevice, _indicesGroupDevice);
        TableInfo _existingGroupDevice = TableInfo.read(db, "GroupDevice");
        if (!_infoGroupDevice.equals(_existingGroupDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle GroupDevice(no.elletor.core.db.entity.GroupDevice).\n"
                    + " Expected:\n" + _infoGroupDevice + "\n"
                    + " Found:\n" + _existingGroupDevice);
        }
        HashMap<String, TableInfo.Column> _columnsScene = new HashMap<String, TableInfo.Column>(13);
        _columnsScene.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsScene.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsScene.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsScene.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScene.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsScene.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsScene.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        // false matches the nullable groupId in the DDL, which lets a scene exist without a group.
        _columnsScene.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0));
        _columnsScene.put("sceneNumber", new TableInfo.Column("sceneNumber", "INTEGER", true, 0));
        _columnsScene.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        _columnsScene.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsScene.put("delay", new TableInfo.Column("delay", "INTEGER", true, 0));
        _columnsScene.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysScene = new HashSet<TableInfo.ForeignKey>(2);
        // Scene has two parents, Sector and SGGroup. Both are listed, so a migrated Scene table
        // missing either key fails the check.
        _foreignKeysScene.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        _foreignKeysScene.add(new TableInfo.ForeignKey("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesScene = new HashSet<TableInfo.Index>(3);
        _indicesScene.add(new TableInfo.Index("index_Scene_id", false, Arrays.asList("id")));
        _indicesScene.add(new TableInfo.Index("index_Scene_sectorId", false, Arrays.asList("sectorId")));
        _indicesScene.add(new TableInfo.Index("index_Scene_groupId", false, Arrays.asList("groupId")));
        TableInfo _infoScene = new TableInfo("Scene", _columnsScene, _foreignKeysScene, _indicesScene);
        TableInfo _existingScene = TableInfo.read(db, "Scene");
        if (!_infoScene.equals(_existingScene)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Scene(no.elletor.core.db.entity.Scene).\n"
                    + " Expected:\n" + _infoScene + "\n"
                    + " Found:\n" + _existingScene);
        }
        HashMap<String, TableInfo.Column> _columnsSceneSetting = new HashMap<String, TableInfo.Column>(16);
        _columnsSceneSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSceneSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSceneSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        // false matches sceneId being nullable. SET NULL on delete needs a column that can hold
        // NULL.
        _columnsSceneSetting.put("sceneId", new TableInfo.Column("sceneId", "INTEGER", false, 0));
        _columnsSceneSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsSceneSetting.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsSceneSetting.put("power", new TableInfo.Column("power", "INTEGER", false, 0));
        _columnsSceneSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsSceneSetting.put("sceneNumber", new TableInfo.Column("sceneNumber", "INTEGER", true, 0));
        _columnsSceneSetting.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsSceneSetting.put("circadianEnabled", new TableInfo.Column("circadianEnabled", "INTEGER", true, 0));
        _columnsSceneSetting.put("targetThreshold", new TableInfo.Column("targetThreshold", "INTEGER", true, 0));
        _columnsSceneSetting.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysSceneSetting = new HashSet<TableInfo.ForeignKey>(2);
        // Here the argument order shows. The second argument is the on-delete action, SET NULL,
        // and the third is the on-update action, CASCADE, matching the DDL. Swapping them would
        // describe a different key and fail against a correct table.
        _foreignKeysSceneSetting.add(new TableInfo.ForeignKey("Scene", "SET NULL", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        _foreignKeysSceneSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesSceneSetting = new HashSet<TableInfo.Index>(3);
        _indicesSceneSetting.add(new TableInfo.Index("index_SceneSetting_id", false, Arrays.asList("id")));
        _indicesSceneSetting.add(new TableInfo.Index("index_SceneSetting_sceneId", false, Arrays.asList("sceneId")));
        _indicesSceneSetting.add(new TableInfo.Index("index_SceneSetting_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoSceneSetting = new TableInfo("SceneSetting", _columnsSceneSetting, _foreignKeysSceneSetting, _indicesSceneSetting);
        TableInfo _existingSceneSetting = TableInfo.read(db, "SceneSetting");
        if (!_infoSceneSetting.equals(_existingSceneSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SceneSetting(no.elletor.core.db.entity.SceneSetting).\n"
                    + " Expected:\n" + _infoSceneSetting + "\n"
                    + " Found:\n" + _existingSceneSetting);
        }
        // 13 entries, the same count as the Timer DDL; like Sector, this map grows once while it
        // is filled.
        HashMap<String, TableInfo.Column> _columnsTimer = new HashMap<String, TableInfo.Column>(13);
        _columnsTimer.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsTimer.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsTimer.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTimer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTimer.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsTimer.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsTimer.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsTimer.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        _columnsTimer.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // The name is written weekDay here, with a capital D. NorreLin, ThermostatTimer,
        // ThermostatTimerDayGroup, Triggers and Conditions use weekday. Column names are map keys
        // and part of each entry, so the spelling must match the stored column exactly.
        _columnsTimer.put("weekDay", new TableInfo.Column("weekDay", "INTEGER", true, 0));
        _columnsTimer.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsTimer.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsTimer.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        // One key to Sector. Timer has no group or device key of its own; its device links live in
        // TimerSetting.
        HashSet<TableInfo.ForeignKey> _foreignKeysTimer = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTimer.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesTimer = new HashSet<TableInfo.Index>(2);
        _indicesTimer.add(new TableInfo.Index("index_Timer_id", false, Arrays.asList("id")));
        _indicesTimer.add(new TableInfo.Index("index_Timer_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoTimer = new TableInfo("Timer", _columnsTimer, _foreignKeysTimer, _indicesTimer);
        TableInfo _existingTimer = TableInfo.read(db, "Timer");
        if (!_infoTimer.equals(_existingTimer)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Timer(no.elletor.core.db.entity.Timer).\n"
                    + " Expected:\n" + _infoTimer + "\n"
                    + " Found:\n" + _existingTimer);
        }
        // 15 entries, the same count as the TimerSetting DDL. power is the only nullable value
        // column.
        HashMap<String, TableInfo.Column> _columnsTimerSetting = new HashMap<String, TableInfo.Column>(15);
        _columnsTimerSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTimerSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsTimerSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsTimerSetting.put("timerId", new TableInfo.Column("timerId", "INTEGER", true, 0));
        _columnsTimerSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsTimerSetting.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsTimerSetting.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsTimerSetting.put("power", new TableInfo.Column("power", "INTEGER", false, 0));
        _columnsTimerSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsTimerSetting.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        _columnsTimerSetting.put("circadianEnabled", new TableInfo.Column("circadianEnabled", "INTEGER", true, 0));
        _columnsTimerSetting.put("targetThreshold", new TableInfo.Column("targetThreshold", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysTimerSetting = new HashSet<TableInfo.ForeignKey>(2);
        // Timer is the parent here, so deleting a timer removes its settings in a table that
        // passes this check.
        _foreignKeysTimerSetting.add(new TableInfo.ForeignKey("Timer", "CASCADE", "CASCADE", Arrays.asList("timerId"), Arrays.asList("id")));
        _foreignKeysTimerSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesTimerSetting = new HashSet<TableInfo.Index>(3);
        _indicesTimerSetting.add(new TableInfo.Index("index_TimerSetting_id", false, Arrays.asList("id")));
        _indicesTimerSetting.add(new TableInfo.Index("index_TimerSetting_timerId", false, Arrays.asList("timerId")));
        _indicesTimerSetting.add(new TableInfo.Index("index_TimerSetting_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoTimerSetting = new TableInfo("TimerSetting", _columnsTimerSetting, _foreignKeysTimerSetting, _indicesTimerSetting);
        TableInfo _existingTimerSetting = TableInfo.read(db, "TimerSetting");
        if (!_infoTimerSetting.equals(_existingTimerSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TimerSetting(no.elletor.core.db.entity.TimerSetting).\n"
                    + " Expected:\n" + _infoTimerSetting + "\n"
                    + " Found:\n" + _existingTimerSetting);
        }
        // 14 entries, the same count as the SectorMember DDL. email, username, role and status are
        // nullable.
        HashMap<String, TableInfo.Column> _columnsSectorMember = new HashMap<String, TableInfo.Column>(14);
        _columnsSectorMember.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSectorMember.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSectorMember.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSectorMember.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSectorMember.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSectorMember.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsSectorMember.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsSectorMember.put("locationStatus", new TableInfo.Column("locationStatus", "INTEGER", false, 0));
        _columnsSectorMember.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsSectorMember.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsSectorMember.put("accessControlEnabled", new TableInfo.Column("accessControlEnabled", "INTEGER", true, 0));
        _columnsSectorMember.put("googleHomeEnabled", new TableInfo.Column("googleHomeEnabled", "INTEGER", true, 0));
        _columnsSectorMember.put("role", new TableInfo.Column("role", "INTEGER", false, 0));
        _columnsSectorMember.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysSectorMember = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSectorMember.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        // There is no index_SectorMember_id entry, matching the DDL. An index on id added by a
        // migration would appear in the read set and fail the comparison.
        HashSet<TableInfo.Index> _indicesSectorMember = new HashSet<TableInfo.Index>(2);
        _indicesSectorMember.add(new TableInfo.Index("index_SectorMember_sectorId", false, Arrays.asList("sectorId")));
        // The unique flag is true and the columns are sectorId then email, matching the UNIQUE
        // index in the DDL.
        _indicesSectorMember.add(new TableInfo.Index("index_SectorMember_sectorId_email", true, Arrays.asList("sectorId", "email")));
        TableInfo _infoSectorMember = new TableInfo("SectorMember", _columnsSectorMember, _foreignKeysSectorMember, _indicesSectorMember);
        TableInfo _existingSectorMember = TableInfo.read(db, "SectorMember");
        if (!_infoSectorMember.equals(_existingSectorMember)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SectorMember(no.elletor.core.db.entity.SectorMember).\n"
                    + " Expected:\n" + _infoSectorMember + "\n"
                    + " Found:\n" + _existingSectorMember);
        }
        // Eight entries: the six shared columns plus the two keys.
        HashMap<String, TableInfo.Column> _columnsSectorMemberGroup = new HashMap<String, TableInfo.Column>(8);
        _columnsSectorMemberGroup.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSectorMemberGroup.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSectorMemberGroup.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("sectorMemberId", new TableInfo.Column("sectorMemberId", "INTEGER", true, 0));
        _columnsSectorMemberGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysSectorMemberGroup = new HashSet<TableInfo.ForeignKey>(2);
        // Two keys, to SectorMember and SGGroup, each with CASCADE for both actions.
        _foreignKeysSectorMemberGroup.add(new TableInfo.ForeignKey("SectorMember", "CASCADE", "CASCADE", Arrays.asList("sectorMemberId"), Arrays.asList("id")));
        _foreignKeysSectorMemberGroup.add(new TableInfo.ForeignKey("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesSectorMemberGroup = new HashSet<TableInfo.Index>(3);
        _indicesSectorMemberGroup.add(new TableInfo.Index("index_SectorMemberGroup_id", false, Arrays.asList("id")));
        _indicesSectorMemberGroup.add(new TableInfo.Index("index_SectorMemberGroup_sectorMemberId", false, Arrays.asList("sectorMemberId")));
        _indicesSectorMemberGroup.add(new TableInfo.Index("index_SectorMemberGroup_groupId", false, Arrays.asList("groupId")));
        TableInfo _infoSectorMemberGroup = new TableInfo("SectorMemberGroup", _columnsSectorMemberGroup, _foreignKeysSectorMemberGroup, _indicesSectorMemberGroup);
        TableInfo _existingSectorMemberGroup = TableInfo.read(db, "SectorMemberGroup");
        if (!_infoSectorMemberGroup.equals(_existingSectorMemberGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SectorMemberGroup(no.elletor.core.db.entity.SectorMemberGroup).\n"
                    + " Expected:\n" + _infoSectorMemberGroup + "\n"
                    + " Found:\n" + _existingSectorMemberGroup);
        }
        // Nine entries. Like Gateway, this table has no markDeleted or syncState, so copying a
        // block from a table with them would add two columns the live table lacks.
        HashMap<String, TableInfo.Column> _columnsFirmwareInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsFirmwareInfo.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFirmwareInfo.put("device_type", new TableInfo.Column("device_type", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsFirmwareInfo.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0));
        _columnsFirmwareInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsFirmwareInfo.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        // An empty foreign-key set means the live table must have no foreign keys at all. A
        // migration that adds one without listing it here fails the check.
        HashSet<TableInfo.ForeignKey> _foreignKeysFirmwareInfo = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesFirmwareInfo = new HashSet<TableInfo.Index>(1);
        // The unique flag is true over device_type then model, matching the DDL and its snake_case
        // column name.
        _indicesFirmwareInfo.add(new TableInfo.Index("index_FirmwareInfo_device_type_model", true, Arrays.asList("device_type", "model")));
        TableInfo _infoFirmwareInfo = new TableInfo("FirmwareInfo", _columnsFirmwareInfo, _foreignKeysFirmwareInfo, _indicesFirmwareInfo);
        TableInfo _existingFirmwareInfo = TableInfo.read(db, "FirmwareInfo");
        if (!_infoFirmwareInfo.equals(_existingFirmwareInfo)) {
            throw new IllegalStateException(
                "Migration didn't properly handle FirmwareInfo(no.elletor.core.db.entity.FirmwareInfo).\n"
                    + " Expected:\n" + _infoFirmwareInfo + "\n"
                    + " Found:\n" + _existingFirmwareInfo);
        }
        // Ten entries: the shared timestamps and id, then uuid, name, mac and the three location
        // fields.
        HashMap<String, TableInfo.Column> _columnsGateway = new HashMap<String, TableInfo.Column>(10);
        _columnsGateway.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsGateway.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsGateway.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGateway.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGateway.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsGateway.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGateway.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        // lat and lon are REAL and NOT NULL, matching the DDL.
        _columnsGateway.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsGateway.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
        _columnsGateway.put("tzOffset", new TableInfo.Column("tzOffset", "INTEGER", true, 0));
        // Empty foreign keys, as for FirmwareInfo: nothing in Gateway points at another table.
        HashSet<TableInfo.ForeignKey> _foreignKeysGateway = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesGateway = new HashSet<TableInfo.Index>(1);
        _indicesGateway.add(new TableInfo.Index("index_Gateway_id", false, Arrays.asList("id")));
        TableInfo _infoGateway = new TableInfo("Gateway", _columnsGateway, _foreignKeysGateway, _indicesGateway);
        TableInfo _existingGateway = TableInfo.read(db, "Gateway");
        if (!_infoGateway.equals(_existingGateway)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Gateway(no.elletor.core.db.entity.Gateway).\n"
                    + " Expected:\n" + _infoGateway + "\n"
                    + " Found:\n" + _existingGateway);
        }
        // NorreLin is the second-widest expected map after Device, with 24 columns. It holds
        // start and end fields in two shapes: startMin, startAfter and startSunrise next to
        // startTime and startMode, and the same set for end.
        HashMap<String, TableInfo.Column> _columnsNorreLin = new HashMap<String, TableInfo.Column>(24);
        _columnsNorreLin.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsNorreLin.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsNorreLin.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLin.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNorreLin.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsNorreLin.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsNorreLin.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsNorreLin.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsNorreLin.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsNorreLin.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsNorreLin.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        // startMin is nullable while startAfter and startSunrise are not. The end columns below
        // follow the same pattern.
        _columnsNorreLin.put("startMin", new TableInfo.Column("startMin", "INTEGER", false, 0));
        _columnsNorreLin.put("startAfter", new TableInfo.Column("startAfter", "INTEGER", true, 0));
        _columnsNorreLin.put("startSunrise", new TableInfo.Column("startSunrise", "INTEGER", true, 0));
        _columnsNorreLin.put("endMin", new TableInfo.Column("endMin", "INTEGER", false, 0));
        _columnsNorreLin.put("endAfter", new TableInfo.Column("endAfter", "INTEGER", true, 0));
        _columnsNorreLin.put("endSunrise", new TableInfo.Column("endSunrise", "INTEGER", true, 0));
        _columnsNorreLin.put("midnightStart", new TableInfo.Column("midnightStart", "TEXT", false, 0));
        _columnsNorreLin.put("midnightEnd", new TableInfo.Column("midnightEnd", "TEXT", false, 0));
        _columnsNorreLin.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsNorreLin.put("endMode", new TableInfo.Column("endMode", "INTEGER", false, 0));
        _columnsNorreLin.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsNorreLin.put("startMode", new TableInfo.Column("startMode", "INTEGER", false, 0));
        _columnsNorreLin.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysNorreLin = new HashSet<TableInfo.ForeignKey>(1);
        // One key to Sector. NorreLin has no device key itself; its devices come through
        // NorreLinSetting.
        _foreignKeysNorreLin.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesNorreLin = new HashSet<TableInfo.Index>(2);
        _indicesNorreLin.add(new TableInfo.Index("index_NorreLin_id", false, Arrays.asList("id")));
        _indicesNorreLin.add(new TableInfo.Index("index_NorreLin_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoNorreLin = new TableInfo("NorreLin", _columnsNorreLin, _foreignKeysNorreLin, _indicesNorreLin);
        TableInfo _existingNorreLin = TableInfo.read(db, "NorreLin");
        if (!_infoNorreLin.equals(_existingNorreLin)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLin(no.elletor.core.db.entity.NorreLin).\n"
                    + " Expected:\n" + _infoNorreLin + "\n"
                    + " Found:\n" + _existingNorreLin);
        }
        // NorreLinSetting is the per-device row of an NorreLin, with references to both
        // NorreLin and Device.
        HashMap<String, TableInfo.Column> _columnsNorreLinSetting = new HashMap<String, TableInfo.Column>(16);
        _columnsNorreLinSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNorreLinSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("norreLinId", new TableInfo.Column("norreLinId", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("power", new TableInfo.Column("power", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("midnightLevel", new TableInfo.Column("midnightLevel", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("midnightPower", new TableInfo.Column("midnightPower", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("midnightWarmWhite", new TableInfo.Column("midnightWarmWhite", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("circadianEnabled", new TableInfo.Column("circadianEnabled", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysNorreLinSetting = new HashSet<TableInfo.ForeignKey>(2);
        // NorreLin and Device are each listed once, with CASCADE for both actions.
        _foreignKeysNorreLinSetting.add(new TableInfo.ForeignKey("NorreLin", "CASCADE", "CASCADE", Arrays.asList("norreLinId"), Arrays.asList("id")));
        _foreignKeysNorreLinSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesNorreLinSetting = new HashSet<TableInfo.Index>(3);
        // The deviceId index is added before the norreLinId index, the reverse of the column
        // order. Insertion order has no effect on a HashSet's contents, so either order describes
        // the same set.
        _indicesNorreLinSetting.add(new TableInfo.Index("index_NorreLinSetting_id", false, Arrays.asList("id")));
        _indicesNorreLinSetting.add(new TableInfo.Index("index_NorreLinSetting_deviceId", false, Arrays.asList("deviceId")));
        _indicesNorreLinSetting.add(new TableInfo.Index("index_NorreLinSetting_norreLinId", false, Arrays.asList("norreLinId")));
        TableInfo _infoNorreLinSetting = new TableInfo("NorreLinSetting", _columnsNorreLinSetting, _foreignKeysNorreLinSetting, _indicesNorreLinSetting);
        TableInfo _existingNorreLinSetting = TableInfo.read(db, "NorreLinSetting");
        if (!_infoNorreLinSetting.equals(_existingNorreLinSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLinSetting(no.elletor.core.db.entity.NorreLinSetting).\n"
                    + " Expected:\n" + _infoNorreLinSetting + "\n"
                    + " Found:\n" + _existingNorreLinSetting);
        }
        // NorreLinEvent has no markDeleted or syncState. Its one reference goes to NorreLin.
        HashMap<String, TableInfo.Column> _columnsNorreLinEvent = new HashMap<String, TableInfo.Column>(8);
        _columnsNorreLinEvent.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNorreLinEvent.put("norreLinId", new TableInfo.Column("norreLinId", "INTEGER", true, 0));
        _columnsNorreLinEvent.put("fireTime", new TableInfo.Column("fireTime", "TEXT", false, 0));
        _columnsNorreLinEvent.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsNorreLinEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        // One key, to NorreLin, with both actions CASCADE.
        HashSet<TableInfo.ForeignKey> _foreignKeysNorreLinEvent = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNorreLinEvent.add(new TableInfo.ForeignKey("NorreLin", "CASCADE", "CASCADE", Arrays.asList("norreLinId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesNorreLinEvent = new HashSet<TableInfo.Index>(2);
        _indicesNorreLinEvent.add(new TableInfo.Index("index_NorreLinEvent_id", false, Arrays.asList("id")));
        _indicesNorreLinEvent.add(new TableInfo.Index("index_NorreLinEvent_norreLinId", false, Arrays.asList("norreLinId")));
        TableInfo _infoNorreLinEvent = new TableInfo("NorreLinEvent", _columnsNorreLinEvent, _foreignKeysNorreLinEvent, _indicesNorreLinEvent);
        TableInfo _existingNorreLinEvent = TableInfo.read(db, "NorreLinEvent");
        if (!_infoNorreLinEvent.equals(_existingNorreLinEvent)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLinEvent(no.elletor.core.db.entity.NorreLinEvent).\n"
                    + " Expected:\n" + _infoNorreLinEvent + "\n"
                    + " Found:\n" + _existingNorreLinEvent);
        }
        // Five entries: id and four data columns, with no timestamps.
        HashMap<String, TableInfo.Column> _columnsSunshineInformation = new HashMap<String, TableInfo.Column>(5);
        _columnsSunshineInformation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSunshineInformation.put("sunriseTime", new TableInfo.Column("sunriseTime", "TEXT", false, 0));
        _columnsSunshineInformation.put("sunsetTime", new TableInfo.Column("sunsetTime", "TEXT", false, 0));
        _columnsSunshineInformation.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsSunshineInformation.put("sunshineDuration", new TableInfo.Column("sunshineDuration", "INTEGER", true, 0));
        // Both sets are empty. The live table must have no foreign keys and no created indices,
        // matching the DDL, which adds none for this table.
        HashSet<TableInfo.ForeignKey> _foreignKeysSunshineInformation = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesSunshineInformation = new HashSet<TableInfo.Index>(0);
        TableInfo _infoSunshineInformation = new TableInfo("SunshineInformation", _columnsSunshineInformation, _foreignKeysSunshineInformation, _indicesSunshineInformation);
        TableInfo _existingSunshineInformation = TableInfo.read(db, "SunshineInformation");
        if (!_infoSunshineInformation.equals(_existingSunshineInformation)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SunshineInformation(no.elletor.core.db.entity.SunshineInformation).\n"
                    + " Expected:\n" + _infoSunshineInformation + "\n"
                    + " Found:\n" + _existingSunshineInformation);
        }
        // 11 entries. slot is NOT NULL, and no unique index is expected for it.
        HashMap<String, TableInfo.Column> _columnsCctApplicationPreset = new HashMap<String, TableInfo.Column>(11);
        _columnsCctApplicationPreset.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCctApplicationPreset.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCctApplicationPreset.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysCctApplicationPreset = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Device, so presets cascade away with their device.
        _foreignKeysCctApplicationPreset.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesCctApplicationPreset = new HashSet<TableInfo.Index>(2);
        _indicesCctApplicationPreset.add(new TableInfo.Index("index_CctApplicationPreset_id", false, Arrays.asList("id")));
        _indicesCctApplicationPreset.add(new TableInfo.Index("index_CctApplicationPreset_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoCctApplicationPreset = new TableInfo("CctApplicationPreset", _columnsCctApplicationPreset, _foreignKeysCctApplicationPreset, _indicesCctApplicationPreset);
        TableInfo _existingCctApplicationPreset = TableInfo.read(db, "CctApplicationPreset");
        if (!_infoCctApplicationPreset.equals(_existingCctApplicationPreset)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CctApplicationPreset(no.elletor.core.db.entity.CctApplicationPreset).\n"
                    + " Expected:\n" + _infoCctApplicationPreset + "\n"
                    + " Found:\n" + _existingCctApplicationPreset);
        }
        // 12 entries. mode and slot are NOT NULL, and uuid and name are nullable TEXT.
        HashMap<String, TableInfo.Column> _columnsCircadian = new HashMap<String, TableInfo.Column>(12);
        _columnsCircadian.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsCircadian.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsCircadian.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadian.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCircadian.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsCircadian.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsCircadian.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsCircadian.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsCircadian.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCircadian.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        _columnsCircadian.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsCircadian.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysCircadian = new HashSet<TableInfo.ForeignKey>(1);
        // One key to Sector, CASCADE for both actions.
        _foreignKeysCircadian.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesCircadian = new HashSet<TableInfo.Index>(2);
        _indicesCircadian.add(new TableInfo.Index("index_Circadian_id", false, Arrays.asList("id")));
        _indicesCircadian.add(new TableInfo.Index("index_Circadian_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoCircadian = new TableInfo("Circadian", _columnsCircadian, _foreignKeysCircadian, _indicesCircadian);
        TableInfo _existingCircadian = TableInfo.read(db, "Circadian");
        if (!_infoCircadian.equals(_existingCircadian)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Circadian(no.elletor.core.db.entity.Circadian).\n"
                    + " Expected:\n" + _infoCircadian + "\n"
                    + " Found:\n" + _existingCircadian);
        }
        // Ten entries: the shared columns, the two keys, enabled and settingFailed.
        HashMap<String, TableInfo.Column> _columnsCircadianSetting = new HashMap<String, TableInfo.Column>(10);
        _columnsCircadianSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCircadianSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsCircadianSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsCircadianSetting.put("circadianId", new TableInfo.Column("circadianId", "INTEGER", true, 0));
        _columnsCircadianSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsCircadianSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsCircadianSetting.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysCircadianSetting = new HashSet<TableInfo.ForeignKey>(2);
        // Circadian and Device are each listed with CASCADE for both actions.
        _foreignKeysCircadianSetting.add(new TableInfo.ForeignKey("Circadian", "CASCADE", "CASCADE", Arrays.asList("circadianId"), Arrays.asList("id")));
        _foreignKeysCircadianSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesCircadianSetting = new HashSet<TableInfo.Index>(3);
        _indicesCircadianSetting.add(new TableInfo.Index("index_CircadianSetting_id", false, Arrays.asList("id")));
        _indicesCircadianSetting.add(new TableInfo.Index("index_CircadianSetting_circadianId", false, Arrays.asList("circadianId")));
        _indicesCircadianSetting.add(new TableInfo.Index("index_CircadianSetting_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoCircadianSetting = new TableInfo("CircadianSetting", _columnsCircadianSetting, _foreignKeysCircadianSetting, _indicesCircadianSetting);
        TableInfo _existingCircadianSetting = TableInfo.read(db, "CircadianSetting");
        if (!_infoCircadianSetting.equals(_existingCircadianSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CircadianSetting(no.elletor.core.db.entity.CircadianSetting).\n"
                    + " Expected:\n" + _infoCircadianSetting + "\n"
                    + " Found:\n" + _existingCircadianSetting);
        }
        // 11 entries. time is the only nullable value column.
        HashMap<String, TableInfo.Column> _columnsCircadianModeSetting = new HashMap<String, TableInfo.Column>(11);
        _columnsCircadianModeSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCircadianModeSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("circadianId", new TableInfo.Column("circadianId", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsCircadianModeSetting.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("warmWhite", new TableInfo.Column("warmWhite", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysCircadianModeSetting = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Circadian, with no device key.
        _foreignKeysCircadianModeSetting.add(new TableInfo.ForeignKey("Circadian", "CASCADE", "CASCADE", Arrays.asList("circadianId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesCircadianModeSetting = new HashSet<TableInfo.Index>(2);
        _indicesCircadianModeSetting.add(new TableInfo.Index("index_CircadianModeSetting_id", false, Arrays.asList("id")));
        _indicesCircadianModeSetting.add(new TableInfo.Index("index_CircadianModeSetting_circadianId", false, Arrays.asList("circadianId")));
        TableInfo _infoCircadianModeSetting = new TableInfo("CircadianModeSetting", _columnsCircadianModeSetting, _foreignKeysCircadianModeSetting, _indicesCircadianModeSetting);
        TableInfo _existingCircadianModeSetting = TableInfo.read(db, "CircadianModeSetting");
        if (!_infoCircadianModeSetting.equals(_existingCircadianModeSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CircadianModeSetting(no.elletor.core.db.entity.CircadianModeSetting).\n"
                    + " Expected:\n" + _infoCircadianModeSetting + "\n"
                    + " Found:\n" + _existingCircadianModeSetting);
        }
        // 13 entries. sceneId, targetDeviceId and groupId are nullable, and buttonIndex, type and
        // settingFailed are NOT NULL.
        HashMap<String, TableInfo.Column> _columnsSwitchSetting = new HashMap<String, TableInfo.Column>(13);
        _columnsSwitchSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSwitchSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsSwitchSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsSwitchSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsSwitchSetting.put("sceneId", new TableInfo.Column("sceneId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("targetDeviceId", new TableInfo.Column("targetDeviceId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("buttonIndex", new TableInfo.Column("buttonIndex", "INTEGER", true, 0));
        _columnsSwitchSetting.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSwitchSetting.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        // Initial capacity four for four keys. Two of them name Device, and the set keeps both
        // because ForeignKey equality also compares the column lists: deviceId and targetDeviceId
        // make two distinct entries.
        HashSet<TableInfo.ForeignKey> _foreignKeysSwitchSetting = new HashSet<TableInfo.ForeignKey>(4);
        _foreignKeysSwitchSetting.add(new TableInfo.ForeignKey("Scene", "CASCADE", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        _foreignKeysSwitchSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        _foreignKeysSwitchSetting.add(new TableInfo.ForeignKey("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        // The second Device key, on targetDeviceId. Leaving it out would still leave deviceId's
        // key in the set, but the live table has both, so the comparison would fail.
        _foreignKeysSwitchSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("targetDeviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesSwitchSetting = new HashSet<TableInfo.Index>(2);
        _indicesSwitchSetting.add(new TableInfo.Index("index_SwitchSetting_id", false, Arrays.asList("id")));
        // The unique flag is true over deviceId then buttonIndex, matching the DDL.
        _indicesSwitchSetting.add(new TableInfo.Index("index_SwitchSetting_deviceId_buttonIndex", true, Arrays.asList("deviceId", "buttonIndex")));
        TableInfo _infoSwitchSetting = new TableInfo("SwitchSetting", _columnsSwitchSetting, _foreignKeysSwitchSetting, _indicesSwitchSetting);
        TableInfo _existingSwitchSetting = TableInfo.read(db, "SwitchSetting");
        if (!_infoSwitchSetting.equals(_existingSwitchSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SwitchSetting(no.elletor.core.db.entity.SwitchSetting).\n"
                    + " Expected:\n" + _infoSwitchSetting + "\n"
                    + " Found:\n" + _existingSwitchSetting);
        }
        // Eight entries. pendingTasks is NOT NULL.
        HashMap<String, TableInfo.Column> _columnsDevicePendingTasks = new HashMap<String, TableInfo.Column>(8);
        _columnsDevicePendingTasks.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDevicePendingTasks.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsDevicePendingTasks.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsDevicePendingTasks.put("pendingTasks", new TableInfo.Column("pendingTasks", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysDevicePendingTasks = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Device, with CASCADE for both actions.
        _foreignKeysDevicePendingTasks.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesDevicePendingTasks = new HashSet<TableInfo.Index>(2);
        _indicesDevicePendingTasks.add(new TableInfo.Index("index_DevicePendingTasks_id", false, Arrays.asList("id")));
        _indicesDevicePendingTasks.add(new TableInfo.Index("index_DevicePendingTasks_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoDevicePendingTasks = new TableInfo("DevicePendingTasks", _columnsDevicePendingTasks, _foreignKeysDevicePendingTasks, _indicesDevicePendingTasks);
        TableInfo _existingDevicePendingTasks = TableInfo.read(db, "DevicePendingTasks");
        if (!_infoDevicePendingTasks.equals(_existingDevicePendingTasks)) {
            throw new IllegalStateException(
                "Migration didn't properly handle DevicePendingTasks(no.elletor.core.db.entity.DevicePendingTasks).\n"
                    + " Expected:\n" + _infoDevicePendingTasks + "\n"
                    + " Found:\n" + _existingDevicePendingTasks);
        }
        // 23 entries, the same count as the PIRSetting DDL; HashMap rounds this to 32 buckets with
        // a threshold of 24, so it fits without resizing.
        HashMap<String, TableInfo.Column> _columnsPIRSetting = new HashMap<String, TableInfo.Column>(23);
        _columnsPIRSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPIRSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsPIRSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsPIRSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsPIRSetting.put("ambientThreshold", new TableInfo.Column("ambientThreshold", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightEnabled", new TableInfo.Column("basicLightEnabled", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightLevel", new TableInfo.Column("basicLightLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightHoldTime", new TableInfo.Column("basicLightHoldTime", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeLevel", new TableInfo.Column("dayTimeLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeMode", new TableInfo.Column("dayTimeMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("holdTime", new TableInfo.Column("holdTime", "INTEGER", true, 0));
        // nightTimeStart and nightTimeEnd are the only nullable value columns, both TEXT.
        _columnsPIRSetting.put("nightTimeStart", new TableInfo.Column("nightTimeStart", "TEXT", false, 0));
        _columnsPIRSetting.put("nightTimeEnd", new TableInfo.Column("nightTimeEnd", "TEXT", false, 0));
        _columnsPIRSetting.put("nightTimeMode", new TableInfo.Column("nightTimeMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("nightTimeLevel", new TableInfo.Column("nightTimeLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("sensorMode", new TableInfo.Column("sensorMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("pirMode", new TableInfo.Column("pirMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightWarmWhite", new TableInfo.Column("basicLightWarmWhite", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeWarmWhite", new TableInfo.Column("dayTimeWarmWhite", "INTEGER", true, 0));
        _columnsPIRSetting.put("nightTimeWarmWhite", new TableInfo.Column("nightTimeWarmWhite", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysPIRSetting = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Device.
        _foreignKeysPIRSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesPIRSetting = new HashSet<TableInfo.Index>(2);
        _indicesPIRSetting.add(new TableInfo.Index("index_PIRSetting_id", false, Arrays.asList("id")));
        _indicesPIRSetting.add(new TableInfo.Index("index_PIRSetting_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoPIRSetting = new TableInfo("PIRSetting", _columnsPIRSetting, _foreignKeysPIRSetting, _indicesPIRSetting);
        TableInfo _existingPIRSetting = TableInfo.read(db, "PIRSetting");
        if (!_infoPIRSetting.equals(_existingPIRSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle PIRSetting(no.elletor.core.db.entity.PIRSetting).\n"
                    + " Expected:\n" + _infoPIRSetting + "\n"
                    + " Found:\n" + _existingPIRSetting);
        }
        // Ten entries. uuid is put before enabled here, while the DDL declares enabled first; map
        // order is irrelevant.
        HashMap<String, TableInfo.Column> _columnsThermostatTimerSet = new HashMap<String, TableInfo.Column>(10);
        _columnsThermostatTimerSet.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThermostatTimerSet.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerSet.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsThermostatTimerSet.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsThermostatTimerSet.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsThermostatTimerSet.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysThermostatTimerSet = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Sector.
        _foreignKeysThermostatTimerSet.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesThermostatTimerSet = new HashSet<TableInfo.Index>(2);
        _indicesThermostatTimerSet.add(new TableInfo.Index("index_ThermostatTimerSet_id", false, Arrays.asList("id")));
        _indicesThermostatTimerSet.add(new TableInfo.Index("index_ThermostatTimerSet_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoThermostatTimerSet = new TableInfo("ThermostatTimerSet", _columnsThermostatTimerSet, _foreignKeysThermostatTimerSet, _indicesThermostatTimerSet);
        TableInfo _existingThermostatTimerSet = TableInfo.read(db, "ThermostatTimerSet");
        if (!_infoThermostatTimerSet.equals(_existingThermostatTimerSet)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerSet(no.elletor.core.db.entity.ThermostatTimerSet).\n"
                    + " Expected:\n" + _infoThermostatTimerSet + "\n"
                    + " Found:\n" + _existingThermostatTimerSet);
        }
        // ThermostatTimer stores startTime and endTime as INTEGER, built with true. Timer,
        // NorreLin, Triggers and Conditions keep TEXT columns under the same names.
        HashMap<String, TableInfo.Column> _columnsThermostatTimer = new HashMap<String, TableInfo.Column>(11);
        _columnsThermostatTimer.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThermostatTimer.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimer.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsThermostatTimer.put("timerSetId", new TableInfo.Column("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimer.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0));
        _columnsThermostatTimer.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsThermostatTimer.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsThermostatTimer.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysThermostatTimer = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to ThermostatTimerSet. Timers have no device key; devices join through
        // ThermostatTimerMember.
        _foreignKeysThermostatTimer.add(new TableInfo.ForeignKey("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesThermostatTimer = new HashSet<TableInfo.Index>(3);
        _indicesThermostatTimer.add(new TableInfo.Index("index_ThermostatTimer_id", false, Arrays.asList("id")));
        _indicesThermostatTimer.add(new TableInfo.Index("index_ThermostatTimer_timerSetId", false, Arrays.asList("timerSetId")));
        // The unique flag is true over timerSetId, weekday and slot, in the same order as the DDL.
        _indicesThermostatTimer.add(new TableInfo.Index("index_ThermostatTimer_timerSetId_weekday_slot", true, Arrays.asList("timerSetId", "weekday", "slot")));
        TableInfo _infoThermostatTimer = new TableInfo("ThermostatTimer", _columnsThermostatTimer, _foreignKeysThermostatTimer, _indicesThermostatTimer);
        TableInfo _existingThermostatTimer = TableInfo.read(db, "ThermostatTimer");
        if (!_infoThermostatTimer.equals(_existingThermostatTimer)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimer(no.elletor.core.db.entity.ThermostatTimer).\n"
                    + " Expected:\n" + _infoThermostatTimer + "\n"
                    + " Found:\n" + _existingThermostatTimer);
        }
        // Nine entries. groupId is TEXT and nullable here.
        HashMap<String, TableInfo.Column> _columnsThermostatTimerDayGroup = new HashMap<String, TableInfo.Column>(9);
        _columnsThermostatTimerDayGroup.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThermostatTimerDayGroup.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerDayGroup.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("timerSetId", new TableInfo.Column("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimerDayGroup.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0));
        // TEXT with false. Unlike SGGroup keys elsewhere, no foreign key is listed for this
        // groupId.
        _columnsThermostatTimerDayGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysThermostatTimerDayGroup = new HashSet<TableInfo.ForeignKey>(1);
        // The only key goes to ThermostatTimerSet. groupId has no entry in this set.
        _foreignKeysThermostatTimerDayGroup.add(new TableInfo.ForeignKey("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesThermostatTimerDayGroup = new HashSet<TableInfo.Index>(3);
        _indicesThermostatTimerDayGroup.add(new TableInfo.Index("index_ThermostatTimerDayGroup_id", false, Arrays.asList("id")));
        _indicesThermostatTimerDayGroup.add(new TableInfo.Index("index_ThermostatTimerDayGroup_timerSetId", false, Arrays.asList("timerSetId")));
        // The unique flag is true over timerSetId then weekday.
        _indicesThermostatTimerDayGroup.add(new TableInfo.Index("index_ThermostatTimerDayGroup_timerSetId_weekday", true, Arrays.asList("timerSetId", "weekday")));
        TableInfo _infoThermostatTimerDayGroup = new TableInfo("ThermostatTimerDayGroup", _columnsThermostatTimerDayGroup, _foreignKeysThermostatTimerDayGroup, _indicesThermostatTimerDayGroup);
        TableInfo _existingThermostatTimerDayGroup = TableInfo.read(db, "ThermostatTimerDayGroup");
        if (!_infoThermostatTimerDayGroup.equals(_existingThermostatTimerDayGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerDayGroup(no.elletor.core.db.entity.ThermostatTimerDayGroup).\n"
                    + " Expected:\n" + _infoThermostatTimerDayGroup + "\n"
                    + " Found:\n" + _existingThermostatTimerDayGroup);
        }
        // Ten entries. settingFailed and enabled are NOT NULL.
        HashMap<String, TableInfo.Column> _columnsThermostatTimerMember = new HashMap<String, TableInfo.Column>(10);
        _columnsThermostatTimerMember.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThermostatTimerMember.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("timerSetId", new TableInfo.Column("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("settingFailed", new TableInfo.Column("settingFailed", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysThermostatTimerMember = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysThermostatTimerMember.add(new TableInfo.ForeignKey("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        _foreignKeysThermostatTimerMember.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesThermostatTimerMember = new HashSet<TableInfo.Index>(4);
        _indicesThermostatTimerMember.add(new TableInfo.Index("index_ThermostatTimerMember_id", false, Arrays.asList("id")));
        _indicesThermostatTimerMember.add(new TableInfo.Index("index_ThermostatTimerMember_timerSetId", false, Arrays.asList("timerSetId")));
        _indicesThermostatTimerMember.add(new TableInfo.Index("index_ThermostatTimerMember_deviceId", false, Arrays.asList("deviceId")));
        // The unique flag is true over timerSetId then deviceId, and sits alongside the two
        // single-column indices on the same columns.
        _indicesThermostatTimerMember.add(new TableInfo.Index("index_ThermostatTimerMember_timerSetId_deviceId", true, Arrays.asList("timerSetId", "deviceId")));
        TableInfo _infoThermostatTimerMember = new TableInfo("ThermostatTimerMember", _columnsThermostatTimerMember, _foreignKeysThermostatTimerMember, _indicesThermostatTimerMember);
        TableInfo _existingThermostatTimerMember = TableInfo.read(db, "ThermostatTimerMember");
        if (!_infoThermostatTimerMember.equals(_existingThermostatTimerMember)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerMember(no.elletor.core.db.entity.ThermostatTimerMember).\n"
                    + " Expected:\n" + _infoThermostatTimerMember + "\n"
                    + " Found:\n" + _existingThermostatTimerMember);
        }
        // 11 entries. lastTrigger, name and uuid are nullable TEXT.
        HashMap<String, TableInfo.Column> _columnsAutomation = new HashMap<String, TableInfo.Column>(11);
        _columnsAutomation.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsAutomation.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsAutomation.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAutomation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAutomation.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsAutomation.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsAutomation.put("sectorId", new TableInfo.Column("sectorId", "INTEGER", true, 0));
        _columnsAutomation.put("lastTrigger", new TableInfo.Column("lastTrigger", "TEXT", false, 0));
        _columnsAutomation.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAutomation.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsAutomation.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysAutomation = new HashSet<TableInfo.ForeignKey>(1);
        // One key to Sector, which makes Automation the link between a sector and its whole
        // automation tree.
        _foreignKeysAutomation.add(new TableInfo.ForeignKey("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesAutomation = new HashSet<TableInfo.Index>(2);
        _indicesAutomation.add(new TableInfo.Index("index_Automation_id", false, Arrays.asList("id")));
        _indicesAutomation.add(new TableInfo.Index("index_Automation_sectorId", false, Arrays.asList("sectorId")));
        TableInfo _infoAutomation = new TableInfo("Automation", _columnsAutomation, _foreignKeysAutomation, _indicesAutomation);
        TableInfo _existingAutomation = TableInfo.read(db, "Automation");
        if (!_infoAutomation.equals(_existingAutomation)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Automation(no.elletor.core.db.entity.Automation).\n"
                    + " Expected:\n" + _infoAutomation + "\n"
                    + " Found:\n" + _existingAutomation);
        }
        // 14 entries. type is nullable INTEGER, and weekday is NOT NULL.
        HashMap<String, TableInfo.Column> _columnsTriggers = new HashMap<String, TableInfo.Column>(14);
        _columnsTriggers.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsTriggers.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsTriggers.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTriggers.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsTriggers.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsTriggers.put("automationId", new TableInfo.Column("automationId", "INTEGER", true, 0));
        _columnsTriggers.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsTriggers.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsTriggers.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0));
        _columnsTriggers.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        // startMin is built with false, while startAfter and startSunrise are built with true, the
        // same pattern as NorreLin and Conditions.
        _columnsTriggers.put("startMin", new TableInfo.Column("startMin", "INTEGER", false, 0));
        _columnsTriggers.put("startAfter", new TableInfo.Column("startAfter", "INTEGER", true, 0));
        _columnsTriggers.put("startSunrise", new TableInfo.Column("startSunrise", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysTriggers = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Automation.
        _foreignKeysTriggers.add(new TableInfo.ForeignKey("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesTriggers = new HashSet<TableInfo.Index>(2);
        _indicesTriggers.add(new TableInfo.Index("index_Triggers_id", false, Arrays.asList("id")));
        _indicesTriggers.add(new TableInfo.Index("index_Triggers_automationId", false, Arrays.asList("automationId")));
        TableInfo _infoTriggers = new TableInfo("Triggers", _columnsTriggers, _foreignKeysTriggers, _indicesTriggers);
        TableInfo _existingTriggers = TableInfo.read(db, "Triggers");
        if (!_infoTriggers.equals(_existingTriggers)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Triggers(no.elletor.core.db.entity.Triggers).\n"
                    + " Expected:\n" + _infoTriggers + "\n"
                    + " Found:\n" + _existingTriggers);
        }
        // Eight entries: the shared columns plus triggerId and memberId.
        HashMap<String, TableInfo.Column> _columnsTriggerUser = new HashMap<String, TableInfo.Column>(8);
        _columnsTriggerUser.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTriggerUser.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsTriggerUser.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsTriggerUser.put("triggerId", new TableInfo.Column("triggerId", "INTEGER", true, 0));
        _columnsTriggerUser.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysTriggerUser = new HashSet<TableInfo.ForeignKey>(2);
        // Triggers and SectorMember are the two parents, each with CASCADE for both actions.
        _foreignKeysTriggerUser.add(new TableInfo.ForeignKey("Triggers", "CASCADE", "CASCADE", Arrays.asList("triggerId"), Arrays.asList("id")));
        _foreignKeysTriggerUser.add(new TableInfo.ForeignKey("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesTriggerUser = new HashSet<TableInfo.Index>(3);
        _indicesTriggerUser.add(new TableInfo.Index("index_TriggerUser_id", false, Arrays.asList("id")));
        _indicesTriggerUser.add(new TableInfo.Index("index_TriggerUser_triggerId", false, Arrays.asList("triggerId")));
        _indicesTriggerUser.add(new TableInfo.Index("index_TriggerUser_memberId", false, Arrays.asList("memberId")));
        TableInfo _infoTriggerUser = new TableInfo("TriggerUser", _columnsTriggerUser, _foreignKeysTriggerUser, _indicesTriggerUser);
        TableInfo _existingTriggerUser = TableInfo.read(db, "TriggerUser");
        if (!_infoTriggerUser.equals(_existingTriggerUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TriggerUser(no.elletor.core.db.entity.TriggerUser).\n"
                    + " Expected:\n" + _infoTriggerUser + "\n"
                    + " Found:\n" + _existingTriggerUser);
        }
        // 12 entries. gatewayUuid is plain nullable TEXT with no key.
        HashMap<String, TableInfo.Column> _columnsTriggerDevice = new HashMap<String, TableInfo.Column>(12);
        _columnsTriggerDevice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTriggerDevice.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsTriggerDevice.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsTriggerDevice.put("triggerId", new TableInfo.Column("triggerId", "INTEGER", true, 0));
        // false matches the nullable deviceId, even though a foreign key is listed for it below.
        _columnsTriggerDevice.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", false, 0));
        _columnsTriggerDevice.put("gatewayUuid", new TableInfo.Column("gatewayUuid", "TEXT", false, 0));
        // temperature is REAL and NOT NULL, as in ConditionDevice and ActionDevice.
        _columnsTriggerDevice.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0));
        _columnsTriggerDevice.put("thermostatSensorMode", new TableInfo.Column("thermostatSensorMode", "INTEGER", true, 0));
        _columnsTriggerDevice.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysTriggerDevice = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTriggerDevice.add(new TableInfo.ForeignKey("Triggers", "CASCADE", "CASCADE", Arrays.asList("triggerId"), Arrays.asList("id")));
        // This key on the nullable deviceId is listed with CASCADE for both actions, like the NOT
        // NULL device keys elsewhere.
        _foreignKeysTriggerDevice.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesTriggerDevice = new HashSet<TableInfo.Index>(3);
        _indicesTriggerDevice.add(new TableInfo.Index("index_TriggerDevice_id", false, Arrays.asList("id")));
        _indicesTriggerDevice.add(new TableInfo.Index("index_TriggerDevice_triggerId", false, Arrays.asList("triggerId")));
        _indicesTriggerDevice.add(new TableInfo.Index("index_TriggerDevice_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoTriggerDevice = new TableInfo("TriggerDevice", _columnsTriggerDevice, _foreignKeysTriggerDevice, _indicesTriggerDevice);
        TableInfo _existingTriggerDevice = TableInfo.read(db, "TriggerDevice");
        if (!_infoTriggerDevice.equals(_existingTriggerDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TriggerDevice(no.elletor.core.db.entity.TriggerDevice).\n"
                    + " Expected:\n" + _infoTriggerDevice + "\n"
                    + " Found:\n" + _existingTriggerDevice);
        }
        // 18 entries: the Triggers layout plus the four end columns.
        HashMap<String, TableInfo.Column> _columnsConditions = new HashMap<String, TableInfo.Column>(18);
        _columnsConditions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsConditions.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsConditions.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConditions.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsConditions.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsConditions.put("automationId", new TableInfo.Column("automationId", "INTEGER", true, 0));
        _columnsConditions.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsConditions.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsConditions.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0));
        _columnsConditions.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsConditions.put("startMin", new TableInfo.Column("startMin", "INTEGER", false, 0));
        _columnsConditions.put("startAfter", new TableInfo.Column("startAfter", "INTEGER", true, 0));
        _columnsConditions.put("startSunrise", new TableInfo.Column("startSunrise", "INTEGER", true, 0));
        _columnsConditions.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsConditions.put("endMin", new TableInfo.Column("endMin", "INTEGER", false, 0));
        _columnsConditions.put("endAfter", new TableInfo.Column("endAfter", "INTEGER", true, 0));
        _columnsConditions.put("endSunrise", new TableInfo.Column("endSunrise", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysConditions = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Automation.
        _foreignKeysConditions.add(new TableInfo.ForeignKey("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesConditions = new HashSet<TableInfo.Index>(2);
        _indicesConditions.add(new TableInfo.Index("index_Conditions_id", false, Arrays.asList("id")));
        _indicesConditions.add(new TableInfo.Index("index_Conditions_automationId", false, Arrays.asList("automationId")));
        TableInfo _infoConditions = new TableInfo("Conditions", _columnsConditions, _foreignKeysConditions, _indicesConditions);
        TableInfo _existingConditions = TableInfo.read(db, "Conditions");
        if (!_infoConditions.equals(_existingConditions)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Conditions(no.elletor.core.db.entity.Conditions).\n"
                    + " Expected:\n" + _infoConditions + "\n"
                    + " Found:\n" + _existingConditions);
        }
        // Eight entries: the shared columns plus conditionId and memberId.
        HashMap<String, TableInfo.Column> _columnsConditionUser = new HashMap<String, TableInfo.Column>(8);
        _columnsConditionUser.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsConditionUser.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsConditionUser.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditionUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConditionUser.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsConditionUser.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsConditionUser.put("conditionId", new TableInfo.Column("conditionId", "INTEGER", true, 0));
        _columnsConditionUser.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysConditionUser = new HashSet<TableInfo.ForeignKey>(2);
        // Conditions and SectorMember are the two parents.
        _foreignKeysConditionUser.add(new TableInfo.ForeignKey("Conditions", "CASCADE", "CASCADE", Arrays.asList("conditionId"), Arrays.asList("id")));
        _foreignKeysConditionUser.add(new TableInfo.ForeignKey("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesConditionUser = new HashSet<TableInfo.Index>(3);
        _indicesConditionUser.add(new TableInfo.Index("index_ConditionUser_id", false, Arrays.asList("id")));
        _indicesConditionUser.add(new TableInfo.Index("index_ConditionUser_conditionId", false, Arrays.asList("conditionId")));
        _indicesConditionUser.add(new TableInfo.Index("index_ConditionUser_memberId", false, Arrays.asList("memberId")));
        TableInfo _infoConditionUser = new TableInfo("ConditionUser", _columnsConditionUser, _foreignKeysConditionUser, _indicesConditionUser);
        TableInfo _existingConditionUser = TableInfo.read(db, "ConditionUser");
        if (!_infoConditionUser.equals(_existingConditionUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ConditionUser(no.elletor.core.db.entity.ConditionUser).\n"
                    + " Expected:\n" + _infoConditionUser + "\n"
                    + " Found:\n" + _existingConditionUser);
        }
        // Ten entries. deviceId is NOT NULL here.
        HashMap<String, TableInfo.Column> _columnsConditionDevice = new HashMap<String, TableInfo.Column>(10);
        _columnsConditionDevice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConditionDevice.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsConditionDevice.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsConditionDevice.put("conditionId", new TableInfo.Column("conditionId", "INTEGER", true, 0));
        // true, where TriggerDevice uses false for its deviceId. This table requires a device on
        // every row.
        _columnsConditionDevice.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsConditionDevice.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0));
        _columnsConditionDevice.put("thermostatSensorMode", new TableInfo.Column("thermostatSensorMode", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysConditionDevice = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysConditionDevice.add(new TableInfo.ForeignKey("Conditions", "CASCADE", "CASCADE", Arrays.asList("conditionId"), Arrays.asList("id")));
        // One key to Device, with CASCADE for both actions.
        _foreignKeysConditionDevice.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesConditionDevice = new HashSet<TableInfo.Index>(3);
        _indicesConditionDevice.add(new TableInfo.Index("index_ConditionDevice_id", false, Arrays.asList("id")));
        _indicesConditionDevice.add(new TableInfo.Index("index_ConditionDevice_conditionId", false, Arrays.asList("conditionId")));
        _indicesConditionDevice.add(new TableInfo.Index("index_ConditionDevice_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoConditionDevice = new TableInfo("ConditionDevice", _columnsConditionDevice, _foreignKeysConditionDevice, _indicesConditionDevice);
        TableInfo _existingConditionDevice = TableInfo.read(db, "ConditionDevice");
        if (!_infoConditionDevice.equals(_existingConditionDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ConditionDevice(no.elletor.core.db.entity.ConditionDevice).\n"
                    + " Expected:\n" + _infoConditionDevice + "\n"
                    + " Found:\n" + _existingConditionDevice);
        }
        // 11 entries. type is nullable INTEGER, and duration and frequency are NOT NULL.
        HashMap<String, TableInfo.Column> _columnsActions = new HashMap<String, TableInfo.Column>(11);
        _columnsActions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsActions.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsActions.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActions.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsActions.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsActions.put("automationId", new TableInfo.Column("automationId", "INTEGER", true, 0));
        _columnsActions.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsActions.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsActions.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsActions.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysActions = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Automation.
        _foreignKeysActions.add(new TableInfo.ForeignKey("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesActions = new HashSet<TableInfo.Index>(2);
        _indicesActions.add(new TableInfo.Index("index_Actions_id", false, Arrays.asList("id")));
        _indicesActions.add(new TableInfo.Index("index_Actions_automationId", false, Arrays.asList("automationId")));
        TableInfo _infoActions = new TableInfo("Actions", _columnsActions, _foreignKeysActions, _indicesActions);
        TableInfo _existingActions = TableInfo.read(db, "Actions");
        if (!_infoActions.equals(_existingActions)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Actions(no.elletor.core.db.entity.Actions).\n"
                    + " Expected:\n" + _infoActions + "\n"
                    + " Found:\n" + _existingActions);
        }
        // Eight entries: the shared columns plus memberId and actionId.
        HashMap<String, TableInfo.Column> _columnsActionUser = new HashMap<String, TableInfo.Column>(8);
        _columnsActionUser.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsActionUser.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsActionUser.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionUser.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsActionUser.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsActionUser.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0));
        _columnsActionUser.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysActionUser = new HashSet<TableInfo.ForeignKey>(2);
        // Actions and SectorMember are listed with CASCADE for both actions.
        _foreignKeysActionUser.add(new TableInfo.ForeignKey("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysActionUser.add(new TableInfo.ForeignKey("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesActionUser = new HashSet<TableInfo.Index>(3);
        _indicesActionUser.add(new TableInfo.Index("index_ActionUser_id", false, Arrays.asList("id")));
        _indicesActionUser.add(new TableInfo.Index("index_ActionUser_actionId", false, Arrays.asList("actionId")));
        _indicesActionUser.add(new TableInfo.Index("index_ActionUser_memberId", false, Arrays.asList("memberId")));
        TableInfo _infoActionUser = new TableInfo("ActionUser", _columnsActionUser, _foreignKeysActionUser, _indicesActionUser);
        TableInfo _existingActionUser = TableInfo.read(db, "ActionUser");
        if (!_infoActionUser.equals(_existingActionUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionUser(no.elletor.core.db.entity.ActionUser).\n"
                    + " Expected:\n" + _infoActionUser + "\n"
                    + " Found:\n" + _existingActionUser);
        }
        // ActionDevice builds power with true, while Device, SGGroup, SceneSetting, TimerSetting
        // and NorreLinSetting build their power columns with false. It also carries cctLevel
        // where those tables carry warmWhite.
        HashMap<String, TableInfo.Column> _columnsActionDevice = new HashMap<String, TableInfo.Column>(13);
        _columnsActionDevice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsActionDevice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsActionDevice.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionDevice.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsActionDevice.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsActionDevice.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 0));
        _columnsActionDevice.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsActionDevice.put("power", new TableInfo.Column("power", "INTEGER", true, 0));
        _columnsActionDevice.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsActionDevice.put("cctLevel", new TableInfo.Column("cctLevel", "INTEGER", true, 0));
        _columnsActionDevice.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0));
        _columnsActionDevice.put("thermostatSensorMode", new TableInfo.Column("thermostatSensorMode", "INTEGER", true, 0));
        // Actions and Device are the two parents.
        HashSet<TableInfo.ForeignKey> _foreignKeysActionDevice = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysActionDevice.add(new TableInfo.ForeignKey("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysActionDevice.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesActionDevice = new HashSet<TableInfo.Index>(3);
        _indicesActionDevice.add(new TableInfo.Index("index_ActionDevice_id", false, Arrays.asList("id")));
        _indicesActionDevice.add(new TableInfo.Index("index_ActionDevice_actionId", false, Arrays.asList("actionId")));
        _indicesActionDevice.add(new TableInfo.Index("index_ActionDevice_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoActionDevice = new TableInfo("ActionDevice", _columnsActionDevice, _foreignKeysActionDevice, _indicesActionDevice);
        TableInfo _existingActionDevice = TableInfo.read(db, "ActionDevice");
        if (!_infoActionDevice.equals(_existingActionDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionDevice(no.elletor.core.db.entity.ActionDevice).\n"
                    + " Expected:\n" + _infoActionDevice + "\n"
                    + " Found:\n" + _existingActionDevice);
        }
        // Eight entries: the shared columns plus actionId and sceneId, both NOT NULL.
        HashMap<String, TableInfo.Column> _columnsActionScene = new HashMap<String, TableInfo.Column>(8);
        _columnsActionScene.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsActionScene.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsActionScene.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionScene.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionScene.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsActionScene.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsActionScene.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 0));
        _columnsActionScene.put("sceneId", new TableInfo.Column("sceneId", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysActionScene = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysActionScene.add(new TableInfo.ForeignKey("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        // The key to Scene uses CASCADE on delete, unlike SceneSetting's SET NULL, so an
        // ActionScene row does not outlive its scene.
        _foreignKeysActionScene.add(new TableInfo.ForeignKey("Scene", "CASCADE", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesActionScene = new HashSet<TableInfo.Index>(3);
        _indicesActionScene.add(new TableInfo.Index("index_ActionScene_id", false, Arrays.asList("id")));
        _indicesActionScene.add(new TableInfo.Index("index_ActionScene_actionId", false, Arrays.asList("actionId")));
        _indicesActionScene.add(new TableInfo.Index("index_ActionScene_sceneId", false, Arrays.asList("sceneId")));
        TableInfo _infoActionScene = new TableInfo("ActionScene", _columnsActionScene, _foreignKeysActionScene, _indicesActionScene);
        TableInfo _existingActionScene = TableInfo.read(db, "ActionScene");
        if (!_infoActionScene.equals(_existingActionScene)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionScene(no.elletor.core.db.entity.ActionScene).\n"
                    + " Expected:\n" + _infoActionScene + "\n"
                    + " Found:\n" + _existingActionScene);
        }
        // Ten entries. There is no markDeleted or syncState, and actionId and deviceId are
        // nullable.
        HashMap<String, TableInfo.Column> _columnsAutomationTimerEvent = new HashMap<String, TableInfo.Column>(10);
        _columnsAutomationTimerEvent.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAutomationTimerEvent.put("automationId", new TableInfo.Column("automationId", "INTEGER", true, 0));
        _columnsAutomationTimerEvent.put("actionId", new TableInfo.Column("actionId", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("fireTime", new TableInfo.Column("fireTime", "TEXT", false, 0));
        _columnsAutomationTimerEvent.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsAutomationTimerEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        // Three keys, to Automation, Actions and Device, all with CASCADE for both actions.
        HashSet<TableInfo.ForeignKey> _foreignKeysAutomationTimerEvent = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysAutomationTimerEvent.add(new TableInfo.ForeignKey("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        _foreignKeysAutomationTimerEvent.add(new TableInfo.ForeignKey("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysAutomationTimerEvent.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        // Four indices: id plus one for each key column.
        HashSet<TableInfo.Index> _indicesAutomationTimerEvent = new HashSet<TableInfo.Index>(4);
        _indicesAutomationTimerEvent.add(new TableInfo.Index("index_AutomationTimerEvent_id", false, Arrays.asList("id")));
        _indicesAutomationTimerEvent.add(new TableInfo.Index("index_AutomationTimerEvent_automationId", false, Arrays.asList("automationId")));
        _indicesAutomationTimerEvent.add(new TableInfo.Index("index_AutomationTimerEvent_actionId", false, Arrays.asList("actionId")));
        _indicesAutomationTimerEvent.add(new TableInfo.Index("index_AutomationTimerEvent_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoAutomationTimerEvent = new TableInfo("AutomationTimerEvent", _columnsAutomationTimerEvent, _foreignKeysAutomationTimerEvent, _indicesAutomationTimerEvent);
        TableInfo _existingAutomationTimerEvent = TableInfo.read(db, "AutomationTimerEvent");
        if (!_infoAutomationTimerEvent.equals(_existingAutomationTimerEvent)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AutomationTimerEvent(no.elletor.core.db.entity.AutomationTimerEvent).\n"
                    + " Expected:\n" + _infoAutomationTimerEvent + "\n"
                    + " Found:\n" + _existingAutomationTimerEvent);
        }
        // Seven entries, with no timestamp columns. deviceId and email are nullable.
        HashMap<String, TableInfo.Column> _columnsAutomationHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsAutomationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAutomationHistory.put("automationId", new TableInfo.Column("automationId", "INTEGER", true, 0));
        _columnsAutomationHistory.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", false, 0));
        _columnsAutomationHistory.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsAutomationHistory.put("statusChange", new TableInfo.Column("statusChange", "INTEGER", false, 0));
        _columnsAutomationHistory.put("requestState", new TableInfo.Column("requestState", "INTEGER", true, 0));
        _columnsAutomationHistory.put("triggerDate", new TableInfo.Column("triggerDate", "TEXT", false, 0));
        // Only Automation is listed. deviceId is a column here with no key entry, matching the
        // DDL.
        HashSet<TableInfo.ForeignKey> _foreignKeysAutomationHistory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAutomationHistory.add(new TableInfo.ForeignKey("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesAutomationHistory = new HashSet<TableInfo.Index>(2);
        _indicesAutomationHistory.add(new TableInfo.Index("index_AutomationHistory_id", false, Arrays.asList("id")));
        _indicesAutomationHistory.add(new TableInfo.Index("index_AutomationHistory_automationId", false, Arrays.asList("automationId")));
        TableInfo _infoAutomationHistory = new TableInfo("AutomationHistory", _columnsAutomationHistory, _foreignKeysAutomationHistory, _indicesAutomationHistory);
        TableInfo _existingAutomationHistory = TableInfo.read(db, "AutomationHistory");
        if (!_infoAutomationHistory.equals(_existingAutomationHistory)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AutomationHistory(no.elletor.core.db.entity.AutomationHistory).\n"
                    + " Expected:\n" + _infoAutomationHistory + "\n"
                    + " Found:\n" + _existingAutomationHistory);
        }
        // 33 entries, the same count as the ThermostatSetting DDL. HashMap rounds the capacity to
        // 64 buckets with a threshold of 48, so the map does not resize.
        HashMap<String, TableInfo.Column> _columnsThermostatSetting = new HashMap<String, TableInfo.Column>(33);
        _columnsThermostatSetting.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThermostatSetting.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsThermostatSetting.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsThermostatSetting.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsThermostatSetting.put("adaptiveHeatingMode", new TableInfo.Column("adaptiveHeatingMode", "INTEGER", false, 0));
        _columnsThermostatSetting.put("ntcType", new TableInfo.Column("ntcType", "INTEGER", true, 0));
        _columnsThermostatSetting.put("sensorMode", new TableInfo.Column("sensorMode", "INTEGER", false, 0));
        _columnsThermostatSetting.put("operatingMode", new TableInfo.Column("operatingMode", "INTEGER", false, 0));
        _columnsThermostatSetting.put("awayThreshold", new TableInfo.Column("awayThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("homeThreshold", new TableInfo.Column("homeThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("nightThreshold", new TableInfo.Column("nightThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("temperatureThreshold", new TableInfo.Column("temperatureThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("ambientTemperature", new TableInfo.Column("ambientTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("floorTemperature", new TableInfo.Column("floorTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("basicHeatDuration", new TableInfo.Column("basicHeatDuration", "INTEGER", true, 0));
        _columnsThermostatSetting.put("basicHeatPercentage", new TableInfo.Column("basicHeatPercentage", "INTEGER", true, 0));
        _columnsThermostatSetting.put("lowTemperatureThreshold", new TableInfo.Column("lowTemperatureThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("lowTemperatureNotificationEnabled", new TableInfo.Column("lowTemperatureNotificationEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("temperatureOffset", new TableInfo.Column("temperatureOffset", "REAL", true, 0));
        _columnsThermostatSetting.put("thermostatLightLevel", new TableInfo.Column("thermostatLightLevel", "INTEGER", true, 0));
        _columnsThermostatSetting.put("thermostatSwitchingCycle", new TableInfo.Column("thermostatSwitchingCycle", "INTEGER", false, 0));
        _columnsThermostatSetting.put("childLockEnabled", new TableInfo.Column("childLockEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("displayAlwaysOn", new TableInfo.Column("displayAlwaysOn", "INTEGER", true, 0));
        // displayThresholdTemperature is INTEGER, while the other temperature columns in this
        // table are REAL.
        _columnsThermostatSetting.put("displayThresholdTemperature", new TableInfo.Column("displayThresholdTemperature", "INTEGER", true, 0));
        _columnsThermostatSetting.put("openWindowMode", new TableInfo.Column("openWindowMode", "INTEGER", true, 0));
        _columnsThermostatSetting.put("openWindowModeEnabled", new TableInfo.Column("openWindowModeEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("timerEnabled", new TableInfo.Column("timerEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("pauseEnabled", new TableInfo.Column("pauseEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("maxFloorTemperature", new TableInfo.Column("maxFloorTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("floorTemperatureOffset", new TableInfo.Column("floorTemperatureOffset", "REAL", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysThermostatSetting = new HashSet<TableInfo.ForeignKey>(1);
        // One key, to Device.
        _foreignKeysThermostatSetting.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesThermostatSetting = new HashSet<TableInfo.Index>(2);
        _indicesThermostatSetting.add(new TableInfo.Index("index_ThermostatSetting_id", false, Arrays.asList("id")));
        _indicesThermostatSetting.add(new TableInfo.Index("index_ThermostatSetting_deviceId", false, Arrays.asList("deviceId")));
        TableInfo _infoThermostatSetting = new TableInfo("ThermostatSetting", _columnsThermostatSetting, _foreignKeysThermostatSetting, _indicesThermostatSetting);
        TableInfo _existingThermostatSetting = TableInfo.read(db, "ThermostatSetting");
        if (!_infoThermostatSetting.equals(_existingThermostatSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatSetting(no.elletor.core.db.entity.ThermostatSetting).\n"
                    + " Expected:\n" + _infoThermostatSetting + "\n"
                    + " Found:\n" + _existingThermostatSetting);
        }
        // 17 entries. This table has no markDeleted or syncState.
        HashMap<String, TableInfo.Column> _columnsDeviceReachability = new HashMap<String, TableInfo.Column>(17);
        _columnsDeviceReachability.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDeviceReachability.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsDeviceReachability.put("totalStatusRequestCount", new TableInfo.Column("totalStatusRequestCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("totalStatusResponseCount", new TableInfo.Column("totalStatusResponseCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("realStatusResponseCount", new TableInfo.Column("realStatusResponseCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("powerResetCount", new TableInfo.Column("powerResetCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("deviceResetCount", new TableInfo.Column("deviceResetCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("nonStopFF05Triggered", new TableInfo.Column("nonStopFF05Triggered", "INTEGER", true, 0));
        _columnsDeviceReachability.put("bridged", new TableInfo.Column("bridged", "INTEGER", true, 0));
        _columnsDeviceReachability.put("bridge", new TableInfo.Column("bridge", "TEXT", false, 0));
        _columnsDeviceReachability.put("bridgeId", new TableInfo.Column("bridgeId", "INTEGER", false, 0));
        _columnsDeviceReachability.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsDeviceReachability.put("startAt", new TableInfo.Column("startAt", "TEXT", false, 0));
        _columnsDeviceReachability.put("endAt", new TableInfo.Column("endAt", "TEXT", false, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysDeviceReachability = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysDeviceReachability.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        // The second key to Device, on bridgeId. As with SwitchSetting, the two Device keys stay
        // distinct in the set because their column lists differ.
        _foreignKeysDeviceReachability.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("bridgeId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> _indicesDeviceReachability = new HashSet<TableInfo.Index>(3);
        _indicesDeviceReachability.add(new TableInfo.Index("index_DeviceReachability_id", false, Arrays.asList("id")));
        _indicesDeviceReachability.add(new TableInfo.Index("index_DeviceReachability_deviceId", false, Arrays.asList("deviceId")));
        _indicesDeviceReachability.add(new TableInfo.Index("index_DeviceReachability_bridgeId", false, Arrays.asList("bridgeId")));
        TableInfo _infoDeviceReachability = new TableInfo("DeviceReachability", _columnsDeviceReachability, _foreignKeysDeviceReachability, _indicesDeviceReachability);
        TableInfo _existingDeviceReachability = TableInfo.read(db, "DeviceReachability");
        if (!_infoDeviceReachability.equals(_existingDeviceReachability)) {
            throw new IllegalStateException(
                "Migration didn't properly handle DeviceReachability(no.elletor.core.db.entity.DeviceReachability).\n"
                    + " Expected:\n" + _infoDeviceReachability + "\n"
                    + " Found:\n" + _existingDeviceReachability);
        }
        // 12 entries. deviceMeshId is NOT NULL, and sectorUuid is nullable TEXT.
        HashMap<String, TableInfo.Column> _columnsAssociationHistory = new HashMap<String, TableInfo.Column>(12);
        _columnsAssociationHistory.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("serverUpdatedAt", new TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAssociationHistory.put("markDeleted", new TableInfo.Column("markDeleted", "INTEGER", true, 0));
        _columnsAssociationHistory.put("syncState", new TableInfo.Column("syncState", "INTEGER", false, 0));
        _columnsAssociationHistory.put("broadcastName", new TableInfo.Column("broadcastName", "TEXT", false, 0));
        _columnsAssociationHistory.put("associatedAt", new TableInfo.Column("associatedAt", "TEXT", false, 0));
        _columnsAssociationHistory.put("resetKey", new TableInfo.Column("resetKey", "BLOB", false, 0));
        _columnsAssociationHistory.put("passphrase", new TableInfo.Column("passphrase", "TEXT", false, 0));
        _columnsAssociationHistory.put("deviceMeshId", new TableInfo.Column("deviceMeshId", "INTEGER", true, 0));
        _columnsAssociationHistory.put("sectorUuid", new TableInfo.Column("sectorUuid", "TEXT", false, 0));
        // Empty foreign keys. sectorUuid and deviceMeshId are not tied to any table.
        HashSet<TableInfo.ForeignKey> _foreignKeysAssociationHistory = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesAssociationHistory = new HashSet<TableInfo.Index>(1);
        _indicesAssociationHistory.add(new TableInfo.Index("index_AssociationHistory_id", false, Arrays.asList("id")));
        TableInfo _infoAssociationHistory = new TableInfo("AssociationHistory", _columnsAssociationHistory, _foreignKeysAssociationHistory, _indicesAssociationHistory);
        TableInfo _existingAssociationHistory = TableInfo.read(db, "AssociationHistory");
        // This is the last check. If it passes, the method returns normally and every table has
        // matched its expected shape.
        if (!_infoAssociationHistory.equals(_existingAssociationHistory)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AssociationHistory(no.elletor.core.db.entity.AssociationHistory).\n"
                    + " Expected:\n" + _infoAssociationHistory + "\n"
                    + " Found:\n" + _existingAssociationHistory);
        }
    }
}
