package app.db.schema;

import c.s.f_2;
import c.s.j.b_2;
import c.s.j.b_2.a;
import c.s.j.b_2.b_3;
import c.s.j.b_2.d_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import no.elletor.core.db.SGLedDatabase_Impl;

// Checks each table's expected column, foreign key and index layout against what the database
// actually reports, and fails when a migration left a table in a different shape.
public class DatabaseSchemaValidator extends f_2.a {
    public final SGLedDatabase_Impl database;

    /**
     * Runs one check per table, 44 in all, in the fixed order below, and throws
     * IllegalStateException at the first table whose expected description does not equal the one
     * found for it. Returning normally means every table matched. Each block builds its expected
     * columns, foreign keys and indices from literals only; nothing is shared or derived between
     * blocks. A schema change to any table has to be mirrored here by hand, with the same names,
     * type strings and arguments, or the check will fail on databases that already carry that
     * change.
     */
    @Override
    public void b(c.u.a.b_2 db) {
        // Device is the widest table in the method, with 44 columns to match the capacity passed
        // to the map. The capacity only sizes the map. For 44, the backing table rounds up to 64
        // slots with a resize threshold of 48, so all 44 puts land without a rehash. A wrong count
        // costs at most one resize and never changes what is expected.
        HashMap<String, a> _columnsDevice = new HashMap<String, a>(44);
        // The createdAt, updatedAt and serverUpdatedAt trio opens almost every table below with
        // the same type string and arguments. SunshineInformation and AutomationHistory are the
        // only tables that list none of the three. A change to the trio must be repeated in every
        // block that lists it.
        _columnsDevice.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsDevice.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsDevice.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        // In every table, id is built with 1 as the last argument, and every other column in this
        // method is built with 0. Giving id a 0, or giving another column a 1, changes the
        // expected layout of the table.
        _columnsDevice.put("id", new a("id", "INTEGER", true, 1));
        // markDeleted and syncState follow the timestamp trio in most tables but not all.
        // FirmwareInfo, Gateway, NorreLinEvent, SunshineInformation, AutomationTimerEvent,
        // AutomationHistory and DeviceReachability list neither. Copying a block as a template for
        // another table does not mean these two belong in it.
        _columnsDevice.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsDevice.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsDevice.put("broadcastName", new a("broadcastName", "TEXT", false, 0));
        _columnsDevice.put("meshId", new a("meshId", "INTEGER", true, 0));
        _columnsDevice.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsDevice.put("deviceUuid", new a("deviceUuid", "TEXT", false, 0));
        _columnsDevice.put("name", new a("name", "TEXT", false, 0));
        _columnsDevice.put("hash", new a("hash", "INTEGER", true, 0));
        // resetKey is one of only two BLOB columns in the method; the other is resetKey in
        // AssociationHistory. The type string is part of each expected entry, so it has to match
        // the stored column's type as written.
        _columnsDevice.put("resetKey", new a("resetKey", "BLOB", false, 0));
        _columnsDevice.put("deviceType", new a("deviceType", "INTEGER", false, 0));
        _columnsDevice.put("firmwareVersion", new a("firmwareVersion", "TEXT", false, 0));
        _columnsDevice.put("countdownTime", new a("countdownTime", "INTEGER", true, 0));
        _columnsDevice.put("countdownEnabled", new a("countdownEnabled", "INTEGER", true, 0));
        _columnsDevice.put("relayMode", new a("relayMode", "INTEGER", true, 0));
        _columnsDevice.put("targetCountdownEnabled", new a("targetCountdownEnabled", "INTEGER", true, 0));
        _columnsDevice.put("cctApplication", new a("cctApplication", "INTEGER", true, 0));
        _columnsDevice.put("circadianEnabled", new a("circadianEnabled", "INTEGER", true, 0));
        _columnsDevice.put("targetCircadianEnabled", new a("targetCircadianEnabled", "INTEGER", true, 0));
        _columnsDevice.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsDevice.put("power", new a("power", "INTEGER", false, 0));
        _columnsDevice.put("level", new a("level", "INTEGER", true, 0));
        _columnsDevice.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsDevice.put("targetPower", new a("targetPower", "INTEGER", false, 0));
        _columnsDevice.put("targetLevel", new a("targetLevel", "INTEGER", true, 0));
        _columnsDevice.put("targetWarmWhite", new a("targetWarmWhite", "INTEGER", true, 0));
        _columnsDevice.put("retryCount", new a("retryCount", "INTEGER", true, 0));
        _columnsDevice.put("lastResponseTime", new a("lastResponseTime", "INTEGER", false, 0));
        _columnsDevice.put("lastGwResponseTime", new a("lastGwResponseTime", "INTEGER", false, 0));
        _columnsDevice.put("lastSyncDate", new a("lastSyncDate", "INTEGER", false, 0));
        _columnsDevice.put("ledType", new a("ledType", "INTEGER", false, 0));
        _columnsDevice.put("timerToUpdate", new a("timerToUpdate", "INTEGER", true, 0));
        _columnsDevice.put("isLive", new a("isLive", "INTEGER", true, 0));
        // minLevel and startUpLevel are REAL, while level, maxLevel and targetLevel are INTEGER.
        // The check holds this mix exactly. Changing one of these type strings on only one side,
        // here or in the stored table, makes Device fail.
        _columnsDevice.put("minLevel", new a("minLevel", "REAL", true, 0));
        _columnsDevice.put("maxLevel", new a("maxLevel", "INTEGER", true, 0));
        _columnsDevice.put("startUpLevel", new a("startUpLevel", "REAL", true, 0));
        _columnsDevice.put("status", new a("status", "INTEGER", true, 0));
        _columnsDevice.put("qrCode", new a("qrCode", "TEXT", false, 0));
        _columnsDevice.put("powerOnButtonIndex", new a("powerOnButtonIndex", "INTEGER", true, 0));
        _columnsDevice.put("smartPushButtonOption", new a("smartPushButtonOption", "INTEGER", true, 0));
        // The order of puts has no effect on a HashMap's contents. A new column can go anywhere in
        // the list, as long as the capacity count is kept in step if the sizing should stay exact.
        _columnsDevice.put("lastMotionDetected", new a("lastMotionDetected", "TEXT", false, 0));
        // Device has a single reference: sectorId to Sector.id. Both action strings are CASCADE,
        // as in every reference in this method except the Scene reference in SceneSetting.
        HashSet<b_3> _foreignKeysDevice = new HashSet<b_3>(1);
        // The first argument is a table name, not an entity name. References to groups therefore
        // use "SGGroup", even though the exception messages name the entity class Group.
        _foreignKeysDevice.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesDevice = new HashSet<d_2>(2);
        // Index names follow the pattern index_<Table>_<columns joined by _>, and every index in
        // this method keeps it. The name is part of each expected entry, so renaming an index in
        // the database without renaming it here breaks the match even when its columns are
        // unchanged.
        _indicesDevice.add(new d_2("index_Device_id", false, Arrays.asList("id")));
        _indicesDevice.add(new d_2("index_Device_sectorId", false, Arrays.asList("sectorId")));
        // The literal "Device" appears three times: here, in the lookup on the next line, and in
        // the exception message. All three must change together if the table is renamed, or the
        // check compares against the wrong table or reports under the wrong name.
        c.s.j.b_2 _infoDevice = new c.s.j.b_2("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        b_2 _existingDevice = c.s.j.b_2.a(db, "Device");
        // The freshly built expected value is the receiver, so this call cannot throw
        // NullPointerException whatever _existingDevice holds. Under the general equals contract,
        // a null argument compares unequal and leads to the throw below.
        if (!_infoDevice.equals(_existingDevice)) {
            // The method stops at the first failing table, so a database with several drifted
            // tables reports only the earliest one in this order. Once that table matches, the
            // next mismatch, if any, surfaces on a later run. The message joins both descriptions
            // by string concatenation, which calls toString on each and prints a null found value
            // as null.
            throw new IllegalStateException(
                "Migration didn't properly handle Device(no.elletor.core.db.entity.Device).\n"
                    + " Expected:\n" + _infoDevice + "\n"
                    + " Found:\n" + _existingDevice);
        }
        // SGGroup has 17 columns. Its table name differs from the entity name Group used in its
        // message. Every reference to it in this method, from GroupPhoto, GroupDevice, Scene,
        // SectorMemberGroup and SwitchSetting, uses the table name "SGGroup".
        HashMap<String, a> _columnsSGGroup = new HashMap<String, a>(17);
        _columnsSGGroup.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSGGroup.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSGGroup.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSGGroup.put("id", new a("id", "INTEGER", true, 1));
        _columnsSGGroup.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSGGroup.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsSGGroup.put("name", new a("name", "TEXT", false, 0));
        _columnsSGGroup.put("meshId", new a("meshId", "INTEGER", true, 0));
        _columnsSGGroup.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsSGGroup.put("displayOrder", new a("displayOrder", "INTEGER", true, 0));
        _columnsSGGroup.put("usePhoto", new a("usePhoto", "INTEGER", true, 0));
        _columnsSGGroup.put("isMaster", new a("isMaster", "INTEGER", true, 0));
        _columnsSGGroup.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsSGGroup.put("iconId", new a("iconId", "INTEGER", true, 0));
        _columnsSGGroup.put("power", new a("power", "INTEGER", false, 0));
        _columnsSGGroup.put("level", new a("level", "INTEGER", true, 0));
        _columnsSGGroup.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysSGGroup = new HashSet<b_3>(1);
        // As in Device, sectorId points at Sector.id with CASCADE for both actions. The sectorId
        // column above is built with true, as in every other table that carries a sectorId
        // reference.
        _foreignKeysSGGroup.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesSGGroup = new HashSet<d_2>(2);
        _indicesSGGroup.add(new d_2("index_SGGroup_id", false, Arrays.asList("id")));
        _indicesSGGroup.add(new d_2("index_SGGroup_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoSGGroup = new c.s.j.b_2("SGGroup", _columnsSGGroup, _foreignKeysSGGroup, _indicesSGGroup);
        b_2 _existingSGGroup = c.s.j.b_2.a(db, "SGGroup");
        if (!_infoSGGroup.equals(_existingSGGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SGGroup(no.elletor.core.db.entity.Group).\n"
                    + " Expected:\n" + _infoSGGroup + "\n"
                    + " Found:\n" + _existingSGGroup);
        }
        // GroupPhoto hangs off SGGroup through groupId. Its columns are built with false, except
        // id, markDeleted and groupId.
        HashMap<String, a> _columnsGroupPhoto = new HashMap<String, a>(12);
        _columnsGroupPhoto.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("id", new a("id", "INTEGER", true, 1));
        _columnsGroupPhoto.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsGroupPhoto.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsGroupPhoto.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoUri", new a("photoUri", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoUrl", new a("photoUrl", "TEXT", false, 0));
        _columnsGroupPhoto.put("type", new a("type", "TEXT", false, 0));
        _columnsGroupPhoto.put("photoCreatedAt", new a("photoCreatedAt", "INTEGER", false, 0));
        _columnsGroupPhoto.put("groupId", new a("groupId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysGroupPhoto = new HashSet<b_3>(1);
        // The target here is the SGGroup table, not Group. A reference written with the entity
        // name would describe a different parent table.
        _foreignKeysGroupPhoto.add(new b_3("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<d_2> _indicesGroupPhoto = new HashSet<d_2>(2);
        _indicesGroupPhoto.add(new d_2("index_GroupPhoto_id", false, Arrays.asList("id")));
        _indicesGroupPhoto.add(new d_2("index_GroupPhoto_groupId", false, Arrays.asList("groupId")));
        c.s.j.b_2 _infoGroupPhoto = new c.s.j.b_2("GroupPhoto", _columnsGroupPhoto, _foreignKeysGroupPhoto, _indicesGroupPhoto);
        b_2 _existingGroupPhoto = c.s.j.b_2.a(db, "GroupPhoto");
        if (!_infoGroupPhoto.equals(_existingGroupPhoto)) {
            throw new IllegalStateException(
                "Migration didn't properly handle GroupPhoto(no.elletor.core.db.entity.GroupPhoto).\n"
                    + " Expected:\n" + _infoGroupPhoto + "\n"
                    + " Found:\n" + _existingGroupPhoto);
        }
        // Sector has 13 columns. For a capacity of 13, the map rounds up to 16 slots with a
        // threshold of 12, so the thirteenth put triggers one resize. That is harmless and has no
        // bearing on the comparison.
        HashMap<String, a> _columnsSector = new HashMap<String, a>(13);
        _columnsSector.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSector.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSector.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSector.put("id", new a("id", "INTEGER", true, 1));
        _columnsSector.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSector.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsSector.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsSector.put("name", new a("name", "TEXT", false, 0));
        _columnsSector.put("networkPassphrase", new a("networkPassphrase", "TEXT", false, 0));
        _columnsSector.put("iconId", new a("iconId", "INTEGER", true, 0));
        _columnsSector.put("role", new a("role", "INTEGER", false, 0));
        // householdId is a plain INTEGER column here. The foreign-key set below is empty, so no
        // reference from Sector to any other table is expected.
        _columnsSector.put("householdId", new a("householdId", "INTEGER", true, 0));
        _columnsSector.put("lastSyncTimeDateTime", new a("lastSyncTimeDateTime", "TEXT", false, 0));
        // Sector is passed an empty foreign-key set, which states that it has no outgoing
        // references. It is still the most common parent in the method: Device, SGGroup, Scene,
        // Timer, SectorMember, NorreLin, Circadian, ThermostatTimerSet and Automation all
        // reference Sector.id through sectorId.
        HashSet<b_3> _foreignKeysSector = new HashSet<b_3>(0);
        HashSet<d_2> _indicesSector = new HashSet<d_2>(1);
        _indicesSector.add(new d_2("index_Sector_id", false, Arrays.asList("id")));
        c.s.j.b_2 _infoSector = new c.s.j.b_2("Sector", _columnsSector, _foreignKeysSector, _indicesSector);
        b_2 _existingSector = c.s.j.b_2.a(db, "Sector");
        if (!_infoSector.equals(_existingSector)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Sector(no.elletor.core.db.entity.Sector).\n"
                    + " Expected:\n" + _infoSector + "\n"
                    + " Found:\n" + _existingSector);
        }
        // GroupDevice links SGGroup rows to Device rows, with one reference to each. Its four
        // indices are the most on any table except AutomationTimerEvent and ThermostatTimerMember,
        // which also have four.
        HashMap<String, a> _columnsGroupDevice = new HashMap<String, a>(12);
        _columnsGroupDevice.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGroupDevice.put("id", new a("id", "INTEGER", true, 1));
        _columnsGroupDevice.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsGroupDevice.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsGroupDevice.put("groupId", new a("groupId", "INTEGER", true, 0));
        _columnsGroupDevice.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsGroupDevice.put("isMaster", new a("isMaster", "INTEGER", true, 0));
        _columnsGroupDevice.put("order", new a("order", "INTEGER", true, 0));
        _columnsGroupDevice.put("slot", new a("slot", "INTEGER", true, 0));
        _columnsGroupDevice.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysGroupDevice = new HashSet<b_3>(2);
        _foreignKeysGroupDevice.add(new b_3("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        _foreignKeysGroupDevice.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesGroupDevice = new HashSet<d_2>(4);
        _indicesGroupDevice.add(new d_2("index_GroupDevice_id", false, Arrays.asList("id")));
        _indicesGroupDevice.add(new d_2("index_GroupDevice_groupId", false, Arrays.asList("groupId")));
        _indicesGroupDevice.add(new d_2("index_GroupDevice_deviceId", false, Arrays.asList("deviceId")));
        // This index is built with true, as are exactly six others in the method, and all seven
        // span two or three columns. No single-column index here is built with true. Arrays.asList
        // keeps the order given, deviceId before slot, and the index name spells the same order.
        _indicesGroupDevice.add(new d_2("index_GroupDevice_deviceId_slot", true, Arrays.asList("deviceId", "slot")));
        c.s.j.b_2 _infoGroupDevice = new c.s.j.b_2("GroupDevice", _columnsGroupDevice, _foreignKeysGroupDevice, _indicesGroupDevice);
        b_2 _existingGroupDevice = c.s.j.b_2.a(db, "GroupDevice");
        if (!_infoGroupDevice.equals(_existingGroupDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle GroupDevice(no.elletor.core.db.entity.GroupDevice).\n"
                    + " Expected:\n" + _infoGroupDevice + "\n"
                    + " Found:\n" + _existingGroupDevice);
        }
        // Scene carries references to both Sector and SGGroup. Here groupId is built with false
        // while sectorId is built with true. That pairing has to match the stored table exactly.
        HashMap<String, a> _columnsScene = new HashMap<String, a>(13);
        _columnsScene.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsScene.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsScene.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsScene.put("id", new a("id", "INTEGER", true, 1));
        _columnsScene.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsScene.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsScene.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsScene.put("groupId", new a("groupId", "INTEGER", false, 0));
        _columnsScene.put("sceneNumber", new a("sceneNumber", "INTEGER", true, 0));
        _columnsScene.put("slot", new a("slot", "INTEGER", true, 0));
        _columnsScene.put("name", new a("name", "TEXT", false, 0));
        _columnsScene.put("delay", new a("delay", "INTEGER", true, 0));
        _columnsScene.put("enabled", new a("enabled", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysScene = new HashSet<b_3>(2);
        _foreignKeysScene.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        // This reference from Scene to SGGroup keeps CASCADE for both actions, like the sectorId
        // reference above it.
        _foreignKeysScene.add(new b_3("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<d_2> _indicesScene = new HashSet<d_2>(3);
        _indicesScene.add(new d_2("index_Scene_id", false, Arrays.asList("id")));
        _indicesScene.add(new d_2("index_Scene_sectorId", false, Arrays.asList("sectorId")));
        _indicesScene.add(new d_2("index_Scene_groupId", false, Arrays.asList("groupId")));
        c.s.j.b_2 _infoScene = new c.s.j.b_2("Scene", _columnsScene, _foreignKeysScene, _indicesScene);
        b_2 _existingScene = c.s.j.b_2.a(db, "Scene");
        if (!_infoScene.equals(_existingScene)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Scene(no.elletor.core.db.entity.Scene).\n"
                    + " Expected:\n" + _infoScene + "\n"
                    + " Found:\n" + _existingScene);
        }
        // SceneSetting ties a device to a scene, with 16 columns. level, enabled, sceneNumber,
        // warmWhite, circadianEnabled, targetThreshold and settingFailed are built with true. Of
        // the columns other than the shared timestamp trio and syncState, only sceneId and power
        // are built with false.
        HashMap<String, a> _columnsSceneSetting = new HashMap<String, a>(16);
        _columnsSceneSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSceneSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsSceneSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSceneSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        // sceneId is built with false, unlike deviceId. It is also the column behind the only SET
        // NULL action in this method.
        _columnsSceneSetting.put("sceneId", new a("sceneId", "INTEGER", false, 0));
        _columnsSceneSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsSceneSetting.put("level", new a("level", "INTEGER", true, 0));
        _columnsSceneSetting.put("power", new a("power", "INTEGER", false, 0));
        _columnsSceneSetting.put("enabled", new a("enabled", "INTEGER", true, 0));
        _columnsSceneSetting.put("sceneNumber", new a("sceneNumber", "INTEGER", true, 0));
        _columnsSceneSetting.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsSceneSetting.put("circadianEnabled", new a("circadianEnabled", "INTEGER", true, 0));
        _columnsSceneSetting.put("targetThreshold", new a("targetThreshold", "INTEGER", true, 0));
        _columnsSceneSetting.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysSceneSetting = new HashSet<b_3>(2);
        // This is the only reference in the method whose first action string is "SET NULL" instead
        // of "CASCADE"; the second string stays CASCADE. Replacing it with the common CASCADE pair
        // would make SceneSetting fail against databases that store SET NULL for this reference.
        _foreignKeysSceneSetting.add(new b_3("Scene", "SET NULL", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        // The Device reference in the same table keeps CASCADE for both actions. The two entries
        // therefore differ in their target table, their action strings and their column.
        _foreignKeysSceneSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesSceneSetting = new HashSet<d_2>(3);
        _indicesSceneSetting.add(new d_2("index_SceneSetting_id", false, Arrays.asList("id")));
        _indicesSceneSetting.add(new d_2("index_SceneSetting_sceneId", false, Arrays.asList("sceneId")));
        _indicesSceneSetting.add(new d_2("index_SceneSetting_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoSceneSetting = new c.s.j.b_2("SceneSetting", _columnsSceneSetting, _foreignKeysSceneSetting, _indicesSceneSetting);
        b_2 _existingSceneSetting = c.s.j.b_2.a(db, "SceneSetting");
        if (!_infoSceneSetting.equals(_existingSceneSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SceneSetting(no.elletor.core.db.entity.SceneSetting).\n"
                    + " Expected:\n" + _infoSceneSetting + "\n"
                    + " Found:\n" + _existingSceneSetting);
        }
        // Timer stores startTime and endTime as TEXT, while ThermostatTimer stores columns of the
        // same names as INTEGER. Each block holds its own type strings, so the two tables cannot
        // share a definition.
        HashMap<String, a> _columnsTimer = new HashMap<String, a>(13);
        _columnsTimer.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsTimer.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsTimer.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTimer.put("id", new a("id", "INTEGER", true, 1));
        _columnsTimer.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsTimer.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsTimer.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsTimer.put("slot", new a("slot", "INTEGER", true, 0));
        _columnsTimer.put("name", new a("name", "TEXT", false, 0));
        // The name is written weekDay here, with a capital D. NorreLin, ThermostatTimer,
        // ThermostatTimerDayGroup, Triggers and Conditions use weekday. Column names are map keys
        // and part of each entry, so the spelling must match the stored column exactly.
        _columnsTimer.put("weekDay", new a("weekDay", "INTEGER", true, 0));
        _columnsTimer.put("enabled", new a("enabled", "INTEGER", true, 0));
        _columnsTimer.put("startTime", new a("startTime", "TEXT", false, 0));
        _columnsTimer.put("endTime", new a("endTime", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysTimer = new HashSet<b_3>(1);
        _foreignKeysTimer.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesTimer = new HashSet<d_2>(2);
        _indicesTimer.add(new d_2("index_Timer_id", false, Arrays.asList("id")));
        _indicesTimer.add(new d_2("index_Timer_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoTimer = new c.s.j.b_2("Timer", _columnsTimer, _foreignKeysTimer, _indicesTimer);
        b_2 _existingTimer = c.s.j.b_2.a(db, "Timer");
        if (!_infoTimer.equals(_existingTimer)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Timer(no.elletor.core.db.entity.Timer).\n"
                    + " Expected:\n" + _infoTimer + "\n"
                    + " Found:\n" + _existingTimer);
        }
        // TimerSetting is the per-device row of a Timer, with references to both Timer and Device.
        // Its columns repeat SceneSetting's level, warmWhite, power, enabled, circadianEnabled,
        // targetThreshold and settingFailed with the same type strings and flags.
        HashMap<String, a> _columnsTimerSetting = new HashMap<String, a>(15);
        _columnsTimerSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTimerSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsTimerSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsTimerSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsTimerSetting.put("timerId", new a("timerId", "INTEGER", true, 0));
        _columnsTimerSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsTimerSetting.put("level", new a("level", "INTEGER", true, 0));
        _columnsTimerSetting.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsTimerSetting.put("power", new a("power", "INTEGER", false, 0));
        _columnsTimerSetting.put("enabled", new a("enabled", "INTEGER", true, 0));
        _columnsTimerSetting.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        _columnsTimerSetting.put("circadianEnabled", new a("circadianEnabled", "INTEGER", true, 0));
        _columnsTimerSetting.put("targetThreshold", new a("targetThreshold", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysTimerSetting = new HashSet<b_3>(2);
        // This is the only reference to the Timer table in the method, and TimerSetting is the
        // only child of Timer checked here.
        _foreignKeysTimerSetting.add(new b_3("Timer", "CASCADE", "CASCADE", Arrays.asList("timerId"), Arrays.asList("id")));
        _foreignKeysTimerSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesTimerSetting = new HashSet<d_2>(3);
        _indicesTimerSetting.add(new d_2("index_TimerSetting_id", false, Arrays.asList("id")));
        _indicesTimerSetting.add(new d_2("index_TimerSetting_timerId", false, Arrays.asList("timerId")));
        _indicesTimerSetting.add(new d_2("index_TimerSetting_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoTimerSetting = new c.s.j.b_2("TimerSetting", _columnsTimerSetting, _foreignKeysTimerSetting, _indicesTimerSetting);
        b_2 _existingTimerSetting = c.s.j.b_2.a(db, "TimerSetting");
        if (!_infoTimerSetting.equals(_existingTimerSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TimerSetting(no.elletor.core.db.entity.TimerSetting).\n"
                    + " Expected:\n" + _infoTimerSetting + "\n"
                    + " Found:\n" + _existingTimerSetting);
        }
        // SectorMember has no index_SectorMember_id, unlike most tables. Its two indices both
        // start with sectorId. FirmwareInfo and SunshineInformation are the only other tables
        // without an id index.
        HashMap<String, a> _columnsSectorMember = new HashMap<String, a>(14);
        _columnsSectorMember.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSectorMember.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSectorMember.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSectorMember.put("id", new a("id", "INTEGER", true, 1));
        _columnsSectorMember.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSectorMember.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsSectorMember.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsSectorMember.put("locationStatus", new a("locationStatus", "INTEGER", false, 0));
        // email is built with false, yet it sits in the composite index built with true further
        // down. The column and the index have to move together if either changes.
        _columnsSectorMember.put("email", new a("email", "TEXT", false, 0));
        _columnsSectorMember.put("username", new a("username", "TEXT", false, 0));
        _columnsSectorMember.put("accessControlEnabled", new a("accessControlEnabled", "INTEGER", true, 0));
        _columnsSectorMember.put("googleHomeEnabled", new a("googleHomeEnabled", "INTEGER", true, 0));
        _columnsSectorMember.put("role", new a("role", "INTEGER", false, 0));
        _columnsSectorMember.put("status", new a("status", "INTEGER", false, 0));
        HashSet<b_3> _foreignKeysSectorMember = new HashSet<b_3>(1);
        _foreignKeysSectorMember.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesSectorMember = new HashSet<d_2>(2);
        _indicesSectorMember.add(new d_2("index_SectorMember_sectorId", false, Arrays.asList("sectorId")));
        // The list order is sectorId, then email, matching the index name. The single-column
        // sectorId index is kept as a separate entry beside this one, so both must exist in the
        // stored table.
        _indicesSectorMember.add(new d_2("index_SectorMember_sectorId_email", true, Arrays.asList("sectorId", "email")));
        c.s.j.b_2 _infoSectorMember = new c.s.j.b_2("SectorMember", _columnsSectorMember, _foreignKeysSectorMember, _indicesSectorMember);
        b_2 _existingSectorMember = c.s.j.b_2.a(db, "SectorMember");
        if (!_infoSectorMember.equals(_existingSectorMember)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SectorMember(no.elletor.core.db.entity.SectorMember).\n"
                    + " Expected:\n" + _infoSectorMember + "\n"
                    + " Found:\n" + _existingSectorMember);
        }
        // SectorMemberGroup is an eight-column link between SectorMember and SGGroup. For a
        // capacity of 8, the map keeps 8 slots with a threshold of 6, so the seventh put triggers
        // one resize to 16. As with every capacity here, only sizing is affected.
        HashMap<String, a> _columnsSectorMemberGroup = new HashMap<String, a>(8);
        _columnsSectorMemberGroup.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("id", new a("id", "INTEGER", true, 1));
        _columnsSectorMemberGroup.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSectorMemberGroup.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsSectorMemberGroup.put("sectorMemberId", new a("sectorMemberId", "INTEGER", true, 0));
        _columnsSectorMemberGroup.put("groupId", new a("groupId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysSectorMemberGroup = new HashSet<b_3>(2);
        // The target is the SectorMember table, through sectorMemberId. TriggerUser, ConditionUser
        // and ActionUser reach the same table through a column named memberId.
        _foreignKeysSectorMemberGroup.add(new b_3("SectorMember", "CASCADE", "CASCADE", Arrays.asList("sectorMemberId"), Arrays.asList("id")));
        _foreignKeysSectorMemberGroup.add(new b_3("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        HashSet<d_2> _indicesSectorMemberGroup = new HashSet<d_2>(3);
        _indicesSectorMemberGroup.add(new d_2("index_SectorMemberGroup_id", false, Arrays.asList("id")));
        _indicesSectorMemberGroup.add(new d_2("index_SectorMemberGroup_sectorMemberId", false, Arrays.asList("sectorMemberId")));
        _indicesSectorMemberGroup.add(new d_2("index_SectorMemberGroup_groupId", false, Arrays.asList("groupId")));
        c.s.j.b_2 _infoSectorMemberGroup = new c.s.j.b_2("SectorMemberGroup", _columnsSectorMemberGroup, _foreignKeysSectorMemberGroup, _indicesSectorMemberGroup);
        b_2 _existingSectorMemberGroup = c.s.j.b_2.a(db, "SectorMemberGroup");
        if (!_infoSectorMemberGroup.equals(_existingSectorMemberGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SectorMemberGroup(no.elletor.core.db.entity.SectorMemberGroup).\n"
                    + " Expected:\n" + _infoSectorMemberGroup + "\n"
                    + " Found:\n" + _existingSectorMemberGroup);
        }
        // FirmwareInfo has no foreign keys, no markDeleted or syncState, and no id index. Its only
        // index is the composite on device_type and model.
        HashMap<String, a> _columnsFirmwareInfo = new HashMap<String, a>(9);
        _columnsFirmwareInfo.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("id", new a("id", "INTEGER", true, 1));
        // device_type uses an underscore, unlike deviceType in Device. The two names belong to
        // different tables, and each block expects its own spelling exactly.
        _columnsFirmwareInfo.put("device_type", new a("device_type", "INTEGER", false, 0));
        _columnsFirmwareInfo.put("model", new a("model", "TEXT", false, 0));
        _columnsFirmwareInfo.put("firmwareVersion", new a("firmwareVersion", "TEXT", false, 0));
        _columnsFirmwareInfo.put("url", new a("url", "TEXT", false, 0));
        _columnsFirmwareInfo.put("downloaded", new a("downloaded", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysFirmwareInfo = new HashSet<b_3>(0);
        HashSet<d_2> _indicesFirmwareInfo = new HashSet<d_2>(1);
        // This is FirmwareInfo's only index, built with true. The order is device_type, then
        // model, matching the name.
        _indicesFirmwareInfo.add(new d_2("index_FirmwareInfo_device_type_model", true, Arrays.asList("device_type", "model")));
        c.s.j.b_2 _infoFirmwareInfo = new c.s.j.b_2("FirmwareInfo", _columnsFirmwareInfo, _foreignKeysFirmwareInfo, _indicesFirmwareInfo);
        b_2 _existingFirmwareInfo = c.s.j.b_2.a(db, "FirmwareInfo");
        if (!_infoFirmwareInfo.equals(_existingFirmwareInfo)) {
            throw new IllegalStateException(
                "Migration didn't properly handle FirmwareInfo(no.elletor.core.db.entity.FirmwareInfo).\n"
                    + " Expected:\n" + _infoFirmwareInfo + "\n"
                    + " Found:\n" + _existingFirmwareInfo);
        }
        // Gateway has no foreign keys and no markDeleted or syncState. Besides id, only lat, lon
        // and tzOffset are built with true.
        HashMap<String, a> _columnsGateway = new HashMap<String, a>(10);
        _columnsGateway.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsGateway.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsGateway.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsGateway.put("id", new a("id", "INTEGER", true, 1));
        _columnsGateway.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsGateway.put("name", new a("name", "TEXT", false, 0));
        _columnsGateway.put("mac", new a("mac", "TEXT", false, 0));
        // lat and lon are two of the few REAL columns outside ThermostatSetting. The others are
        // minLevel and startUpLevel in Device, and temperature in TriggerDevice, ConditionDevice
        // and ActionDevice.
        _columnsGateway.put("lat", new a("lat", "REAL", true, 0));
        _columnsGateway.put("lon", new a("lon", "REAL", true, 0));
        _columnsGateway.put("tzOffset", new a("tzOffset", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysGateway = new HashSet<b_3>(0);
        HashSet<d_2> _indicesGateway = new HashSet<d_2>(1);
        _indicesGateway.add(new d_2("index_Gateway_id", false, Arrays.asList("id")));
        c.s.j.b_2 _infoGateway = new c.s.j.b_2("Gateway", _columnsGateway, _foreignKeysGateway, _indicesGateway);
        b_2 _existingGateway = c.s.j.b_2.a(db, "Gateway");
        if (!_infoGateway.equals(_existingGateway)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Gateway(no.elletor.core.db.entity.Gateway).\n"
                    + " Expected:\n" + _infoGateway + "\n"
                    + " Found:\n" + _existingGateway);
        }
        // NorreLin is the second-widest expected map after Device, with 24 columns. It holds
        // start and end fields in two shapes: startMin, startAfter and startSunrise next to
        // startTime and startMode, and the same set for end.
        HashMap<String, a> _columnsNorreLin = new HashMap<String, a>(24);
        _columnsNorreLin.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsNorreLin.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsNorreLin.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLin.put("id", new a("id", "INTEGER", true, 1));
        _columnsNorreLin.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsNorreLin.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsNorreLin.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsNorreLin.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsNorreLin.put("name", new a("name", "TEXT", false, 0));
        _columnsNorreLin.put("enabled", new a("enabled", "INTEGER", true, 0));
        _columnsNorreLin.put("slot", new a("slot", "INTEGER", true, 0));
        // startMin and endMin are built with false, while startAfter, startSunrise, endAfter and
        // endSunrise are built with true. Triggers and Conditions repeat this pattern for the
        // columns they share.
        _columnsNorreLin.put("startMin", new a("startMin", "INTEGER", false, 0));
        _columnsNorreLin.put("startAfter", new a("startAfter", "INTEGER", true, 0));
        _columnsNorreLin.put("startSunrise", new a("startSunrise", "INTEGER", true, 0));
        _columnsNorreLin.put("endMin", new a("endMin", "INTEGER", false, 0));
        _columnsNorreLin.put("endAfter", new a("endAfter", "INTEGER", true, 0));
        _columnsNorreLin.put("endSunrise", new a("endSunrise", "INTEGER", true, 0));
        // midnightStart and midnightEnd are TEXT, like startTime and endTime, and unlike the
        // INTEGER start and end fields around them.
        _columnsNorreLin.put("midnightStart", new a("midnightStart", "TEXT", false, 0));
        _columnsNorreLin.put("midnightEnd", new a("midnightEnd", "TEXT", false, 0));
        _columnsNorreLin.put("endTime", new a("endTime", "TEXT", false, 0));
        _columnsNorreLin.put("endMode", new a("endMode", "INTEGER", false, 0));
        _columnsNorreLin.put("startTime", new a("startTime", "TEXT", false, 0));
        _columnsNorreLin.put("startMode", new a("startMode", "INTEGER", false, 0));
        _columnsNorreLin.put("weekday", new a("weekday", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysNorreLin = new HashSet<b_3>(1);
        _foreignKeysNorreLin.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesNorreLin = new HashSet<d_2>(2);
        _indicesNorreLin.add(new d_2("index_NorreLin_id", false, Arrays.asList("id")));
        _indicesNorreLin.add(new d_2("index_NorreLin_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoNorreLin = new c.s.j.b_2("NorreLin", _columnsNorreLin, _foreignKeysNorreLin, _indicesNorreLin);
        b_2 _existingNorreLin = c.s.j.b_2.a(db, "NorreLin");
        if (!_infoNorreLin.equals(_existingNorreLin)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLin(no.elletor.core.db.entity.NorreLin).\n"
                    + " Expected:\n" + _infoNorreLin + "\n"
                    + " Found:\n" + _existingNorreLin);
        }
        // NorreLinSetting is the per-device row of an NorreLin, with references to both
        // NorreLin and Device.
        HashMap<String, a> _columnsNorreLinSetting = new HashMap<String, a>(16);
        _columnsNorreLinSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsNorreLinSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("norreLinId", new a("norreLinId", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("level", new a("level", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("power", new a("power", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("enabled", new a("enabled", "INTEGER", true, 0));
        // The midnight columns mirror level, power and warmWhite with the same type strings and
        // flags: level true, power false, warmWhite true. A change to one of the pair usually
        // needs its twin checked too.
        _columnsNorreLinSetting.put("midnightLevel", new a("midnightLevel", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("midnightPower", new a("midnightPower", "INTEGER", false, 0));
        _columnsNorreLinSetting.put("midnightWarmWhite", new a("midnightWarmWhite", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsNorreLinSetting.put("circadianEnabled", new a("circadianEnabled", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysNorreLinSetting = new HashSet<b_3>(2);
        _foreignKeysNorreLinSetting.add(new b_3("NorreLin", "CASCADE", "CASCADE", Arrays.asList("norreLinId"), Arrays.asList("id")));
        _foreignKeysNorreLinSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesNorreLinSetting = new HashSet<d_2>(3);
        // The deviceId index is added before the norreLinId index, the reverse of the column
        // order. Insertion order has no effect on a HashSet's contents, so either order describes
        // the same set.
        _indicesNorreLinSetting.add(new d_2("index_NorreLinSetting_id", false, Arrays.asList("id")));
        _indicesNorreLinSetting.add(new d_2("index_NorreLinSetting_deviceId", false, Arrays.asList("deviceId")));
        _indicesNorreLinSetting.add(new d_2("index_NorreLinSetting_norreLinId", false, Arrays.asList("norreLinId")));
        c.s.j.b_2 _infoNorreLinSetting = new c.s.j.b_2("NorreLinSetting", _columnsNorreLinSetting, _foreignKeysNorreLinSetting, _indicesNorreLinSetting);
        b_2 _existingNorreLinSetting = c.s.j.b_2.a(db, "NorreLinSetting");
        if (!_infoNorreLinSetting.equals(_existingNorreLinSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLinSetting(no.elletor.core.db.entity.NorreLinSetting).\n"
                    + " Expected:\n" + _infoNorreLinSetting + "\n"
                    + " Found:\n" + _existingNorreLinSetting);
        }
        // NorreLinEvent has no markDeleted or syncState. Its one reference goes to NorreLin.
        HashMap<String, a> _columnsNorreLinEvent = new HashMap<String, a>(8);
        _columnsNorreLinEvent.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsNorreLinEvent.put("id", new a("id", "INTEGER", true, 1));
        _columnsNorreLinEvent.put("norreLinId", new a("norreLinId", "INTEGER", true, 0));
        // fireTime, date and type are TEXT, and the same trio appears with the same flags in
        // AutomationTimerEvent.
        _columnsNorreLinEvent.put("fireTime", new a("fireTime", "TEXT", false, 0));
        _columnsNorreLinEvent.put("date", new a("date", "TEXT", false, 0));
        _columnsNorreLinEvent.put("type", new a("type", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysNorreLinEvent = new HashSet<b_3>(1);
        _foreignKeysNorreLinEvent.add(new b_3("NorreLin", "CASCADE", "CASCADE", Arrays.asList("norreLinId"), Arrays.asList("id")));
        HashSet<d_2> _indicesNorreLinEvent = new HashSet<d_2>(2);
        _indicesNorreLinEvent.add(new d_2("index_NorreLinEvent_id", false, Arrays.asList("id")));
        _indicesNorreLinEvent.add(new d_2("index_NorreLinEvent_norreLinId", false, Arrays.asList("norreLinId")));
        c.s.j.b_2 _infoNorreLinEvent = new c.s.j.b_2("NorreLinEvent", _columnsNorreLinEvent, _foreignKeysNorreLinEvent, _indicesNorreLinEvent);
        b_2 _existingNorreLinEvent = c.s.j.b_2.a(db, "NorreLinEvent");
        if (!_infoNorreLinEvent.equals(_existingNorreLinEvent)) {
            throw new IllegalStateException(
                "Migration didn't properly handle NorreLinEvent(no.elletor.core.db.entity.NorreLinEvent).\n"
                    + " Expected:\n" + _infoNorreLinEvent + "\n"
                    + " Found:\n" + _existingNorreLinEvent);
        }
        // SunshineInformation is the smallest table, with five columns. It has no timestamp trio,
        // no markDeleted or syncState, no foreign keys and no indices.
        HashMap<String, a> _columnsSunshineInformation = new HashMap<String, a>(5);
        _columnsSunshineInformation.put("id", new a("id", "INTEGER", true, 1));
        _columnsSunshineInformation.put("sunriseTime", new a("sunriseTime", "TEXT", false, 0));
        _columnsSunshineInformation.put("sunsetTime", new a("sunsetTime", "TEXT", false, 0));
        _columnsSunshineInformation.put("date", new a("date", "TEXT", false, 0));
        _columnsSunshineInformation.put("sunshineDuration", new a("sunshineDuration", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysSunshineInformation = new HashSet<b_3>(0);
        // An empty set is passed rather than left out, so the expected description still states
        // that the table has no indices at all.
        HashSet<d_2> _indicesSunshineInformation = new HashSet<d_2>(0);
        c.s.j.b_2 _infoSunshineInformation = new c.s.j.b_2("SunshineInformation", _columnsSunshineInformation, _foreignKeysSunshineInformation, _indicesSunshineInformation);
        b_2 _existingSunshineInformation = c.s.j.b_2.a(db, "SunshineInformation");
        if (!_infoSunshineInformation.equals(_existingSunshineInformation)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SunshineInformation(no.elletor.core.db.entity.SunshineInformation).\n"
                    + " Expected:\n" + _infoSunshineInformation + "\n"
                    + " Found:\n" + _existingSunshineInformation);
        }
        // CctApplicationPreset hangs off Device through deviceId and carries its own slot column.
        // Only name is built with false among its non-shared columns.
        HashMap<String, a> _columnsCctApplicationPreset = new HashMap<String, a>(11);
        _columnsCctApplicationPreset.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("id", new a("id", "INTEGER", true, 1));
        _columnsCctApplicationPreset.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsCctApplicationPreset.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("name", new a("name", "TEXT", false, 0));
        _columnsCctApplicationPreset.put("level", new a("level", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsCctApplicationPreset.put("slot", new a("slot", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysCctApplicationPreset = new HashSet<b_3>(1);
        _foreignKeysCctApplicationPreset.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesCctApplicationPreset = new HashSet<d_2>(2);
        _indicesCctApplicationPreset.add(new d_2("index_CctApplicationPreset_id", false, Arrays.asList("id")));
        _indicesCctApplicationPreset.add(new d_2("index_CctApplicationPreset_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoCctApplicationPreset = new c.s.j.b_2("CctApplicationPreset", _columnsCctApplicationPreset, _foreignKeysCctApplicationPreset, _indicesCctApplicationPreset);
        b_2 _existingCctApplicationPreset = c.s.j.b_2.a(db, "CctApplicationPreset");
        if (!_infoCctApplicationPreset.equals(_existingCctApplicationPreset)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CctApplicationPreset(no.elletor.core.db.entity.CctApplicationPreset).\n"
                    + " Expected:\n" + _infoCctApplicationPreset + "\n"
                    + " Found:\n" + _existingCctApplicationPreset);
        }
        // Circadian is a Sector child with its own uuid, name, slot, enabled and mode.
        // CircadianSetting and CircadianModeSetting both reference it.
        HashMap<String, a> _columnsCircadian = new HashMap<String, a>(12);
        _columnsCircadian.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsCircadian.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsCircadian.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadian.put("id", new a("id", "INTEGER", true, 1));
        _columnsCircadian.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsCircadian.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsCircadian.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsCircadian.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsCircadian.put("name", new a("name", "TEXT", false, 0));
        _columnsCircadian.put("slot", new a("slot", "INTEGER", true, 0));
        _columnsCircadian.put("enabled", new a("enabled", "INTEGER", true, 0));
        // mode is built with true, like slot and enabled. In this table, only uuid, name and the
        // shared trio and syncState are built with false.
        _columnsCircadian.put("mode", new a("mode", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysCircadian = new HashSet<b_3>(1);
        _foreignKeysCircadian.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesCircadian = new HashSet<d_2>(2);
        _indicesCircadian.add(new d_2("index_Circadian_id", false, Arrays.asList("id")));
        _indicesCircadian.add(new d_2("index_Circadian_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoCircadian = new c.s.j.b_2("Circadian", _columnsCircadian, _foreignKeysCircadian, _indicesCircadian);
        b_2 _existingCircadian = c.s.j.b_2.a(db, "Circadian");
        if (!_infoCircadian.equals(_existingCircadian)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Circadian(no.elletor.core.db.entity.Circadian).\n"
                    + " Expected:\n" + _infoCircadian + "\n"
                    + " Found:\n" + _existingCircadian);
        }
        // CircadianSetting is the per-device row of a Circadian, with references to Circadian and
        // Device and one index for each column.
        HashMap<String, a> _columnsCircadianSetting = new HashMap<String, a>(10);
        _columnsCircadianSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadianSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsCircadianSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsCircadianSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsCircadianSetting.put("circadianId", new a("circadianId", "INTEGER", true, 0));
        _columnsCircadianSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsCircadianSetting.put("enabled", new a("enabled", "INTEGER", true, 0));
        _columnsCircadianSetting.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysCircadianSetting = new HashSet<b_3>(2);
        _foreignKeysCircadianSetting.add(new b_3("Circadian", "CASCADE", "CASCADE", Arrays.asList("circadianId"), Arrays.asList("id")));
        _foreignKeysCircadianSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesCircadianSetting = new HashSet<d_2>(3);
        _indicesCircadianSetting.add(new d_2("index_CircadianSetting_id", false, Arrays.asList("id")));
        _indicesCircadianSetting.add(new d_2("index_CircadianSetting_circadianId", false, Arrays.asList("circadianId")));
        _indicesCircadianSetting.add(new d_2("index_CircadianSetting_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoCircadianSetting = new c.s.j.b_2("CircadianSetting", _columnsCircadianSetting, _foreignKeysCircadianSetting, _indicesCircadianSetting);
        b_2 _existingCircadianSetting = c.s.j.b_2.a(db, "CircadianSetting");
        if (!_infoCircadianSetting.equals(_existingCircadianSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CircadianSetting(no.elletor.core.db.entity.CircadianSetting).\n"
                    + " Expected:\n" + _infoCircadianSetting + "\n"
                    + " Found:\n" + _existingCircadianSetting);
        }
        // CircadianModeSetting references Circadian alone. time is its only TEXT column, and
        // level, warmWhite and slot are built with true.
        HashMap<String, a> _columnsCircadianModeSetting = new HashMap<String, a>(11);
        _columnsCircadianModeSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsCircadianModeSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsCircadianModeSetting.put("circadianId", new a("circadianId", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("time", new a("time", "TEXT", false, 0));
        _columnsCircadianModeSetting.put("level", new a("level", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("warmWhite", new a("warmWhite", "INTEGER", true, 0));
        _columnsCircadianModeSetting.put("slot", new a("slot", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysCircadianModeSetting = new HashSet<b_3>(1);
        _foreignKeysCircadianModeSetting.add(new b_3("Circadian", "CASCADE", "CASCADE", Arrays.asList("circadianId"), Arrays.asList("id")));
        HashSet<d_2> _indicesCircadianModeSetting = new HashSet<d_2>(2);
        _indicesCircadianModeSetting.add(new d_2("index_CircadianModeSetting_id", false, Arrays.asList("id")));
        _indicesCircadianModeSetting.add(new d_2("index_CircadianModeSetting_circadianId", false, Arrays.asList("circadianId")));
        c.s.j.b_2 _infoCircadianModeSetting = new c.s.j.b_2("CircadianModeSetting", _columnsCircadianModeSetting, _foreignKeysCircadianModeSetting, _indicesCircadianModeSetting);
        b_2 _existingCircadianModeSetting = c.s.j.b_2.a(db, "CircadianModeSetting");
        if (!_infoCircadianModeSetting.equals(_existingCircadianModeSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle CircadianModeSetting(no.elletor.core.db.entity.CircadianModeSetting).\n"
                    + " Expected:\n" + _infoCircadianModeSetting + "\n"
                    + " Found:\n" + _existingCircadianModeSetting);
        }
        // SwitchSetting has the most references of any table, four, and two of them target Device
        // through different columns.
        HashMap<String, a> _columnsSwitchSetting = new HashMap<String, a>(13);
        _columnsSwitchSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsSwitchSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsSwitchSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsSwitchSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsSwitchSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        // sceneId, targetDeviceId and groupId are built with false, while deviceId, buttonIndex,
        // type and settingFailed are built with true.
        _columnsSwitchSetting.put("sceneId", new a("sceneId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("targetDeviceId", new a("targetDeviceId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("groupId", new a("groupId", "INTEGER", false, 0));
        _columnsSwitchSetting.put("buttonIndex", new a("buttonIndex", "INTEGER", true, 0));
        _columnsSwitchSetting.put("type", new a("type", "INTEGER", true, 0));
        _columnsSwitchSetting.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysSwitchSetting = new HashSet<b_3>(4);
        // Entries that compare equal collapse into one inside a HashSet. The two Device
        // references, deviceId and targetDeviceId, share the target table and action strings and
        // differ only in their column lists. That difference is what keeps both in the set.
        _foreignKeysSwitchSetting.add(new b_3("Scene", "CASCADE", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        _foreignKeysSwitchSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        _foreignKeysSwitchSetting.add(new b_3("SGGroup", "CASCADE", "CASCADE", Arrays.asList("groupId"), Arrays.asList("id")));
        _foreignKeysSwitchSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("targetDeviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesSwitchSetting = new HashSet<d_2>(2);
        // Only two indices are expected: id, and the composite on deviceId and buttonIndex.
        // sceneId, targetDeviceId and groupId have no index of their own here, so an index added
        // for them in the database must also be added to this set.
        _indicesSwitchSetting.add(new d_2("index_SwitchSetting_id", false, Arrays.asList("id")));
        _indicesSwitchSetting.add(new d_2("index_SwitchSetting_deviceId_buttonIndex", true, Arrays.asList("deviceId", "buttonIndex")));
        c.s.j.b_2 _infoSwitchSetting = new c.s.j.b_2("SwitchSetting", _columnsSwitchSetting, _foreignKeysSwitchSetting, _indicesSwitchSetting);
        b_2 _existingSwitchSetting = c.s.j.b_2.a(db, "SwitchSetting");
        if (!_infoSwitchSetting.equals(_existingSwitchSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle SwitchSetting(no.elletor.core.db.entity.SwitchSetting).\n"
                    + " Expected:\n" + _infoSwitchSetting + "\n"
                    + " Found:\n" + _existingSwitchSetting);
        }
        // DevicePendingTasks is an eight-column Device child with a single pendingTasks counter
        // built with true. The same 8-slot sizing applies as in SectorMemberGroup.
        HashMap<String, a> _columnsDevicePendingTasks = new HashMap<String, a>(8);
        _columnsDevicePendingTasks.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("id", new a("id", "INTEGER", true, 1));
        _columnsDevicePendingTasks.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsDevicePendingTasks.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsDevicePendingTasks.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsDevicePendingTasks.put("pendingTasks", new a("pendingTasks", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysDevicePendingTasks = new HashSet<b_3>(1);
        _foreignKeysDevicePendingTasks.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesDevicePendingTasks = new HashSet<d_2>(2);
        _indicesDevicePendingTasks.add(new d_2("index_DevicePendingTasks_id", false, Arrays.asList("id")));
        _indicesDevicePendingTasks.add(new d_2("index_DevicePendingTasks_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoDevicePendingTasks = new c.s.j.b_2("DevicePendingTasks", _columnsDevicePendingTasks, _foreignKeysDevicePendingTasks, _indicesDevicePendingTasks);
        b_2 _existingDevicePendingTasks = c.s.j.b_2.a(db, "DevicePendingTasks");
        if (!_infoDevicePendingTasks.equals(_existingDevicePendingTasks)) {
            throw new IllegalStateException(
                "Migration didn't properly handle DevicePendingTasks(no.elletor.core.db.entity.DevicePendingTasks).\n"
                    + " Expected:\n" + _infoDevicePendingTasks + "\n"
                    + " Found:\n" + _existingDevicePendingTasks);
        }
        // PIRSetting has 23 columns. Apart from the shared trio and syncState, nightTimeStart and
        // nightTimeEnd are the only columns built with false, and the only TEXT columns.
        HashMap<String, a> _columnsPIRSetting = new HashMap<String, a>(23);
        _columnsPIRSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsPIRSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsPIRSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsPIRSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsPIRSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsPIRSetting.put("ambientThreshold", new a("ambientThreshold", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightEnabled", new a("basicLightEnabled", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightLevel", new a("basicLightLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightHoldTime", new a("basicLightHoldTime", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeLevel", new a("dayTimeLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeMode", new a("dayTimeMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("holdTime", new a("holdTime", "INTEGER", true, 0));
        _columnsPIRSetting.put("nightTimeStart", new a("nightTimeStart", "TEXT", false, 0));
        _columnsPIRSetting.put("nightTimeEnd", new a("nightTimeEnd", "TEXT", false, 0));
        _columnsPIRSetting.put("nightTimeMode", new a("nightTimeMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("nightTimeLevel", new a("nightTimeLevel", "INTEGER", true, 0));
        _columnsPIRSetting.put("sensorMode", new a("sensorMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("pirMode", new a("pirMode", "INTEGER", true, 0));
        _columnsPIRSetting.put("basicLightWarmWhite", new a("basicLightWarmWhite", "INTEGER", true, 0));
        _columnsPIRSetting.put("dayTimeWarmWhite", new a("dayTimeWarmWhite", "INTEGER", true, 0));
        _columnsPIRSetting.put("nightTimeWarmWhite", new a("nightTimeWarmWhite", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysPIRSetting = new HashSet<b_3>(1);
        // Like the other Device children, the reference uses deviceId and CASCADE for both
        // actions. The table has no composite index, so deviceId alone carries the second index.
        _foreignKeysPIRSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesPIRSetting = new HashSet<d_2>(2);
        _indicesPIRSetting.add(new d_2("index_PIRSetting_id", false, Arrays.asList("id")));
        _indicesPIRSetting.add(new d_2("index_PIRSetting_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoPIRSetting = new c.s.j.b_2("PIRSetting", _columnsPIRSetting, _foreignKeysPIRSetting, _indicesPIRSetting);
        b_2 _existingPIRSetting = c.s.j.b_2.a(db, "PIRSetting");
        if (!_infoPIRSetting.equals(_existingPIRSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle PIRSetting(no.elletor.core.db.entity.PIRSetting).\n"
                    + " Expected:\n" + _infoPIRSetting + "\n"
                    + " Found:\n" + _existingPIRSetting);
        }
        // ThermostatTimerSet is a Sector child. ThermostatTimer, ThermostatTimerDayGroup and
        // ThermostatTimerMember all reference it through timerSetId.
        HashMap<String, a> _columnsThermostatTimerSet = new HashMap<String, a>(10);
        _columnsThermostatTimerSet.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("id", new a("id", "INTEGER", true, 1));
        _columnsThermostatTimerSet.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerSet.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerSet.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsThermostatTimerSet.put("name", new a("name", "TEXT", false, 0));
        _columnsThermostatTimerSet.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsThermostatTimerSet.put("enabled", new a("enabled", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysThermostatTimerSet = new HashSet<b_3>(1);
        _foreignKeysThermostatTimerSet.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesThermostatTimerSet = new HashSet<d_2>(2);
        _indicesThermostatTimerSet.add(new d_2("index_ThermostatTimerSet_id", false, Arrays.asList("id")));
        _indicesThermostatTimerSet.add(new d_2("index_ThermostatTimerSet_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoThermostatTimerSet = new c.s.j.b_2("ThermostatTimerSet", _columnsThermostatTimerSet, _foreignKeysThermostatTimerSet, _indicesThermostatTimerSet);
        b_2 _existingThermostatTimerSet = c.s.j.b_2.a(db, "ThermostatTimerSet");
        if (!_infoThermostatTimerSet.equals(_existingThermostatTimerSet)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerSet(no.elletor.core.db.entity.ThermostatTimerSet).\n"
                    + " Expected:\n" + _infoThermostatTimerSet + "\n"
                    + " Found:\n" + _existingThermostatTimerSet);
        }
        // ThermostatTimer stores startTime and endTime as INTEGER, built with true. Timer,
        // NorreLin, Triggers and Conditions keep TEXT columns under the same names.
        HashMap<String, a> _columnsThermostatTimer = new HashMap<String, a>(11);
        _columnsThermostatTimer.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimer.put("id", new a("id", "INTEGER", true, 1));
        _columnsThermostatTimer.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimer.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsThermostatTimer.put("timerSetId", new a("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimer.put("slot", new a("slot", "INTEGER", true, 0));
        _columnsThermostatTimer.put("startTime", new a("startTime", "INTEGER", true, 0));
        _columnsThermostatTimer.put("endTime", new a("endTime", "INTEGER", true, 0));
        _columnsThermostatTimer.put("weekday", new a("weekday", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysThermostatTimer = new HashSet<b_3>(1);
        _foreignKeysThermostatTimer.add(new b_3("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        HashSet<d_2> _indicesThermostatTimer = new HashSet<d_2>(3);
        _indicesThermostatTimer.add(new d_2("index_ThermostatTimer_id", false, Arrays.asList("id")));
        _indicesThermostatTimer.add(new d_2("index_ThermostatTimer_timerSetId", false, Arrays.asList("timerSetId")));
        // This is the only three-column index in the method. The order is timerSetId, weekday,
        // slot, exactly as the name spells it. The single-column timerSetId index stays a separate
        // entry.
        _indicesThermostatTimer.add(new d_2("index_ThermostatTimer_timerSetId_weekday_slot", true, Arrays.asList("timerSetId", "weekday", "slot")));
        c.s.j.b_2 _infoThermostatTimer = new c.s.j.b_2("ThermostatTimer", _columnsThermostatTimer, _foreignKeysThermostatTimer, _indicesThermostatTimer);
        b_2 _existingThermostatTimer = c.s.j.b_2.a(db, "ThermostatTimer");
        if (!_infoThermostatTimer.equals(_existingThermostatTimer)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimer(no.elletor.core.db.entity.ThermostatTimer).\n"
                    + " Expected:\n" + _infoThermostatTimer + "\n"
                    + " Found:\n" + _existingThermostatTimer);
        }
        // ThermostatTimerDayGroup keys one row per timerSetId and weekday through the unique
        // composite below.
        HashMap<String, a> _columnsThermostatTimerDayGroup = new HashMap<String, a>(9);
        _columnsThermostatTimerDayGroup.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("id", new a("id", "INTEGER", true, 1));
        _columnsThermostatTimerDayGroup.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerDayGroup.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerDayGroup.put("timerSetId", new a("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimerDayGroup.put("weekday", new a("weekday", "INTEGER", true, 0));
        // groupId is TEXT and has no reference. The foreign-key set below holds only
        // ThermostatTimerSet, unlike the INTEGER groupId columns elsewhere that point at SGGroup.
        _columnsThermostatTimerDayGroup.put("groupId", new a("groupId", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysThermostatTimerDayGroup = new HashSet<b_3>(1);
        _foreignKeysThermostatTimerDayGroup.add(new b_3("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        HashSet<d_2> _indicesThermostatTimerDayGroup = new HashSet<d_2>(3);
        _indicesThermostatTimerDayGroup.add(new d_2("index_ThermostatTimerDayGroup_id", false, Arrays.asList("id")));
        _indicesThermostatTimerDayGroup.add(new d_2("index_ThermostatTimerDayGroup_timerSetId", false, Arrays.asList("timerSetId")));
        // The composite is timerSetId, then weekday. It matches the first two columns of
        // ThermostatTimer's three-column index but is a separate index on a separate table.
        _indicesThermostatTimerDayGroup.add(new d_2("index_ThermostatTimerDayGroup_timerSetId_weekday", true, Arrays.asList("timerSetId", "weekday")));
        c.s.j.b_2 _infoThermostatTimerDayGroup = new c.s.j.b_2("ThermostatTimerDayGroup", _columnsThermostatTimerDayGroup, _foreignKeysThermostatTimerDayGroup, _indicesThermostatTimerDayGroup);
        b_2 _existingThermostatTimerDayGroup = c.s.j.b_2.a(db, "ThermostatTimerDayGroup");
        if (!_infoThermostatTimerDayGroup.equals(_existingThermostatTimerDayGroup)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerDayGroup(no.elletor.core.db.entity.ThermostatTimerDayGroup).\n"
                    + " Expected:\n" + _infoThermostatTimerDayGroup + "\n"
                    + " Found:\n" + _existingThermostatTimerDayGroup);
        }
        // ThermostatTimerMember links a ThermostatTimerSet to a Device. Both single-column indices
        // and the composite below are expected together.
        HashMap<String, a> _columnsThermostatTimerMember = new HashMap<String, a>(10);
        _columnsThermostatTimerMember.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("id", new a("id", "INTEGER", true, 1));
        _columnsThermostatTimerMember.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsThermostatTimerMember.put("timerSetId", new a("timerSetId", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("settingFailed", new a("settingFailed", "INTEGER", true, 0));
        _columnsThermostatTimerMember.put("enabled", new a("enabled", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysThermostatTimerMember = new HashSet<b_3>(2);
        _foreignKeysThermostatTimerMember.add(new b_3("ThermostatTimerSet", "CASCADE", "CASCADE", Arrays.asList("timerSetId"), Arrays.asList("id")));
        _foreignKeysThermostatTimerMember.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesThermostatTimerMember = new HashSet<d_2>(4);
        _indicesThermostatTimerMember.add(new d_2("index_ThermostatTimerMember_id", false, Arrays.asList("id")));
        _indicesThermostatTimerMember.add(new d_2("index_ThermostatTimerMember_timerSetId", false, Arrays.asList("timerSetId")));
        _indicesThermostatTimerMember.add(new d_2("index_ThermostatTimerMember_deviceId", false, Arrays.asList("deviceId")));
        // The composite is timerSetId, then deviceId, built with true. It sits beside the two
        // single-column indices on the same columns, and all three must be present.
        _indicesThermostatTimerMember.add(new d_2("index_ThermostatTimerMember_timerSetId_deviceId", true, Arrays.asList("timerSetId", "deviceId")));
        c.s.j.b_2 _infoThermostatTimerMember = new c.s.j.b_2("ThermostatTimerMember", _columnsThermostatTimerMember, _foreignKeysThermostatTimerMember, _indicesThermostatTimerMember);
        b_2 _existingThermostatTimerMember = c.s.j.b_2.a(db, "ThermostatTimerMember");
        if (!_infoThermostatTimerMember.equals(_existingThermostatTimerMember)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatTimerMember(no.elletor.core.db.entity.ThermostatTimerMember).\n"
                    + " Expected:\n" + _infoThermostatTimerMember + "\n"
                    + " Found:\n" + _existingThermostatTimerMember);
        }
        // Automation is a Sector child. Triggers, Conditions, Actions, AutomationTimerEvent and
        // AutomationHistory all reference it through automationId.
        HashMap<String, a> _columnsAutomation = new HashMap<String, a>(11);
        _columnsAutomation.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsAutomation.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsAutomation.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAutomation.put("id", new a("id", "INTEGER", true, 1));
        _columnsAutomation.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsAutomation.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsAutomation.put("sectorId", new a("sectorId", "INTEGER", true, 0));
        _columnsAutomation.put("lastTrigger", new a("lastTrigger", "TEXT", false, 0));
        _columnsAutomation.put("name", new a("name", "TEXT", false, 0));
        _columnsAutomation.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsAutomation.put("enabled", new a("enabled", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysAutomation = new HashSet<b_3>(1);
        _foreignKeysAutomation.add(new b_3("Sector", "CASCADE", "CASCADE", Arrays.asList("sectorId"), Arrays.asList("id")));
        HashSet<d_2> _indicesAutomation = new HashSet<d_2>(2);
        _indicesAutomation.add(new d_2("index_Automation_id", false, Arrays.asList("id")));
        _indicesAutomation.add(new d_2("index_Automation_sectorId", false, Arrays.asList("sectorId")));
        c.s.j.b_2 _infoAutomation = new c.s.j.b_2("Automation", _columnsAutomation, _foreignKeysAutomation, _indicesAutomation);
        b_2 _existingAutomation = c.s.j.b_2.a(db, "Automation");
        if (!_infoAutomation.equals(_existingAutomation)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Automation(no.elletor.core.db.entity.Automation).\n"
                    + " Expected:\n" + _infoAutomation + "\n"
                    + " Found:\n" + _existingAutomation);
        }
        // The table name is plural, "Triggers", and TriggerUser and TriggerDevice reference it by
        // that exact string.
        HashMap<String, a> _columnsTriggers = new HashMap<String, a>(14);
        _columnsTriggers.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsTriggers.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsTriggers.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggers.put("id", new a("id", "INTEGER", true, 1));
        _columnsTriggers.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsTriggers.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsTriggers.put("automationId", new a("automationId", "INTEGER", true, 0));
        _columnsTriggers.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsTriggers.put("type", new a("type", "INTEGER", false, 0));
        _columnsTriggers.put("weekday", new a("weekday", "INTEGER", true, 0));
        _columnsTriggers.put("startTime", new a("startTime", "TEXT", false, 0));
        // startMin is built with false, while startAfter and startSunrise are built with true, the
        // same pattern as NorreLin and Conditions.
        _columnsTriggers.put("startMin", new a("startMin", "INTEGER", false, 0));
        _columnsTriggers.put("startAfter", new a("startAfter", "INTEGER", true, 0));
        _columnsTriggers.put("startSunrise", new a("startSunrise", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysTriggers = new HashSet<b_3>(1);
        _foreignKeysTriggers.add(new b_3("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<d_2> _indicesTriggers = new HashSet<d_2>(2);
        _indicesTriggers.add(new d_2("index_Triggers_id", false, Arrays.asList("id")));
        _indicesTriggers.add(new d_2("index_Triggers_automationId", false, Arrays.asList("automationId")));
        c.s.j.b_2 _infoTriggers = new c.s.j.b_2("Triggers", _columnsTriggers, _foreignKeysTriggers, _indicesTriggers);
        b_2 _existingTriggers = c.s.j.b_2.a(db, "Triggers");
        if (!_infoTriggers.equals(_existingTriggers)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Triggers(no.elletor.core.db.entity.Triggers).\n"
                    + " Expected:\n" + _infoTriggers + "\n"
                    + " Found:\n" + _existingTriggers);
        }
        // TriggerUser links Triggers to SectorMember through memberId, not sectorMemberId as in
        // SectorMemberGroup. The reference on the SectorMember side still targets SectorMember.id.
        HashMap<String, a> _columnsTriggerUser = new HashMap<String, a>(8);
        _columnsTriggerUser.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggerUser.put("id", new a("id", "INTEGER", true, 1));
        _columnsTriggerUser.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsTriggerUser.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsTriggerUser.put("triggerId", new a("triggerId", "INTEGER", true, 0));
        _columnsTriggerUser.put("memberId", new a("memberId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysTriggerUser = new HashSet<b_3>(2);
        _foreignKeysTriggerUser.add(new b_3("Triggers", "CASCADE", "CASCADE", Arrays.asList("triggerId"), Arrays.asList("id")));
        _foreignKeysTriggerUser.add(new b_3("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<d_2> _indicesTriggerUser = new HashSet<d_2>(3);
        _indicesTriggerUser.add(new d_2("index_TriggerUser_id", false, Arrays.asList("id")));
        _indicesTriggerUser.add(new d_2("index_TriggerUser_triggerId", false, Arrays.asList("triggerId")));
        _indicesTriggerUser.add(new d_2("index_TriggerUser_memberId", false, Arrays.asList("memberId")));
        c.s.j.b_2 _infoTriggerUser = new c.s.j.b_2("TriggerUser", _columnsTriggerUser, _foreignKeysTriggerUser, _indicesTriggerUser);
        b_2 _existingTriggerUser = c.s.j.b_2.a(db, "TriggerUser");
        if (!_infoTriggerUser.equals(_existingTriggerUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TriggerUser(no.elletor.core.db.entity.TriggerUser).\n"
                    + " Expected:\n" + _infoTriggerUser + "\n"
                    + " Found:\n" + _existingTriggerUser);
        }
        // TriggerDevice builds deviceId with false, while ConditionDevice and ActionDevice build
        // it with true. The reference to Device is expected in both cases.
        HashMap<String, a> _columnsTriggerDevice = new HashMap<String, a>(12);
        _columnsTriggerDevice.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsTriggerDevice.put("id", new a("id", "INTEGER", true, 1));
        _columnsTriggerDevice.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsTriggerDevice.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsTriggerDevice.put("triggerId", new a("triggerId", "INTEGER", true, 0));
        _columnsTriggerDevice.put("deviceId", new a("deviceId", "INTEGER", false, 0));
        // gatewayUuid is a plain TEXT column with no reference to Gateway. The foreign-key set
        // holds only Triggers and Device.
        _columnsTriggerDevice.put("gatewayUuid", new a("gatewayUuid", "TEXT", false, 0));
        _columnsTriggerDevice.put("temperature", new a("temperature", "REAL", true, 0));
        _columnsTriggerDevice.put("thermostatSensorMode", new a("thermostatSensorMode", "INTEGER", true, 0));
        _columnsTriggerDevice.put("duration", new a("duration", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysTriggerDevice = new HashSet<b_3>(2);
        _foreignKeysTriggerDevice.add(new b_3("Triggers", "CASCADE", "CASCADE", Arrays.asList("triggerId"), Arrays.asList("id")));
        _foreignKeysTriggerDevice.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesTriggerDevice = new HashSet<d_2>(3);
        _indicesTriggerDevice.add(new d_2("index_TriggerDevice_id", false, Arrays.asList("id")));
        _indicesTriggerDevice.add(new d_2("index_TriggerDevice_triggerId", false, Arrays.asList("triggerId")));
        _indicesTriggerDevice.add(new d_2("index_TriggerDevice_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoTriggerDevice = new c.s.j.b_2("TriggerDevice", _columnsTriggerDevice, _foreignKeysTriggerDevice, _indicesTriggerDevice);
        b_2 _existingTriggerDevice = c.s.j.b_2.a(db, "TriggerDevice");
        if (!_infoTriggerDevice.equals(_existingTriggerDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle TriggerDevice(no.elletor.core.db.entity.TriggerDevice).\n"
                    + " Expected:\n" + _infoTriggerDevice + "\n"
                    + " Found:\n" + _existingTriggerDevice);
        }
        // Conditions repeats every column of Triggers with the same type strings and flags, and
        // adds endTime, endMin, endAfter and endSunrise, for 18 columns in all.
        HashMap<String, a> _columnsConditions = new HashMap<String, a>(18);
        _columnsConditions.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsConditions.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsConditions.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditions.put("id", new a("id", "INTEGER", true, 1));
        _columnsConditions.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsConditions.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsConditions.put("automationId", new a("automationId", "INTEGER", true, 0));
        _columnsConditions.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsConditions.put("type", new a("type", "INTEGER", false, 0));
        _columnsConditions.put("weekday", new a("weekday", "INTEGER", true, 0));
        _columnsConditions.put("startTime", new a("startTime", "TEXT", false, 0));
        _columnsConditions.put("startMin", new a("startMin", "INTEGER", false, 0));
        _columnsConditions.put("startAfter", new a("startAfter", "INTEGER", true, 0));
        _columnsConditions.put("startSunrise", new a("startSunrise", "INTEGER", true, 0));
        _columnsConditions.put("endTime", new a("endTime", "TEXT", false, 0));
        _columnsConditions.put("endMin", new a("endMin", "INTEGER", false, 0));
        _columnsConditions.put("endAfter", new a("endAfter", "INTEGER", true, 0));
        _columnsConditions.put("endSunrise", new a("endSunrise", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysConditions = new HashSet<b_3>(1);
        _foreignKeysConditions.add(new b_3("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<d_2> _indicesConditions = new HashSet<d_2>(2);
        _indicesConditions.add(new d_2("index_Conditions_id", false, Arrays.asList("id")));
        _indicesConditions.add(new d_2("index_Conditions_automationId", false, Arrays.asList("automationId")));
        c.s.j.b_2 _infoConditions = new c.s.j.b_2("Conditions", _columnsConditions, _foreignKeysConditions, _indicesConditions);
        b_2 _existingConditions = c.s.j.b_2.a(db, "Conditions");
        if (!_infoConditions.equals(_existingConditions)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Conditions(no.elletor.core.db.entity.Conditions).\n"
                    + " Expected:\n" + _infoConditions + "\n"
                    + " Found:\n" + _existingConditions);
        }
        // ConditionUser has the same eight-column link shape as TriggerUser, pointing at
        // Conditions and SectorMember.
        HashMap<String, a> _columnsConditionUser = new HashMap<String, a>(8);
        _columnsConditionUser.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsConditionUser.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsConditionUser.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditionUser.put("id", new a("id", "INTEGER", true, 1));
        _columnsConditionUser.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsConditionUser.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsConditionUser.put("conditionId", new a("conditionId", "INTEGER", true, 0));
        _columnsConditionUser.put("memberId", new a("memberId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysConditionUser = new HashSet<b_3>(2);
        _foreignKeysConditionUser.add(new b_3("Conditions", "CASCADE", "CASCADE", Arrays.asList("conditionId"), Arrays.asList("id")));
        _foreignKeysConditionUser.add(new b_3("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<d_2> _indicesConditionUser = new HashSet<d_2>(3);
        _indicesConditionUser.add(new d_2("index_ConditionUser_id", false, Arrays.asList("id")));
        _indicesConditionUser.add(new d_2("index_ConditionUser_conditionId", false, Arrays.asList("conditionId")));
        _indicesConditionUser.add(new d_2("index_ConditionUser_memberId", false, Arrays.asList("memberId")));
        c.s.j.b_2 _infoConditionUser = new c.s.j.b_2("ConditionUser", _columnsConditionUser, _foreignKeysConditionUser, _indicesConditionUser);
        b_2 _existingConditionUser = c.s.j.b_2.a(db, "ConditionUser");
        if (!_infoConditionUser.equals(_existingConditionUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ConditionUser(no.elletor.core.db.entity.ConditionUser).\n"
                    + " Expected:\n" + _infoConditionUser + "\n"
                    + " Found:\n" + _existingConditionUser);
        }
        // ConditionDevice matches TriggerDevice's temperature and thermostatSensorMode columns but
        // has no gatewayUuid or duration. Here deviceId is built with true.
        HashMap<String, a> _columnsConditionDevice = new HashMap<String, a>(10);
        _columnsConditionDevice.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsConditionDevice.put("id", new a("id", "INTEGER", true, 1));
        _columnsConditionDevice.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsConditionDevice.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsConditionDevice.put("conditionId", new a("conditionId", "INTEGER", true, 0));
        _columnsConditionDevice.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsConditionDevice.put("temperature", new a("temperature", "REAL", true, 0));
        _columnsConditionDevice.put("thermostatSensorMode", new a("thermostatSensorMode", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysConditionDevice = new HashSet<b_3>(2);
        _foreignKeysConditionDevice.add(new b_3("Conditions", "CASCADE", "CASCADE", Arrays.asList("conditionId"), Arrays.asList("id")));
        _foreignKeysConditionDevice.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesConditionDevice = new HashSet<d_2>(3);
        _indicesConditionDevice.add(new d_2("index_ConditionDevice_id", false, Arrays.asList("id")));
        _indicesConditionDevice.add(new d_2("index_ConditionDevice_conditionId", false, Arrays.asList("conditionId")));
        _indicesConditionDevice.add(new d_2("index_ConditionDevice_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoConditionDevice = new c.s.j.b_2("ConditionDevice", _columnsConditionDevice, _foreignKeysConditionDevice, _indicesConditionDevice);
        b_2 _existingConditionDevice = c.s.j.b_2.a(db, "ConditionDevice");
        if (!_infoConditionDevice.equals(_existingConditionDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ConditionDevice(no.elletor.core.db.entity.ConditionDevice).\n"
                    + " Expected:\n" + _infoConditionDevice + "\n"
                    + " Found:\n" + _existingConditionDevice);
        }
        // The table name is plural, "Actions". ActionUser, ActionDevice, ActionScene and
        // AutomationTimerEvent reference it by that string.
        HashMap<String, a> _columnsActions = new HashMap<String, a>(11);
        _columnsActions.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsActions.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsActions.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActions.put("id", new a("id", "INTEGER", true, 1));
        _columnsActions.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsActions.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsActions.put("automationId", new a("automationId", "INTEGER", true, 0));
        _columnsActions.put("uuid", new a("uuid", "TEXT", false, 0));
        _columnsActions.put("type", new a("type", "INTEGER", false, 0));
        // duration and frequency are built with true, while type stays false, unlike SwitchSetting
        // where type is built with true.
        _columnsActions.put("duration", new a("duration", "INTEGER", true, 0));
        _columnsActions.put("frequency", new a("frequency", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysActions = new HashSet<b_3>(1);
        _foreignKeysActions.add(new b_3("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<d_2> _indicesActions = new HashSet<d_2>(2);
        _indicesActions.add(new d_2("index_Actions_id", false, Arrays.asList("id")));
        _indicesActions.add(new d_2("index_Actions_automationId", false, Arrays.asList("automationId")));
        c.s.j.b_2 _infoActions = new c.s.j.b_2("Actions", _columnsActions, _foreignKeysActions, _indicesActions);
        b_2 _existingActions = c.s.j.b_2.a(db, "Actions");
        if (!_infoActions.equals(_existingActions)) {
            throw new IllegalStateException(
                "Migration didn't properly handle Actions(no.elletor.core.db.entity.Actions).\n"
                    + " Expected:\n" + _infoActions + "\n"
                    + " Found:\n" + _existingActions);
        }
        // ActionUser puts memberId before actionId, the reverse of the other link tables. Put
        // order has no effect on the map, so this describes the same layout either way.
        HashMap<String, a> _columnsActionUser = new HashMap<String, a>(8);
        _columnsActionUser.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsActionUser.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsActionUser.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionUser.put("id", new a("id", "INTEGER", true, 1));
        _columnsActionUser.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsActionUser.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsActionUser.put("memberId", new a("memberId", "INTEGER", true, 0));
        _columnsActionUser.put("actionId", new a("actionId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysActionUser = new HashSet<b_3>(2);
        _foreignKeysActionUser.add(new b_3("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysActionUser.add(new b_3("SectorMember", "CASCADE", "CASCADE", Arrays.asList("memberId"), Arrays.asList("id")));
        HashSet<d_2> _indicesActionUser = new HashSet<d_2>(3);
        _indicesActionUser.add(new d_2("index_ActionUser_id", false, Arrays.asList("id")));
        _indicesActionUser.add(new d_2("index_ActionUser_actionId", false, Arrays.asList("actionId")));
        _indicesActionUser.add(new d_2("index_ActionUser_memberId", false, Arrays.asList("memberId")));
        c.s.j.b_2 _infoActionUser = new c.s.j.b_2("ActionUser", _columnsActionUser, _foreignKeysActionUser, _indicesActionUser);
        b_2 _existingActionUser = c.s.j.b_2.a(db, "ActionUser");
        if (!_infoActionUser.equals(_existingActionUser)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionUser(no.elletor.core.db.entity.ActionUser).\n"
                    + " Expected:\n" + _infoActionUser + "\n"
                    + " Found:\n" + _existingActionUser);
        }
        // ActionDevice builds power with true, while Device, SGGroup, SceneSetting, TimerSetting
        // and NorreLinSetting build their power columns with false. It also carries cctLevel
        // where those tables carry warmWhite.
        HashMap<String, a> _columnsActionDevice = new HashMap<String, a>(13);
        _columnsActionDevice.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsActionDevice.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsActionDevice.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionDevice.put("id", new a("id", "INTEGER", true, 1));
        _columnsActionDevice.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsActionDevice.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsActionDevice.put("actionId", new a("actionId", "INTEGER", true, 0));
        _columnsActionDevice.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsActionDevice.put("power", new a("power", "INTEGER", true, 0));
        _columnsActionDevice.put("level", new a("level", "INTEGER", true, 0));
        _columnsActionDevice.put("cctLevel", new a("cctLevel", "INTEGER", true, 0));
        _columnsActionDevice.put("temperature", new a("temperature", "REAL", true, 0));
        _columnsActionDevice.put("thermostatSensorMode", new a("thermostatSensorMode", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysActionDevice = new HashSet<b_3>(2);
        _foreignKeysActionDevice.add(new b_3("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysActionDevice.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesActionDevice = new HashSet<d_2>(3);
        _indicesActionDevice.add(new d_2("index_ActionDevice_id", false, Arrays.asList("id")));
        _indicesActionDevice.add(new d_2("index_ActionDevice_actionId", false, Arrays.asList("actionId")));
        _indicesActionDevice.add(new d_2("index_ActionDevice_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoActionDevice = new c.s.j.b_2("ActionDevice", _columnsActionDevice, _foreignKeysActionDevice, _indicesActionDevice);
        b_2 _existingActionDevice = c.s.j.b_2.a(db, "ActionDevice");
        if (!_infoActionDevice.equals(_existingActionDevice)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionDevice(no.elletor.core.db.entity.ActionDevice).\n"
                    + " Expected:\n" + _infoActionDevice + "\n"
                    + " Found:\n" + _existingActionDevice);
        }
        // ActionScene builds sceneId with true and references Scene with CASCADE for both actions.
        // That differs from SceneSetting's nullable-column reference with SET NULL.
        HashMap<String, a> _columnsActionScene = new HashMap<String, a>(8);
        _columnsActionScene.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsActionScene.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsActionScene.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsActionScene.put("id", new a("id", "INTEGER", true, 1));
        _columnsActionScene.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsActionScene.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsActionScene.put("actionId", new a("actionId", "INTEGER", true, 0));
        _columnsActionScene.put("sceneId", new a("sceneId", "INTEGER", true, 0));
        HashSet<b_3> _foreignKeysActionScene = new HashSet<b_3>(2);
        _foreignKeysActionScene.add(new b_3("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysActionScene.add(new b_3("Scene", "CASCADE", "CASCADE", Arrays.asList("sceneId"), Arrays.asList("id")));
        HashSet<d_2> _indicesActionScene = new HashSet<d_2>(3);
        _indicesActionScene.add(new d_2("index_ActionScene_id", false, Arrays.asList("id")));
        _indicesActionScene.add(new d_2("index_ActionScene_actionId", false, Arrays.asList("actionId")));
        _indicesActionScene.add(new d_2("index_ActionScene_sceneId", false, Arrays.asList("sceneId")));
        c.s.j.b_2 _infoActionScene = new c.s.j.b_2("ActionScene", _columnsActionScene, _foreignKeysActionScene, _indicesActionScene);
        b_2 _existingActionScene = c.s.j.b_2.a(db, "ActionScene");
        if (!_infoActionScene.equals(_existingActionScene)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ActionScene(no.elletor.core.db.entity.ActionScene).\n"
                    + " Expected:\n" + _infoActionScene + "\n"
                    + " Found:\n" + _existingActionScene);
        }
        // AutomationTimerEvent references Automation, Actions and Device, and has an index for
        // each of those three columns plus id.
        HashMap<String, a> _columnsAutomationTimerEvent = new HashMap<String, a>(10);
        _columnsAutomationTimerEvent.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("id", new a("id", "INTEGER", true, 1));
        _columnsAutomationTimerEvent.put("automationId", new a("automationId", "INTEGER", true, 0));
        // actionId and deviceId are built with false, while automationId is built with true. All
        // three still appear as references below.
        _columnsAutomationTimerEvent.put("actionId", new a("actionId", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("deviceId", new a("deviceId", "INTEGER", false, 0));
        _columnsAutomationTimerEvent.put("fireTime", new a("fireTime", "TEXT", false, 0));
        _columnsAutomationTimerEvent.put("date", new a("date", "TEXT", false, 0));
        _columnsAutomationTimerEvent.put("type", new a("type", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysAutomationTimerEvent = new HashSet<b_3>(3);
        _foreignKeysAutomationTimerEvent.add(new b_3("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        _foreignKeysAutomationTimerEvent.add(new b_3("Actions", "CASCADE", "CASCADE", Arrays.asList("actionId"), Arrays.asList("id")));
        _foreignKeysAutomationTimerEvent.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesAutomationTimerEvent = new HashSet<d_2>(4);
        _indicesAutomationTimerEvent.add(new d_2("index_AutomationTimerEvent_id", false, Arrays.asList("id")));
        _indicesAutomationTimerEvent.add(new d_2("index_AutomationTimerEvent_automationId", false, Arrays.asList("automationId")));
        _indicesAutomationTimerEvent.add(new d_2("index_AutomationTimerEvent_actionId", false, Arrays.asList("actionId")));
        _indicesAutomationTimerEvent.add(new d_2("index_AutomationTimerEvent_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoAutomationTimerEvent = new c.s.j.b_2("AutomationTimerEvent", _columnsAutomationTimerEvent, _foreignKeysAutomationTimerEvent, _indicesAutomationTimerEvent);
        b_2 _existingAutomationTimerEvent = c.s.j.b_2.a(db, "AutomationTimerEvent");
        if (!_infoAutomationTimerEvent.equals(_existingAutomationTimerEvent)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AutomationTimerEvent(no.elletor.core.db.entity.AutomationTimerEvent).\n"
                    + " Expected:\n" + _infoAutomationTimerEvent + "\n"
                    + " Found:\n" + _existingAutomationTimerEvent);
        }
        // AutomationHistory has no timestamp trio and no markDeleted or syncState. It has seven
        // columns, matching the capacity.
        HashMap<String, a> _columnsAutomationHistory = new HashMap<String, a>(7);
        _columnsAutomationHistory.put("id", new a("id", "INTEGER", true, 1));
        _columnsAutomationHistory.put("automationId", new a("automationId", "INTEGER", true, 0));
        // deviceId is built with false and carries no reference. The only foreign key expected
        // here is automationId to Automation.
        _columnsAutomationHistory.put("deviceId", new a("deviceId", "INTEGER", false, 0));
        _columnsAutomationHistory.put("email", new a("email", "TEXT", false, 0));
        _columnsAutomationHistory.put("statusChange", new a("statusChange", "INTEGER", false, 0));
        _columnsAutomationHistory.put("requestState", new a("requestState", "INTEGER", true, 0));
        _columnsAutomationHistory.put("triggerDate", new a("triggerDate", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysAutomationHistory = new HashSet<b_3>(1);
        _foreignKeysAutomationHistory.add(new b_3("Automation", "CASCADE", "CASCADE", Arrays.asList("automationId"), Arrays.asList("id")));
        HashSet<d_2> _indicesAutomationHistory = new HashSet<d_2>(2);
        _indicesAutomationHistory.add(new d_2("index_AutomationHistory_id", false, Arrays.asList("id")));
        _indicesAutomationHistory.add(new d_2("index_AutomationHistory_automationId", false, Arrays.asList("automationId")));
        c.s.j.b_2 _infoAutomationHistory = new c.s.j.b_2("AutomationHistory", _columnsAutomationHistory, _foreignKeysAutomationHistory, _indicesAutomationHistory);
        b_2 _existingAutomationHistory = c.s.j.b_2.a(db, "AutomationHistory");
        if (!_infoAutomationHistory.equals(_existingAutomationHistory)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AutomationHistory(no.elletor.core.db.entity.AutomationHistory).\n"
                    + " Expected:\n" + _infoAutomationHistory + "\n"
                    + " Found:\n" + _existingAutomationHistory);
        }
        // ThermostatSetting has 33 columns. For a capacity of 33, the map rounds up to 64 slots
        // with a threshold of 48, so it takes every put without a resize.
        HashMap<String, a> _columnsThermostatSetting = new HashMap<String, a>(33);
        _columnsThermostatSetting.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsThermostatSetting.put("id", new a("id", "INTEGER", true, 1));
        _columnsThermostatSetting.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsThermostatSetting.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsThermostatSetting.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        // adaptiveHeatingMode, sensorMode, operatingMode and thermostatSwitchingCycle are built
        // with false. Every other non-shared column in this table is built with true.
        _columnsThermostatSetting.put("adaptiveHeatingMode", new a("adaptiveHeatingMode", "INTEGER", false, 0));
        _columnsThermostatSetting.put("ntcType", new a("ntcType", "INTEGER", true, 0));
        _columnsThermostatSetting.put("sensorMode", new a("sensorMode", "INTEGER", false, 0));
        _columnsThermostatSetting.put("operatingMode", new a("operatingMode", "INTEGER", false, 0));
        // The threshold, temperature and offset columns are REAL, while thermostatLightLevel and
        // displayThresholdTemperature stay INTEGER. The check holds each type string as written.
        _columnsThermostatSetting.put("awayThreshold", new a("awayThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("homeThreshold", new a("homeThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("nightThreshold", new a("nightThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("temperatureThreshold", new a("temperatureThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("ambientTemperature", new a("ambientTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("floorTemperature", new a("floorTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("basicHeatDuration", new a("basicHeatDuration", "INTEGER", true, 0));
        _columnsThermostatSetting.put("basicHeatPercentage", new a("basicHeatPercentage", "INTEGER", true, 0));
        _columnsThermostatSetting.put("lowTemperatureThreshold", new a("lowTemperatureThreshold", "REAL", true, 0));
        _columnsThermostatSetting.put("lowTemperatureNotificationEnabled", new a("lowTemperatureNotificationEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("temperatureOffset", new a("temperatureOffset", "REAL", true, 0));
        _columnsThermostatSetting.put("thermostatLightLevel", new a("thermostatLightLevel", "INTEGER", true, 0));
        _columnsThermostatSetting.put("thermostatSwitchingCycle", new a("thermostatSwitchingCycle", "INTEGER", false, 0));
        _columnsThermostatSetting.put("childLockEnabled", new a("childLockEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("displayAlwaysOn", new a("displayAlwaysOn", "INTEGER", true, 0));
        _columnsThermostatSetting.put("displayThresholdTemperature", new a("displayThresholdTemperature", "INTEGER", true, 0));
        _columnsThermostatSetting.put("openWindowMode", new a("openWindowMode", "INTEGER", true, 0));
        _columnsThermostatSetting.put("openWindowModeEnabled", new a("openWindowModeEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("timerEnabled", new a("timerEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("pauseEnabled", new a("pauseEnabled", "INTEGER", true, 0));
        _columnsThermostatSetting.put("maxFloorTemperature", new a("maxFloorTemperature", "REAL", true, 0));
        _columnsThermostatSetting.put("floorTemperatureOffset", new a("floorTemperatureOffset", "REAL", true, 0));
        HashSet<b_3> _foreignKeysThermostatSetting = new HashSet<b_3>(1);
        _foreignKeysThermostatSetting.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        HashSet<d_2> _indicesThermostatSetting = new HashSet<d_2>(2);
        _indicesThermostatSetting.add(new d_2("index_ThermostatSetting_id", false, Arrays.asList("id")));
        _indicesThermostatSetting.add(new d_2("index_ThermostatSetting_deviceId", false, Arrays.asList("deviceId")));
        c.s.j.b_2 _infoThermostatSetting = new c.s.j.b_2("ThermostatSetting", _columnsThermostatSetting, _foreignKeysThermostatSetting, _indicesThermostatSetting);
        b_2 _existingThermostatSetting = c.s.j.b_2.a(db, "ThermostatSetting");
        if (!_infoThermostatSetting.equals(_existingThermostatSetting)) {
            throw new IllegalStateException(
                "Migration didn't properly handle ThermostatSetting(no.elletor.core.db.entity.ThermostatSetting).\n"
                    + " Expected:\n" + _infoThermostatSetting + "\n"
                    + " Found:\n" + _existingThermostatSetting);
        }
        // DeviceReachability has no markDeleted or syncState. It references Device twice, through
        // deviceId and bridgeId.
        HashMap<String, a> _columnsDeviceReachability = new HashMap<String, a>(17);
        _columnsDeviceReachability.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsDeviceReachability.put("id", new a("id", "INTEGER", true, 1));
        _columnsDeviceReachability.put("deviceId", new a("deviceId", "INTEGER", true, 0));
        _columnsDeviceReachability.put("totalStatusRequestCount", new a("totalStatusRequestCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("totalStatusResponseCount", new a("totalStatusResponseCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("realStatusResponseCount", new a("realStatusResponseCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("powerResetCount", new a("powerResetCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("deviceResetCount", new a("deviceResetCount", "INTEGER", true, 0));
        _columnsDeviceReachability.put("nonStopFF05Triggered", new a("nonStopFF05Triggered", "INTEGER", true, 0));
        _columnsDeviceReachability.put("bridged", new a("bridged", "INTEGER", true, 0));
        _columnsDeviceReachability.put("bridge", new a("bridge", "TEXT", false, 0));
        // bridgeId is built with false, while deviceId is built with true. Both are expected as
        // references to Device.id, each with its own index.
        _columnsDeviceReachability.put("bridgeId", new a("bridgeId", "INTEGER", false, 0));
        _columnsDeviceReachability.put("rssi", new a("rssi", "INTEGER", true, 0));
        _columnsDeviceReachability.put("startAt", new a("startAt", "TEXT", false, 0));
        _columnsDeviceReachability.put("endAt", new a("endAt", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysDeviceReachability = new HashSet<b_3>(2);
        // The two Device references share the target and action strings and differ only in the
        // column list. That difference keeps both entries in the HashSet.
        _foreignKeysDeviceReachability.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
        _foreignKeysDeviceReachability.add(new b_3("Device", "CASCADE", "CASCADE", Arrays.asList("bridgeId"), Arrays.asList("id")));
        HashSet<d_2> _indicesDeviceReachability = new HashSet<d_2>(3);
        _indicesDeviceReachability.add(new d_2("index_DeviceReachability_id", false, Arrays.asList("id")));
        _indicesDeviceReachability.add(new d_2("index_DeviceReachability_deviceId", false, Arrays.asList("deviceId")));
        _indicesDeviceReachability.add(new d_2("index_DeviceReachability_bridgeId", false, Arrays.asList("bridgeId")));
        c.s.j.b_2 _infoDeviceReachability = new c.s.j.b_2("DeviceReachability", _columnsDeviceReachability, _foreignKeysDeviceReachability, _indicesDeviceReachability);
        b_2 _existingDeviceReachability = c.s.j.b_2.a(db, "DeviceReachability");
        if (!_infoDeviceReachability.equals(_existingDeviceReachability)) {
            throw new IllegalStateException(
                "Migration didn't properly handle DeviceReachability(no.elletor.core.db.entity.DeviceReachability).\n"
                    + " Expected:\n" + _infoDeviceReachability + "\n"
                    + " Found:\n" + _existingDeviceReachability);
        }
        // AssociationHistory has no foreign keys, and its only index is on id. Besides resetKey,
        // it is the other table here with a BLOB column.
        HashMap<String, a> _columnsAssociationHistory = new HashMap<String, a>(12);
        _columnsAssociationHistory.put("createdAt", new a("createdAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("updatedAt", new a("updatedAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("serverUpdatedAt", new a("serverUpdatedAt", "INTEGER", false, 0));
        _columnsAssociationHistory.put("id", new a("id", "INTEGER", true, 1));
        _columnsAssociationHistory.put("markDeleted", new a("markDeleted", "INTEGER", true, 0));
        _columnsAssociationHistory.put("syncState", new a("syncState", "INTEGER", false, 0));
        _columnsAssociationHistory.put("broadcastName", new a("broadcastName", "TEXT", false, 0));
        _columnsAssociationHistory.put("associatedAt", new a("associatedAt", "TEXT", false, 0));
        _columnsAssociationHistory.put("resetKey", new a("resetKey", "BLOB", false, 0));
        _columnsAssociationHistory.put("passphrase", new a("passphrase", "TEXT", false, 0));
        _columnsAssociationHistory.put("deviceMeshId", new a("deviceMeshId", "INTEGER", true, 0));
        // sectorUuid and deviceMeshId are plain columns here, with no reference to Sector or
        // Device. The set below is empty, so no outgoing references are expected.
        _columnsAssociationHistory.put("sectorUuid", new a("sectorUuid", "TEXT", false, 0));
        HashSet<b_3> _foreignKeysAssociationHistory = new HashSet<b_3>(0);
        HashSet<d_2> _indicesAssociationHistory = new HashSet<d_2>(1);
        _indicesAssociationHistory.add(new d_2("index_AssociationHistory_id", false, Arrays.asList("id")));
        c.s.j.b_2 _infoAssociationHistory = new c.s.j.b_2("AssociationHistory", _columnsAssociationHistory, _foreignKeysAssociationHistory, _indicesAssociationHistory);
        b_2 _existingAssociationHistory = c.s.j.b_2.a(db, "AssociationHistory");
        if (!_infoAssociationHistory.equals(_existingAssociationHistory)) {
            throw new IllegalStateException(
                "Migration didn't properly handle AssociationHistory(no.elletor.core.db.entity.AssociationHistory).\n"
                    + " Expected:\n" + _infoAssociationHistory + "\n"
                    + " Found:\n" + _existingAssociationHistory);
        }
    }
}
