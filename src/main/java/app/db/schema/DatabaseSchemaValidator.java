package app.db.schema;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import no.elletor.core.db.SGLedDatabase_Impl;

/**
 * Room delegate for this database. createAllTables builds every table, its indexes and the
 * identity row in one pass; the hash written at the end must equal the identity hash the open
 * helper is built with, or opening fails.
 */
public class DatabaseSchemaValidator extends RoomOpenHelper.Delegate {
  /**
   * The version goes to the Room delegate. The open helper compares it with the version stored in
   * the file to decide between creating the schema and migrating it.
   */
  public DatabaseSchemaValidator(SGLedDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  /**
   * Runs from the open helper's onCreate for a new database file, inside the helper's transaction,
   * so a statement that throws leaves no partial schema behind.
   */
  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // Device refers to Sector, which is created further down. SQLite checks foreign key targets
    // only when rows are written, so table order here does not matter. Setting markDeleted is an
    // ordinary update and fires none of the cascades; only a real DELETE does. ON UPDATE CASCADE
    // acts only when a parent's id itself changes.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `relayMode` INTEGER NOT NULL, `targetCountdownEnabled` INTEGER NOT NULL, `cctApplication` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetCircadianEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `targetWarmWhite` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastGwResponseTime` INTEGER, `lastSyncDate` INTEGER, `ledType` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `minLevel` REAL NOT NULL, `maxLevel` INTEGER NOT NULL, `startUpLevel` REAL NOT NULL, `status` INTEGER NOT NULL, `qrCode` TEXT, `powerOnButtonIndex` INTEGER NOT NULL, `smartPushButtonOption` INTEGER NOT NULL, `lastMotionDetected` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    // Tables use IF NOT EXISTS but index statements do not. This method therefore expects a file
    // without these indexes, and a second run on the same file stops at the first index that
    // already exists.
    _db.execSQL("CREATE  INDEX `index_Device_id` ON `Device` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Device_sectorId` ON `Device` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SGGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `name` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `displayOrder` INTEGER NOT NULL, `usePhoto` INTEGER NOT NULL, `isMaster` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `iconId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SGGroup_id` ON `SGGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SGGroup_sectorId` ON `SGGroup` (`sectorId`)");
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
    _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `groupId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `isMaster` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `order` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_id` ON `GroupDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_groupId` ON `GroupDevice` (`groupId`)");
    _db.execSQL("CREATE  INDEX `index_GroupDevice_deviceId` ON `GroupDevice` (`deviceId`)");
    // A device can belong to many groups, but each slot number only once. A second row with the
    // same (deviceId, slot) pair breaks this index, and the caller's conflict strategy decides
    // whether that fails or replaces the old row.
    _db.execSQL("CREATE UNIQUE INDEX `index_GroupDevice_deviceId_slot` ON `GroupDevice` (`deviceId`, `slot`)");
    // groupId is nullable, so a scene can belong to its sector alone. Deleting the scene, by group
    // or by sector cascade, also deletes the ActionScene and SwitchSetting rows that use it, while
    // SceneSetting rows only lose their sceneId.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `groupId` INTEGER, `sceneNumber` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `name` TEXT, `delay` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Scene_id` ON `Scene` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Scene_sectorId` ON `Scene` (`sectorId`)");
    _db.execSQL("CREATE  INDEX `index_Scene_groupId` ON `Scene` (`groupId`)");
    // Unlike the other settings tables, sceneId here is nullable and uses ON DELETE SET NULL.
    // Deleting a Scene keeps its SceneSetting rows with a null sceneId, and those rows still go
    // when their Device is deleted. If sceneId were NOT NULL, the scene delete would fail with a
    // constraint error instead.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SceneSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sceneId` INTEGER, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetThreshold` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `sceneNumber` INTEGER NOT NULL, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_id` ON `SceneSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_sceneId` ON `SceneSetting` (`sceneId`)");
    _db.execSQL("CREATE  INDEX `index_SceneSetting_deviceId` ON `SceneSetting` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Timer` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `startTime` TEXT, `endTime` TEXT, `weekDay` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Timer_id` ON `Timer` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Timer_sectorId` ON `Timer` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TimerSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, `targetThreshold` INTEGER NOT NULL, FOREIGN KEY(`timerId`) REFERENCES `Timer`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_id` ON `TimerSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_timerId` ON `TimerSetting` (`timerId`)");
    _db.execSQL("CREATE  INDEX `index_TimerSetting_deviceId` ON `TimerSetting` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SectorMember` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `locationStatus` INTEGER, `email` TEXT, `username` TEXT, `accessControlEnabled` INTEGER NOT NULL, `googleHomeEnabled` INTEGER NOT NULL, `role` INTEGER, `status` INTEGER, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SectorMember_sectorId` ON `SectorMember` (`sectorId`)");
    // A SQLite unique index treats NULLs as distinct, so a sector can hold any number of members
    // with a null email. Two equal non-null emails in the same sector clash.
    _db.execSQL("CREATE UNIQUE INDEX `index_SectorMember_sectorId_email` ON `SectorMember` (`sectorId`, `email`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SectorMemberGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorMemberId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, FOREIGN KEY(`sectorMemberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_id` ON `SectorMemberGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_sectorMemberId` ON `SectorMemberGroup` (`sectorMemberId`)");
    _db.execSQL("CREATE  INDEX `index_SectorMemberGroup_groupId` ON `SectorMemberGroup` (`groupId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `FirmwareInfo` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_type` INTEGER, `model` TEXT, `firmwareVersion` TEXT, `url` TEXT, `downloaded` INTEGER NOT NULL)");
    // Both key columns are nullable, so a row with a null device_type or model never collides with
    // another. Only fully filled (device_type, model) pairs are kept unique.
    _db.execSQL("CREATE UNIQUE INDEX `index_FirmwareInfo_device_type_model` ON `FirmwareInfo` (`device_type`, `model`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Gateway` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `name` TEXT, `mac` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `tzOffset` INTEGER NOT NULL)");
    _db.execSQL("CREATE  INDEX `index_Gateway_id` ON `Gateway` (`id`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLin` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `uuid` TEXT, `sectorId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endMin` INTEGER, `endAfter` INTEGER NOT NULL, `endSunrise` INTEGER NOT NULL, `midnightStart` TEXT, `midnightEnd` TEXT, `endTime` TEXT, `endMode` INTEGER, `startTime` TEXT, `startMode` INTEGER, `weekday` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLin_id` ON `NorreLin` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLin_sectorId` ON `NorreLin` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLinSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `norreLinId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `power` INTEGER, `enabled` INTEGER NOT NULL, `midnightLevel` INTEGER NOT NULL, `midnightPower` INTEGER, `midnightWarmWhite` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `circadianEnabled` INTEGER NOT NULL, FOREIGN KEY(`norreLinId`) REFERENCES `NorreLin`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_id` ON `NorreLinSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_deviceId` ON `NorreLinSetting` (`deviceId`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinSetting_norreLinId` ON `NorreLinSetting` (`norreLinId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `NorreLinEvent` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `norreLinId` INTEGER NOT NULL, `fireTime` TEXT, `date` TEXT, `type` TEXT, FOREIGN KEY(`norreLinId`) REFERENCES `NorreLin`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_NorreLinEvent_id` ON `NorreLinEvent` (`id`)");
    _db.execSQL("CREATE  INDEX `index_NorreLinEvent_norreLinId` ON `NorreLinEvent` (`norreLinId`)");
    // SunshineInformation has no timestamps, sync columns or foreign keys, so its rows do not
    // depend on any sector or device.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SunshineInformation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sunriseTime` TEXT, `sunsetTime` TEXT, `date` TEXT, `sunshineDuration` INTEGER NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CctApplicationPreset` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `name` TEXT, `level` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, `slot` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CctApplicationPreset_id` ON `CctApplicationPreset` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CctApplicationPreset_deviceId` ON `CctApplicationPreset` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Circadian` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `uuid` TEXT, `name` TEXT, `slot` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `mode` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Circadian_id` ON `Circadian` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Circadian_sectorId` ON `Circadian` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CircadianSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `circadianId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_id` ON `CircadianSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_circadianId` ON `CircadianSetting` (`circadianId`)");
    _db.execSQL("CREATE  INDEX `index_CircadianSetting_deviceId` ON `CircadianSetting` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `CircadianModeSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `circadianId` INTEGER NOT NULL, `time` TEXT, `level` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `warmWhite` INTEGER NOT NULL, FOREIGN KEY(`circadianId`) REFERENCES `Circadian`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_CircadianModeSetting_id` ON `CircadianModeSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_CircadianModeSetting_circadianId` ON `CircadianModeSetting` (`circadianId`)");
    // SwitchSetting points at Device twice. Deleting either the switch (deviceId) or the device it
    // controls (targetDeviceId) removes the row, and so does deleting the bound Scene or SGGroup.
    // sceneId, targetDeviceId and groupId are nullable, and SQLite skips the parent check for a
    // null key.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `SwitchSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `sceneId` INTEGER, `targetDeviceId` INTEGER, `groupId` INTEGER, `buttonIndex` INTEGER NOT NULL, `type` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `SGGroup`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`targetDeviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_SwitchSetting_id` ON `SwitchSetting` (`id`)");
    // Each button of a switch holds one binding, so rebinding a button means updating or replacing
    // the existing (deviceId, buttonIndex) row rather than adding another.
    _db.execSQL("CREATE UNIQUE INDEX `index_SwitchSetting_deviceId_buttonIndex` ON `SwitchSetting` (`deviceId`, `buttonIndex`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `DevicePendingTasks` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `pendingTasks` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_DevicePendingTasks_id` ON `DevicePendingTasks` (`id`)");
    _db.execSQL("CREATE  INDEX `index_DevicePendingTasks_deviceId` ON `DevicePendingTasks` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `PIRSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `ambientThreshold` INTEGER NOT NULL, `basicLightEnabled` INTEGER NOT NULL, `basicLightLevel` INTEGER NOT NULL, `basicLightHoldTime` INTEGER NOT NULL, `dayTimeLevel` INTEGER NOT NULL, `dayTimeMode` INTEGER NOT NULL, `holdTime` INTEGER NOT NULL, `nightTimeStart` TEXT, `nightTimeEnd` TEXT, `nightTimeMode` INTEGER NOT NULL, `nightTimeLevel` INTEGER NOT NULL, `sensorMode` INTEGER NOT NULL, `pirMode` INTEGER NOT NULL, `basicLightWarmWhite` INTEGER NOT NULL, `dayTimeWarmWhite` INTEGER NOT NULL, `nightTimeWarmWhite` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_PIRSetting_id` ON `PIRSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_PIRSetting_deviceId` ON `PIRSetting` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerSet` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `uuid` TEXT, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerSet_id` ON `ThermostatTimerSet` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerSet_sectorId` ON `ThermostatTimerSet` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimer` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimer_id` ON `ThermostatTimer` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimer_timerSetId` ON `ThermostatTimer` (`timerSetId`)");
    // Within one timer set, each weekday can use each slot only once. A (set, weekday) pair can
    // hold slots 0 and 1, but not two rows with slot 1.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimer_timerSetId_weekday_slot` ON `ThermostatTimer` (`timerSetId`, `weekday`, `slot`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerDayGroup` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `weekday` INTEGER NOT NULL, `groupId` TEXT, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerDayGroup_id` ON `ThermostatTimerDayGroup` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerDayGroup_timerSetId` ON `ThermostatTimerDayGroup` (`timerSetId`)");
    // One day-group row per weekday per timer set. groupId here is TEXT with no foreign key,
    // unlike the integer groupId columns that reference SGGroup, so deleting a group leaves these
    // rows alone.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerDayGroup_timerSetId_weekday` ON `ThermostatTimerDayGroup` (`timerSetId`, `weekday`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatTimerMember` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `timerSetId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `settingFailed` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, FOREIGN KEY(`timerSetId`) REFERENCES `ThermostatTimerSet`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_id` ON `ThermostatTimerMember` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_timerSetId` ON `ThermostatTimerMember` (`timerSetId`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatTimerMember_deviceId` ON `ThermostatTimerMember` (`deviceId`)");
    // A device can join a given thermostat timer set at most once.
    _db.execSQL("CREATE UNIQUE INDEX `index_ThermostatTimerMember_timerSetId_deviceId` ON `ThermostatTimerMember` (`timerSetId`, `deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Automation` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `sectorId` INTEGER NOT NULL, `lastTrigger` TEXT, `name` TEXT, `uuid` TEXT, `enabled` INTEGER NOT NULL, FOREIGN KEY(`sectorId`) REFERENCES `Sector`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Automation_id` ON `Automation` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Automation_sectorId` ON `Automation` (`sectorId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Triggers` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `weekday` INTEGER NOT NULL, `startTime` TEXT, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Triggers_id` ON `Triggers` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Triggers_automationId` ON `Triggers` (`automationId`)");
    // TriggerUser, ConditionUser and ActionUser link automation parts to SectorMember. Deleting a
    // member removes only these link rows; the Triggers, Conditions and Actions rows they point to
    // stay.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_id` ON `TriggerUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_triggerId` ON `TriggerUser` (`triggerId`)");
    _db.execSQL("CREATE  INDEX `index_TriggerUser_memberId` ON `TriggerUser` (`memberId`)");
    // deviceId is nullable, and SQLite skips the foreign key check for a null key, so a row can
    // exist without any Device. gatewayUuid is plain text and is not tied to the Gateway table.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `triggerId` INTEGER NOT NULL, `deviceId` INTEGER, `gatewayUuid` TEXT, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, `duration` INTEGER NOT NULL, FOREIGN KEY(`triggerId`) REFERENCES `Triggers`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_id` ON `TriggerDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_triggerId` ON `TriggerDevice` (`triggerId`)");
    _db.execSQL("CREATE  INDEX `index_TriggerDevice_deviceId` ON `TriggerDevice` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Conditions` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `weekday` INTEGER NOT NULL, `startTime` TEXT, `startMin` INTEGER, `startAfter` INTEGER NOT NULL, `startSunrise` INTEGER NOT NULL, `endTime` TEXT, `endMin` INTEGER, `endAfter` INTEGER NOT NULL, `endSunrise` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Conditions_id` ON `Conditions` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Conditions_automationId` ON `Conditions` (`automationId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ConditionUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_id` ON `ConditionUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_conditionId` ON `ConditionUser` (`conditionId`)");
    _db.execSQL("CREATE  INDEX `index_ConditionUser_memberId` ON `ConditionUser` (`memberId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ConditionDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `conditionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`conditionId`) REFERENCES `Conditions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_id` ON `ConditionDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_conditionId` ON `ConditionDevice` (`conditionId`)");
    _db.execSQL("CREATE  INDEX `index_ConditionDevice_deviceId` ON `ConditionDevice` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Actions` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `automationId` INTEGER NOT NULL, `uuid` TEXT, `type` INTEGER, `duration` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_Actions_id` ON `Actions` (`id`)");
    _db.execSQL("CREATE  INDEX `index_Actions_automationId` ON `Actions` (`automationId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionUser` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `memberId` INTEGER NOT NULL, `actionId` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`memberId`) REFERENCES `SectorMember`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionUser_id` ON `ActionUser` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionUser_actionId` ON `ActionUser` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionUser_memberId` ON `ActionUser` (`memberId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionDevice` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `power` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cctLevel` INTEGER NOT NULL, `temperature` REAL NOT NULL, `thermostatSensorMode` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_id` ON `ActionDevice` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_actionId` ON `ActionDevice` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionDevice_deviceId` ON `ActionDevice` (`deviceId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionScene` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `actionId` INTEGER NOT NULL, `sceneId` INTEGER NOT NULL, FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`sceneId`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ActionScene_id` ON `ActionScene` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ActionScene_actionId` ON `ActionScene` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_ActionScene_sceneId` ON `ActionScene` (`sceneId`)");
    // actionId and deviceId are nullable. An event with neither set lives until its Automation is
    // deleted, while deleting a referenced action or device deletes the event as well.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AutomationTimerEvent` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `actionId` INTEGER, `deviceId` INTEGER, `fireTime` TEXT, `date` TEXT, `type` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`actionId`) REFERENCES `Actions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_id` ON `AutomationTimerEvent` (`id`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_automationId` ON `AutomationTimerEvent` (`automationId`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_actionId` ON `AutomationTimerEvent` (`actionId`)");
    _db.execSQL("CREATE  INDEX `index_AutomationTimerEvent_deviceId` ON `AutomationTimerEvent` (`deviceId`)");
    // deviceId and email carry no foreign key, so history rows outlive the device or member they
    // name. Only deleting the Automation removes them.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AutomationHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `deviceId` INTEGER, `email` TEXT, `statusChange` INTEGER, `requestState` INTEGER NOT NULL, `triggerDate` TEXT, FOREIGN KEY(`automationId`) REFERENCES `Automation`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_AutomationHistory_id` ON `AutomationHistory` (`id`)");
    _db.execSQL("CREATE  INDEX `index_AutomationHistory_automationId` ON `AutomationHistory` (`automationId`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ThermostatSetting` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `deviceId` INTEGER NOT NULL, `adaptiveHeatingMode` INTEGER, `ntcType` INTEGER NOT NULL, `sensorMode` INTEGER, `operatingMode` INTEGER, `awayThreshold` REAL NOT NULL, `homeThreshold` REAL NOT NULL, `nightThreshold` REAL NOT NULL, `temperatureThreshold` REAL NOT NULL, `ambientTemperature` REAL NOT NULL, `floorTemperature` REAL NOT NULL, `basicHeatDuration` INTEGER NOT NULL, `basicHeatPercentage` INTEGER NOT NULL, `lowTemperatureThreshold` REAL NOT NULL, `lowTemperatureNotificationEnabled` INTEGER NOT NULL, `temperatureOffset` REAL NOT NULL, `thermostatLightLevel` INTEGER NOT NULL, `thermostatSwitchingCycle` INTEGER, `childLockEnabled` INTEGER NOT NULL, `displayAlwaysOn` INTEGER NOT NULL, `displayThresholdTemperature` INTEGER NOT NULL, `openWindowMode` INTEGER NOT NULL, `openWindowModeEnabled` INTEGER NOT NULL, `timerEnabled` INTEGER NOT NULL, `pauseEnabled` INTEGER NOT NULL, `maxFloorTemperature` REAL NOT NULL, `floorTemperatureOffset` REAL NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_ThermostatSetting_id` ON `ThermostatSetting` (`id`)");
    _db.execSQL("CREATE  INDEX `index_ThermostatSetting_deviceId` ON `ThermostatSetting` (`deviceId`)");
    // bridgeId also references Device. Deleting a device recorded as a bridge therefore deletes
    // the reachability rows of every device bridged through it, not just its own rows. The text
    // column bridge has no such link.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceReachability` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `totalStatusRequestCount` INTEGER NOT NULL, `totalStatusResponseCount` INTEGER NOT NULL, `realStatusResponseCount` INTEGER NOT NULL, `powerResetCount` INTEGER NOT NULL, `deviceResetCount` INTEGER NOT NULL, `nonStopFF05Triggered` INTEGER NOT NULL, `bridged` INTEGER NOT NULL, `bridge` TEXT, `bridgeId` INTEGER, `rssi` INTEGER NOT NULL, `startAt` TEXT, `endAt` TEXT, FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`bridgeId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_id` ON `DeviceReachability` (`id`)");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_deviceId` ON `DeviceReachability` (`deviceId`)");
    _db.execSQL("CREATE  INDEX `index_DeviceReachability_bridgeId` ON `DeviceReachability` (`bridgeId`)");
    // No foreign keys here; sectorUuid is stored as text, so association history survives deletion
    // of its Sector. Gateway and FirmwareInfo stand alone in the same way.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AssociationHistory` (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `associatedAt` TEXT, `resetKey` BLOB, `passphrase` TEXT, `deviceMeshId` INTEGER NOT NULL, `sectorUuid` TEXT)");
    _db.execSQL("CREATE  INDEX `index_AssociationHistory_id` ON `AssociationHistory` (`id`)");
    // Store the schema identity hash that is checked when the database is opened.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE on a fixed primary key keeps exactly one row, so running it again rewrites
    // the hash instead of adding a second row. Changing a table above without writing a matching
    // new hash makes the open helper's identity check fail on open.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9a04afd14b0ad49cae0673e2ca68d8bb\")");
  }

  public final SGLedDatabase_Impl database;
}
