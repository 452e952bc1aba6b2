/*
 * Applies sync data from server responses to the local model and builds the JSON payload of local
 * changes to send back. Incoming responses go through processEntities, which runs processItems
 * over each entity list in a fixed order (sectors, groups and devices first, then settings,
 * thermostat tables, automation tables and CCT presets last). The handle methods then repair the
 * current-sector choice kept in AppPreferences.instance, and a full sync also calls
 * updateLastSyncDate. For outgoing data, buildSyncPayload gathers pending rows from each DAO into
 * one JsonObject keyed by snake_case names, and clearAll calls markSynced on the same DAOs.
 * AppState.gatewayNetworkManager.resultCallback is shared state here: when it is set,
 * buildSyncPayload includes unmodified scene settings and never returns null.
 */
package app.net.response;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.DataModelManager;
import app.control.AppPreferences;
import app.core.AppState;
import app.db.convert.DateConverter;
import app.db.convert.DateTimeConverter;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.EntityDao3;
import app.db.entity.Account;
import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.ActionScene;
import app.db.entity.ActionUser;
import app.db.entity.NorreLinSetting;
import app.db.entity.ButtonConfig;
import app.db.entity.CctPreset;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.ConditionUser;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.db.entity.DeviceAssociation;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SectorSchedule;
import app.db.entity.SectorMemberGroup;
import app.db.entity.SensorSettings;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimer2;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;
import app.db.entity.TriggerUser;
import app.automation.dto.DeviceSectorTimerSetEntity;
import app.automation.dto.SlotLink;
import app.automation.dto.SectorEntity;
import app.automation.dto.SectorTimerSetEntity;
import app.automation.dto.SectorTimerSetLink;
import app.model.response.ConfigSnapshotResponse;
import app.model.response.SiteConfigResponse;
import app.model.response.SyncResponse;
import androidx.room.RoomSQLiteQuery;

import no.elletor.core.network.NetworkManager;
import app.db.dao.DbValueConverters;

/**
 * Only static methods and no fields, so every call works on shared singletons such as
 * DataModelManager.INSTANCE, AppPreferences.instance and AppState.gatewayNetworkManager rather
 * than on instance state.
 */
public class SyncDataHandler {

    /**
     * Adds element under key only when it is non-null and is a JSON array with at least one entry,
     * and reports whether it did. buildSyncPayload relies on the return value to learn if anything
     * is pending. For example, an empty [] returns false and leaves the key out of root, while
     * [{...}] adds it and returns true. A non-array element such as a JsonObject makes Gson's
     * getAsJsonArray throw IllegalStateException, so callers pass only array results.
     */
    public static boolean addIfNotEmpty(JsonObject root, String key, JsonElement element) {
        if (element != null && element.getAsJsonArray().size() != 0) {
            root.add(key, element);
            return true;
        }
        return false;
    }

    /**
     * Only the first sector in the response decides the outcome. If a household with that uuid
     * already exists locally, the method only logs a warning and processes nothing. Otherwise it
     * runs processEntities over the whole response without updating the last sync date, then sets
     * the passphrase and sync action. With an empty sectors list nothing happens at all, but
     * response.sectors itself must not be null because size() is called on it.
     */
    public static void handleCreateSector(SyncResponse response, String networkPassphrase) {
        if (response.sectors.size() > 0) {
            Household household = response.sectors.get(0);
            // The duplicate check is by uuid, not by serverId, so a response whose sector has a
            // new serverId but a known uuid is still treated as already created.
            Household produced = Household.householdDao().getByUuid(household.uuid);
            if (produced != null) {
                // The logged id is the serverId of the incoming household object, not of the
                // stored row found by uuid.
                Log.w("SyncDataHandler", "handleCreateSector : Sector (uuid : " + household.uuid + ") is already created, id = " + household.serverId);
            } else {
                // false keeps updateLastSyncDate from running, so a single created sector does not
                // move the stored last-download date.
                processEntities(response, false);
                // These two assignments change the in-memory Household from the response after
                // processItems has already run onBeforeSave and resolve on it.
                household.networkPassphrase = networkPassphrase;
                household.setSyncAction(SyncableEntity.SyncAction.Sync);
            }
        }
    }

    /**
     * Applies a complete configuration download and then makes sure the current sector still
     * exists locally. Unlike handleCreateSector and handleSectorSync, it passes true, so the
     * last-download date is refreshed from the stored rows once every list has been processed.
     */
    public static void handleFullSync(SiteConfigResponse response) {
        List<Household> sectors = response.sectors;

        processEntities(response, true);

        // The stored uuid is looked up after processEntities so that sectors just delivered by
        // this response count as present.
        String currentSector = AppPreferences.instance.getCurrentSectorUuid();
        Household household = Household.householdDao().findByUuid(currentSector);
        // Preferences change only when the stored sector no longer resolves. Example: the stored
        // uuid is "A", no household "A" exists, and the response lists sectors B then C, so the
        // current sector becomes B with B's householdId. If "A" still resolves, nothing is written
        // even if it is absent from the response.
        if (household == null) {
            if (sectors.size() > 0) {
                AppPreferences.instance.setCurrentSectorUuid(sectors.get(0).uuid);
                AppPreferences.instance.setCurrentSectorHouseholdId(sectors.get(0).householdId);
            } else {
                // With no sector available the uuid is cleared to null and the household id set to
                // -1, the same empty marker that handleSectorSync uses.
                AppPreferences.instance.setCurrentSectorUuid(null);
                AppPreferences.instance.setCurrentSectorHouseholdId(-1);
            }
        }
    }

    /**
     * Calls processItems once per list of the response, strictly in the order written, so one
     * list's items are all handled before the next list starts. A null list in the response is
     * skipped by processItems rather than failing. allEntities only controls whether
     * updateLastSyncDate runs at the end, after every list has been processed.
     */
    public static final void processEntities(SiteConfigResponse response, boolean allEntities) {
        processItems(response.sectors);
        processItems(response.groups);
        processItems(response.devices);
        processItems(response.scenes);
        processItems(response.timers);
        processItems(response.timerSettings);
        processItems(response.groupDevices);
        processItems(response.sceneSettings);
        processItems(response.sectorMembers);
        processItems(response.firmwareInfos);
        // gateway is passed to processItems like the other fields, so it is declared as a List of
        // a TimestampedEntity subtype.
        processItems(response.gateway);
        processItems(response.astroClocks);
        processItems(response.norreLinSettings);
        processItems(response.circadians);
        processItems(response.circadianDevices);
        processItems(response.circadianModeSettings);
        processItems(response.sectorMemberGroups);
        processItems(response.switchSettings);
        processItems(response.PIRSettings);
        processItems(response.devicePendingTasks);

        processItems(response.thermostatTimerSets);
        processItems(response.thermostatTimers);
        processItems(response.thermostatTimerDayGroups);
        processItems(response.thermostatTimerMembers);
        processItems(response.thermostatSettings);

        // Automation-related lists start here: automations, then triggers, conditions and actions
        // with their device, user and scene links.
        processItems(response.automations);

        processItems(response.triggers);
        processItems(response.triggerDevices);
        processItems(response.triggerUsers);

        processItems(response.conditions);
        processItems(response.conditionDevices);
        processItems(response.conditionUsers);

        processItems(response.actions);
        processItems(response.actionDevices);
        processItems(response.actionUsers);
        processItems(response.actionScenes);

        processItems(response.cctApplicationPresets);

        // The last-download date is computed from the rows now in the database, so it has to come
        // after all processItems calls.
        if (allEntities) {
            updateLastSyncDate();
        }
    }

    /**
     * For each item, onBeforeSave is called and then resolve, item by item, so item two's
     * onBeforeSave runs only after item one has been resolved. A null or empty list does nothing.
     * No exceptions are caught here, so a failing item stops the rest of this list and every list
     * after it in processEntities.
     */
    public static final <T extends TimestampedEntity> void processItems(List<T> items) {
        if (items != null) {
            for (T item : items) {
                item.onBeforeSave();
                item.resolve();
            }
        }
    }

    /**
     * Replaces the whole local model with a snapshot. The databases are cleared first, then all
     * entities are processed without touching the last-download date. After that the current
     * sector is kept if the snapshot still contains it, or otherwise set to the first sector, or
     * cleared when there are none. The route node server is fetched only when the selection
     * changed or was cleared, because the kept-sector path returns early.
     */
    public static void handleSectorSync(ConfigSnapshotResponse response) {

        // Clearing has to happen before processEntities; done afterwards, it would wipe the
        // entities this snapshot just delivered.
        DataModelManager.INSTANCE.clearDatabases();

        processEntities(response, false);

        // Keep the current sector if it is still present, otherwise select the first one
        if (response.sectors.size() > 0) {
            // A null stored uuid skips the search and falls through to choosing the first sector.
            String currentSector = AppPreferences.instance.getCurrentSectorUuid();
            if (currentSector != null) {
                boolean found = false;
                for (Household sector : response.sectors) {
                    // Each response sector must have a non-null uuid, since equals is called on
                    // it.
                    if (sector.uuid.equals(currentSector)) {
                        found = true;
                        break;
                    }
                }
                // Example: the stored uuid is "B" and the response sectors are [A, B], so the
                // method returns here and leaves preferences unchanged without calling
                // fetchRouteNodeServer.
                if (found) {
                    return;
                }
            }

            // Example: the stored uuid is "C" and the sectors are [A, B], so A's uuid and
            // householdId are stored and the fetch below runs for A.
            AppPreferences.instance.setCurrentSectorUuid(response.sectors.get(0).uuid);
            AppPreferences.instance.setCurrentSectorHouseholdId(response.sectors.get(0).householdId);

        } else {
            // No sectors in the snapshot, so the selection is cleared to null and -1. The fetch
            // below then receives null as the sector uuid.
            AppPreferences.instance.setCurrentSectorUuid(null);
            AppPreferences.instance.setCurrentSectorHouseholdId(-1);
        }

        // Reached only when the selection was replaced or cleared. It reads the uuid back from
        // preferences, so it gets the value just written.
        AppState.gatewayNetworkManager.fetchRouteNodeServer(AppPreferences.instance.getCurrentSectorUuid());
    }

    /**
     * Calls SyncableEntity.markSynced on the DAOs whose rows buildSyncPayload reads. The two lists
     * name the same 29 DAOs, in a different order, so a table added to the payload has to be added
     * here too, or its rows will still be pending.
     */
    public static void clearAll() {
        SyncableEntity.markSynced(Household.householdDao());
        SyncableEntity.markSynced(Group.getGroupDao());
        SyncableEntity.markSynced(Device.getDatabase());
        SyncableEntity.markSynced(Scene.getSceneDao());
        SyncableEntity.markSynced(ThermostatTimer2.getTimerDao());
        SyncableEntity.markSynced(TimerSetting.settingDao());
        SyncableEntity.markSynced(GroupDevice.getGroupDeviceDao());
        SyncableEntity.markSynced(SceneSetting.sceneSettingDao());
        SyncableEntity.markSynced(CctPreset.getCctApplicationPresetDao());
        SyncableEntity.markSynced(ButtonConfig.getSwitchSettingDao());
        SyncableEntity.markSynced(DeviceStatus.deviceStatusDao());
        SyncableEntity.markSynced(SensorSettings.getSensorDao());
        SyncableEntity.markSynced(ThermostatSettings.getThermostatSettingDao());
        SyncableEntity.markSynced(ThermostatTimerSet2.getSetDao());
        SyncableEntity.markSynced(ThermostatTimer.getTimerDao());
        SyncableEntity.markSynced(ThermostatTimerMember.getMemberDao());
        SyncableEntity.markSynced(ThermostatTimerDayGroup.getDayGroupDao());
        SyncableEntity.markSynced(ThermostatTimerSet.getTimerSetDao());

        SyncableEntity.markSynced(Trigger.triggerDao());
        SyncableEntity.markSynced(TriggerDevice.triggerDao());
        SyncableEntity.markSynced(TriggerUser.triggerUserDao());

        SyncableEntity.markSynced(Condition.conditionDao());
        SyncableEntity.markSynced(ConditionDevice.conditionDeviceDao());
        SyncableEntity.markSynced(ConditionUser.conditionUserDao());

        SyncableEntity.markSynced(Action.getRepository());
        SyncableEntity.markSynced(ActionDevice.actionDeviceDao());
        SyncableEntity.markSynced(ActionUser.actionUserDao());
        SyncableEntity.markSynced(ActionScene.actionSceneDao());

        // DeviceAssociation is the only DAO placed after the action tables. Its payload key in
        // buildSyncPayload is "association_histories".
        SyncableEntity.markSynced(DeviceAssociation.getMeshDao());


    }

    /**
     * Builds the outgoing sync body from pending local rows. Most tables are serialized by
     * SyncableEntity.buildSyncPayload. Scene settings and the four thermostat timer tables are
     * collected with collectPending and converted by hand, the timer tables to DTOs that carry
     * sector and timer set uuids. The result is null when nothing is pending and no resultCallback
     * is set. With a callback set, the root object is always returned, even as {}.
     */
    public static JsonObject buildSyncPayload() {
        Gson gson = NetworkManager.createGson();

        // Sectors are sent without their "is_deleted" flag
        JsonArray sectorsArray = SyncableEntity.buildSyncPayload(gson, Household.householdDao()).getAsJsonArray();
        if (sectorsArray != null) {
            // Each sector entry is changed in place inside sectorsArray, which is the same array
            // later added under "sectors", so the removal shows up in the sent JSON.
            for (JsonElement e : sectorsArray) {
                JsonObject obj = e.getAsJsonObject();
                obj.remove("is_deleted");
            }
        }
        // These generic calls return a JsonElement per DAO. addIfNotEmpty later treats a null or
        // empty result as nothing pending.
        JsonElement groupsJson = SyncableEntity.buildSyncPayload(gson, Group.getGroupDao());
        JsonElement devicesJson = SyncableEntity.buildSyncPayload(gson, Device.getDatabase());
        JsonElement cctPresetsJson = SyncableEntity.buildSyncPayload(gson, CctPreset.getCctApplicationPresetDao());
        JsonElement scenesJson = SyncableEntity.buildSyncPayload(gson, Scene.getSceneDao());
        JsonElement timersJson = SyncableEntity.buildSyncPayload(gson, ThermostatTimer2.getTimerDao());
        JsonElement timerSettingsJson = SyncableEntity.buildSyncPayload(gson, TimerSetting.settingDao());
        JsonElement groupDevicesJson = SyncableEntity.buildSyncPayload(gson, GroupDevice.getGroupDeviceDao());

        // Scene settings: with a result callback set, unmodified rows are sent as well
        EntityDao3 sceneSettingDao = SceneSetting.sceneSettingDao();
        List<? extends SyncableEntity> pendingSceneSettings;
        // With a callback set, the list is the NotModified rows followed by the pending ones.
        // addAll appends to the list returned by findBySyncState, which must therefore be a
        // mutable ArrayList.
        if (AppState.gatewayNetworkManager.resultCallback != null) {
            List<? extends SyncableEntity> pending = sceneSettingDao.findBySyncState(SyncableEntity.SyncState.NotModified);
            List<? extends SyncableEntity> modified = SyncableEntity.collectPending(sceneSettingDao);
            ((ArrayList)pending).addAll(modified);
            pendingSceneSettings = pending;
        } else {
            pendingSceneSettings = SyncableEntity.collectPending(sceneSettingDao);
        }

        JsonElement sceneSettingsJson = null;
        // When the list is null, sceneSettingsJson stays null and addIfNotEmpty leaves
        // "scene_settings" out.
        if (pendingSceneSettings != null) {
            for (SyncableEntity entity : pendingSceneSettings) {
                // Every row from the scene setting DAO must be a SlotLink or this cast throws.
                SlotLink ss = (SlotLink) entity;
                // Rows without a scene go out with slot -1. A setting with sceneId null and slot
                // 3 is sent as slot -1. This changes the entity objects themselves, not copies.
                if (ss.sceneId == null) {
                    ss.slot = -1;
                }
            }
            // The list is serialized after the loop above, so the slot values already rewritten to
            // -1 are what appear in the JSON.
            sceneSettingsJson = gson.toJsonTree(pendingSceneSettings);
        }

        JsonElement switchSettingsJson = SyncableEntity.buildSyncPayload(gson, ButtonConfig.getSwitchSettingDao());
        JsonElement pirSettingsJson = SyncableEntity.buildSyncPayload(gson, SensorSettings.getSensorDao());
        JsonElement pendingTasksJson = SyncableEntity.buildSyncPayload(gson, DeviceStatus.deviceStatusDao());

        // Thermostat timer sets are sent with the uuid of their sector
        List<? extends SyncableEntity> pendingThermostatTimerSets = SyncableEntity.collectPending(ThermostatTimerSet2.getSetDao());
        JsonElement thermostatTimerSetsJson = null;
        if (pendingThermostatTimerSets != null) {
            // Each DTO copies only the fields listed below from ThermostatTimerSet2. Any other
            // field of the entity is not sent.
            ArrayList<SectorEntity> dtos = new ArrayList<>();
            for (SyncableEntity entity : pendingThermostatTimerSets) {
                ThermostatTimerSet2 s = (ThermostatTimerSet2) entity;
                SectorEntity dto = new SectorEntity();
                // Each row costs one household lookup by its local sectorId. That lookup must
                // return a row, since .uuid is read straight from it.
                dto.sectorUuid = Household.householdDao().getById(s.sectorId).uuid;
                dto.uuid = s.uuid;
                dto.name = s.name;
                dto.markDeleted = s.markDeleted;
                dto.enabled = s.enabled;
                dto.syncState = s.syncState;
                dto.createdAt = s.createdAt;
                dto.updatedAt = s.updatedAt;
                dtos.add(dto);
            }
            thermostatTimerSetsJson = gson.toJsonTree(dtos);
        }

        // ThermostatTimerMember
        List<? extends SyncableEntity> pendingThermostatTimersMembers = SyncableEntity.collectPending(ThermostatTimerMember.getMemberDao());
        JsonElement thermostatTimerMembersJson = null;
        if (pendingThermostatTimersMembers != null) {
            ArrayList<DeviceSectorTimerSetEntity> dtos = new ArrayList<>();
            for (SyncableEntity entity : pendingThermostatTimersMembers) {
                ThermostatTimerMember s = (ThermostatTimerMember) entity;
                ThermostatTimerSet2 ts2 = ThermostatTimerSet2.getSetDao().findById(s.timerSetId);
                Device d2 = Device.getDatabase().getDeviceByIdIncludingDeleted(s.deviceId);
                DeviceSectorTimerSetEntity dto = new DeviceSectorTimerSetEntity();
                // Both the local ids and the matching uuids are sent. For example, timerSetId 7
                // goes out next to set 7's uuid and the uuid of the household that set 7 points
                // to.
                dto.timerSetId = s.timerSetId;
                dto.deviceId = s.deviceId;
                // This goes through the timer set to reach the sector, so the set found above must
                // not be null.
                dto.sectorUuid = Household.householdDao().getById(ts2.sectorId).uuid;
                dto.timerSetUuid = ts2.uuid;
                dto.deviceUuid = d2.uuid;
                dto.settingFailed = s.settingFailed;
                dto.enabled = s.enabled;
                dto.markDeleted = s.markDeleted;
                dto.syncState = s.syncState;
                dto.createdAt = s.createdAt;
                dto.updatedAt = s.updatedAt;
                dtos.add(dto);
            }
            thermostatTimerMembersJson = gson.toJsonTree(dtos);
        }

        // ThermostatTimer
        List<? extends SyncableEntity> pendingThermostatTimers = SyncableEntity.collectPending(ThermostatTimer.getTimerDao());
        JsonElement thermostatTimersJson = null;
        if (pendingThermostatTimers != null) {
            ArrayList<SectorTimerSetEntity> dtos = new ArrayList<>();
            for (SyncableEntity entity : pendingThermostatTimers) {
                ThermostatTimer s = (ThermostatTimer) entity;
                ThermostatTimerSet2 ts2 = ThermostatTimerSet2.getSetDao().findById(s.timerSetId);
                SectorTimerSetEntity dto = new SectorTimerSetEntity();
                dto.sectorUuid = Household.householdDao().getById(ts2.sectorId).uuid;
                dto.timerSetUuid = ts2.uuid;
                dto.timerSetId = s.timerSetId;
                dto.startTime = s.startTime;
                dto.endTime = s.endTime;
                dto.weekday = s.weekday;
                // The slot is copied as stored. The -1 rewrite above applies only to scene
                // settings.
                dto.slot = s.slot;
                dto.markDeleted = s.markDeleted;
                dto.syncState = s.syncState;
                dto.createdAt = s.createdAt;
                dto.updatedAt = s.updatedAt;
                dtos.add(dto);
            }
            thermostatTimersJson = gson.toJsonTree(dtos);
        }

        // ThermostatTimerDayGroup
        List<? extends SyncableEntity> pendingThermostatTimerDayGroups = SyncableEntity.collectPending(ThermostatTimerDayGroup.getDayGroupDao());
        JsonElement thermostatTimerDayGroupsJson = null;
        if (pendingThermostatTimerDayGroups != null) {
            ArrayList<SectorTimerSetLink> dtos = new ArrayList<>();
            for (SyncableEntity entity : pendingThermostatTimerDayGroups) {
                ThermostatTimerDayGroup s = (ThermostatTimerDayGroup) entity;
                ThermostatTimerSet2 ts2 = ThermostatTimerSet2.getSetDao().findById(s.timerSetId);
                SectorTimerSetLink dto = new SectorTimerSetLink();
                dto.sectorUuid = Household.householdDao().getById(ts2.sectorId).uuid;
                dto.timerSetUuid = ts2.uuid;
                dto.timerSetId = s.timerSetId;
                dto.groupId = s.groupId;
                dto.weekday = s.weekday;
                dto.markDeleted = s.markDeleted;
                dto.syncState = s.syncState;
                dto.createdAt = s.createdAt;
                dto.updatedAt = s.updatedAt;
                dtos.add(dto);
            }
            thermostatTimerDayGroupsJson = gson.toJsonTree(dtos);
        }

        JsonElement thermostatSettingsJson = SyncableEntity.buildSyncPayload(gson, ThermostatSettings.getThermostatSettingDao());

        JsonElement associationHistoriesJson = SyncableEntity.buildSyncPayload(gson, DeviceAssociation.getMeshDao());

        // The ThermostatTimerSet DAO supplies the list sent under the "automation" key. clearAll
        // marks the same DAO as synced.
        JsonElement automationJson = SyncableEntity.buildSyncPayload(gson, ThermostatTimerSet.getTimerSetDao());


        JsonElement triggersJson = SyncableEntity.buildSyncPayload(gson, Trigger.triggerDao());
        JsonElement triggerDevicesJson = SyncableEntity.buildSyncPayload(gson, TriggerDevice.triggerDao());
        JsonElement triggerUsersJson = SyncableEntity.buildSyncPayload(gson, TriggerUser.triggerUserDao());

        JsonElement conditionsJson = SyncableEntity.buildSyncPayload(gson, Condition.conditionDao());
        JsonElement conditionDevicesJson = SyncableEntity.buildSyncPayload(gson, ConditionDevice.conditionDeviceDao());
        JsonElement conditionUsersJson = SyncableEntity.buildSyncPayload(gson, ConditionUser.conditionUserDao());

        JsonElement actionsJson = SyncableEntity.buildSyncPayload(gson, Action.getRepository());
        JsonElement actionDevicesJson = SyncableEntity.buildSyncPayload(gson, ActionDevice.actionDeviceDao());
        JsonElement actionUsersJson = SyncableEntity.buildSyncPayload(gson, ActionUser.actionUserDao());
        JsonElement actionScenesJson = SyncableEntity.buildSyncPayload(gson, ActionScene.actionSceneDao());

        // Each line uses the non-short-circuit |=, so every addIfNotEmpty call runs and adds its
        // key even after hasItems is already true. With || the later tables would be left out of
        // root.
        boolean hasItems = false;

        JsonObject root = new JsonObject();
        // sectorsArray is the array with "is_deleted" already removed from each entry.
        hasItems |= addIfNotEmpty(root, "sectors", sectorsArray);
        hasItems |= addIfNotEmpty(root, "groups", groupsJson);
        hasItems |= addIfNotEmpty(root, "devices", devicesJson);
        hasItems |= addIfNotEmpty(root, "cct_application_presets", cctPresetsJson);
        hasItems |= addIfNotEmpty(root, "scenes", scenesJson);
        hasItems |= addIfNotEmpty(root, "timers", timersJson);
        hasItems |= addIfNotEmpty(root, "timer_settings", timerSettingsJson);
        hasItems |= addIfNotEmpty(root, "group_devices", groupDevicesJson);
        // This is the scene settings tree built above, which may also include unmodified rows when
        // a callback is set.
        hasItems |= addIfNotEmpty(root, "scene_settings", sceneSettingsJson);

        hasItems |= addIfNotEmpty(root, "switch_settings", switchSettingsJson);
        hasItems |= addIfNotEmpty(root, "pir_settings", pirSettingsJson);

        hasItems |= addIfNotEmpty(root, "device_pending_tasks", pendingTasksJson);
        // The four thermostat timer keys hold the hand-built DTO arrays, not the generic entity
        // serialization.
        hasItems |= addIfNotEmpty(root, "thermostat_timer_sets", thermostatTimerSetsJson);
        hasItems |= addIfNotEmpty(root, "thermostat_timers", thermostatTimersJson);
        hasItems |= addIfNotEmpty(root, "thermostat_timer_members", thermostatTimerMembersJson);
        hasItems |= addIfNotEmpty(root, "thermostat_timer_day_groups", thermostatTimerDayGroupsJson);
        hasItems |= addIfNotEmpty(root, "thermostat_settings", thermostatSettingsJson);
        hasItems |= addIfNotEmpty(root, "association_histories", associationHistoriesJson);

        hasItems |= addIfNotEmpty(root, "automation", automationJson);

        hasItems |= addIfNotEmpty(root, "triggers", triggersJson);
        hasItems |= addIfNotEmpty(root, "trigger_devices", triggerDevicesJson);
        hasItems |= addIfNotEmpty(root, "trigger_users", triggerUsersJson);

        hasItems |= addIfNotEmpty(root, "conditions", conditionsJson);
        hasItems |= addIfNotEmpty(root, "condition_devices", conditionDevicesJson);
        hasItems |= addIfNotEmpty(root, "condition_users", conditionUsersJson);

        hasItems |= addIfNotEmpty(root, "actions", actionsJson);
        hasItems |= addIfNotEmpty(root, "action_devices", actionDevicesJson);
        hasItems |= addIfNotEmpty(root, "action_users", actionUsersJson);
        hasItems |= addIfNotEmpty(root, "action_scenes", actionScenesJson);

        // Example: nothing is pending and resultCallback is null, so the method returns null. If
        // even one device is pending, or a callback is set, root is returned, possibly as {}.
        if (!hasItems && AppState.gatewayNetworkManager.resultCallback == null)
            return null;

        return root;
    }

    /**
     * Reads the newest row of each synced table and passes them all to
     * DataModelManager.computeLatestUpdate. The date it returns is stored as the last download,
     * and only if it is non-null and differs from the stored one. The NorreLin, NorreLinSetting
     * and Device rows are read through raw Room queries and mapped by hand. The rest come from DAO
     * "latest" methods.
     */
    public static void updateLastSyncDate() {
        DataModelManager database = DataModelManager.INSTANCE;
        Device device = null;

        // Most recently server-updated NorreLin row
        NorreLinDaoImpl norreLinDao = (NorreLinDaoImpl) database.norreLinDao();
        // The query has no bind arguments, hence 0. With "order by serverUpdatedAt desc limit 1"
        // the cursor holds at most one row: the one with the greatest serverUpdatedAt.
        RoomSQLiteQuery norreLinQuery = RoomSQLiteQuery.acquire("SELECT * From NorreLin order by serverUpdatedAt desc limit 1", 0);
        Cursor norreLinCursor = norreLinDao.database.query(norreLinQuery);
        SectorSchedule norreLin;
        try {
            // Every column index is resolved before the row is read. getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks any of these columns, even when the
            // table is empty.
            int createdAtColumn = norreLinCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = norreLinCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = norreLinCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = norreLinCursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = norreLinCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = norreLinCursor.getColumnIndexOrThrow("syncState");
            int uuidColumn = norreLinCursor.getColumnIndexOrThrow("uuid");
            int sectorIdColumn = norreLinCursor.getColumnIndexOrThrow("sectorId");
            int nameColumn = norreLinCursor.getColumnIndexOrThrow("name");
            int enabledColumn = norreLinCursor.getColumnIndexOrThrow("enabled");
            int slotColumn = norreLinCursor.getColumnIndexOrThrow("slot");
            int startMinColumn = norreLinCursor.getColumnIndexOrThrow("startMin");
            int startAfterColumn = norreLinCursor.getColumnIndexOrThrow("startAfter");
            int startSunriseColumn = norreLinCursor.getColumnIndexOrThrow("startSunrise");
            int endMinColumn = norreLinCursor.getColumnIndexOrThrow("endMin");
            int endAfterColumn = norreLinCursor.getColumnIndexOrThrow("endAfter");
            int endSunriseColumn = norreLinCursor.getColumnIndexOrThrow("endSunrise");
            int midnightStartColumn = norreLinCursor.getColumnIndexOrThrow("midnightStart");
            int midnightEndColumn = norreLinCursor.getColumnIndexOrThrow("midnightEnd");
            int endTimeColumn = norreLinCursor.getColumnIndexOrThrow("endTime");
            int endModeColumn = norreLinCursor.getColumnIndexOrThrow("endMode");
            int startTimeColumn = norreLinCursor.getColumnIndexOrThrow("startTime");
            int startModeColumn = norreLinCursor.getColumnIndexOrThrow("startMode");
            int weekdayColumn = norreLinCursor.getColumnIndexOrThrow("weekday");
            // An empty table leaves norreLin null, and it is passed to computeLatestUpdate as
            // null.
            if (norreLinCursor.moveToFirst()) {
                norreLin = new SectorSchedule();
                // The isNull check turns a SQL NULL into a null Long instead of the 0 that getLong
                // would return. fromTimestamp therefore gets null rather than the epoch.
                norreLin.createdAt = DbValueConverters.fromTimestamp(norreLinCursor.isNull(createdAtColumn) ? null
                        : Long.valueOf(norreLinCursor.getLong(createdAtColumn)));
                norreLin.updatedAt = DbValueConverters.fromTimestamp(norreLinCursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(norreLinCursor.getLong(updatedAtColumn)));
                norreLin.serverUpdatedAt = DbValueConverters.fromTimestamp(norreLinCursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(norreLinCursor.getLong(serverUpdatedAtColumn)));
                // The table's id column is written into serverId.
                norreLin.serverId = norreLinCursor.getLong(idColumn);
                norreLin.markDeleted = norreLinCursor.getInt(markDeletedColumn) != 0;
                norreLin.syncState = DbValueConverters.toSyncState(norreLinCursor.getInt(syncStateColumn));
                norreLin.uuid = norreLinCursor.getString(uuidColumn);
                norreLin.sectorId = norreLinCursor.getLong(sectorIdColumn);
                norreLin.name = norreLinCursor.getString(nameColumn);
                norreLin.enabled = norreLinCursor.getInt(enabledColumn) != 0;
                norreLin.slot = norreLinCursor.getInt(slotColumn);
                // startMin and endMin are the only nullable Integer fields in this mapping. The
                // other int columns fall back to getInt's result.
                norreLin.startMin = norreLinCursor.isNull(startMinColumn) ? null
                        : Integer.valueOf(norreLinCursor.getInt(startMinColumn));
                norreLin.startAfter = norreLinCursor.getInt(startAfterColumn) != 0;
                norreLin.startSunrise = norreLinCursor.getInt(startSunriseColumn) != 0;
                norreLin.endMin = norreLinCursor.isNull(endMinColumn) ? null
                        : Integer.valueOf(norreLinCursor.getInt(endMinColumn));
                norreLin.endAfter = norreLinCursor.getInt(endAfterColumn) != 0;
                norreLin.endSunrise = norreLinCursor.getInt(endSunriseColumn) != 0;
                norreLin.midnightStart = norreLinCursor.getString(midnightStartColumn);
                norreLin.midnightEnd = norreLinCursor.getString(midnightEndColumn);
                // Times are stored as strings and parsed with DateTimeConverter, unlike the
                // timestamp columns, which are stored as longs.
                norreLin.endTime = DateTimeConverter.parseDateTime(norreLinCursor.getString(endTimeColumn));
                norreLin.endMode = SectorSchedule.TimeMode.get(norreLinCursor.getInt(endModeColumn));
                norreLin.startTime = DateTimeConverter.parseDateTime(norreLinCursor.getString(startTimeColumn));
                norreLin.startMode = SectorSchedule.TimeMode.get(norreLinCursor.getInt(startModeColumn));
                norreLin.weekday = norreLinCursor.getInt(weekdayColumn);
            } else {
                norreLin = null;
            }
        } finally {
            // The finally block closes the cursor and releases the RoomSQLiteQuery back to Room's
            // shared pool, even when a column lookup or conversion throws.
            norreLinCursor.close();
            norreLinQuery.release();
        }

        // Most recently server-updated NorreLinSetting row
        NorreLinSettingDaoImpl norreLinSettingDao = (NorreLinSettingDaoImpl) database.norreLinSettingDao();
        // Same pattern as the NorreLin query: at most one row, chosen by the greatest
        // serverUpdatedAt.
        RoomSQLiteQuery norreLinSettingQuery = RoomSQLiteQuery.acquire("SELECT * From NorreLinSetting order by serverUpdatedAt desc limit 1", 0);
        Cursor norreLinSettingCursor = norreLinSettingDao.database.query(norreLinSettingQuery);
        NorreLinSetting norreLinSetting;
        try {
            int createdAtColumn = norreLinSettingCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = norreLinSettingCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = norreLinSettingCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = norreLinSettingCursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = norreLinSettingCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = norreLinSettingCursor.getColumnIndexOrThrow("syncState");
            int norreLinIdColumn = norreLinSettingCursor.getColumnIndexOrThrow("norreLinId");
            int deviceIdColumn = norreLinSettingCursor.getColumnIndexOrThrow("deviceId");
            int levelColumn = norreLinSettingCursor.getColumnIndexOrThrow("level");
            int powerColumn = norreLinSettingCursor.getColumnIndexOrThrow("power");
            int enabledColumn = norreLinSettingCursor.getColumnIndexOrThrow("enabled");
            int midnightLevelColumn = norreLinSettingCursor.getColumnIndexOrThrow("midnightLevel");
            int midnightPowerColumn = norreLinSettingCursor.getColumnIndexOrThrow("midnightPower");
            int midnightWarmWhiteColumn = norreLinSettingCursor.getColumnIndexOrThrow("midnightWarmWhite");
            int warmWhiteColumn = norreLinSettingCursor.getColumnIndexOrThrow("warmWhite");
            int circadianEnabledColumn = norreLinSettingCursor.getColumnIndexOrThrow("circadianEnabled");
            if (norreLinSettingCursor.moveToFirst()) {
                norreLinSetting = new NorreLinSetting();
                norreLinSetting.createdAt = DbValueConverters.fromTimestamp(norreLinSettingCursor.isNull(createdAtColumn) ? null
                        : Long.valueOf(norreLinSettingCursor.getLong(createdAtColumn)));
                norreLinSetting.updatedAt = DbValueConverters.fromTimestamp(norreLinSettingCursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(norreLinSettingCursor.getLong(updatedAtColumn)));
                norreLinSetting.serverUpdatedAt = DbValueConverters.fromTimestamp(norreLinSettingCursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(norreLinSettingCursor.getLong(serverUpdatedAtColumn)));
                norreLinSetting.serverId = norreLinSettingCursor.getLong(idColumn);
                norreLinSetting.markDeleted = norreLinSettingCursor.getInt(markDeletedColumn) != 0;
                norreLinSetting.syncState = DbValueConverters.toSyncState(norreLinSettingCursor.getInt(syncStateColumn));
                // norreLinId and deviceId are read as plain longs, with no null check.
                norreLinSetting.norreLinId = norreLinSettingCursor.getLong(norreLinIdColumn);
                norreLinSetting.deviceId = norreLinSettingCursor.getLong(deviceIdColumn);
                norreLinSetting.level = norreLinSettingCursor.getInt(levelColumn);
                // Power columns are stored as ints and mapped through
                // DbValueConverters.toPowerState.
                norreLinSetting.power = DbValueConverters.toPowerState(norreLinSettingCursor.getInt(powerColumn));
                norreLinSetting.enabled = norreLinSettingCursor.getInt(enabledColumn) != 0;
                norreLinSetting.midnightLevel = norreLinSettingCursor.getInt(midnightLevelColumn);
                norreLinSetting.midnightPower = DbValueConverters.toPowerState(norreLinSettingCursor.getInt(midnightPowerColumn));
                norreLinSetting.midnightWarmWhite = norreLinSettingCursor.getInt(midnightWarmWhiteColumn);
                norreLinSetting.warmWhite = norreLinSettingCursor.getInt(warmWhiteColumn);
                norreLinSetting.circadianEnabled = norreLinSettingCursor.getInt(circadianEnabledColumn) != 0;
            } else {
                norreLinSetting = null;
            }
        } finally {
            norreLinSettingCursor.close();
            norreLinSettingQuery.release();
        }

        // Most recently server-updated Device row
        DeviceDaoImpl deviceDao = (DeviceDaoImpl) database.deviceDao();
        // device was declared null at the top, so an empty Device table leaves it null for
        // computeLatestUpdate.
        RoomSQLiteQuery deviceQuery = RoomSQLiteQuery.acquire("SELECT * From Device order by serverUpdatedAt desc limit 1", 0);
        Cursor deviceCursor = deviceDao.database.query(deviceQuery);
        try {
            int createdAtColumn = deviceCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = deviceCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = deviceCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = deviceCursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = deviceCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = deviceCursor.getColumnIndexOrThrow("syncState");
            int broadcastNameColumn = deviceCursor.getColumnIndexOrThrow("broadcastName");
            int meshIdColumn = deviceCursor.getColumnIndexOrThrow("meshId");
            int uuidColumn = deviceCursor.getColumnIndexOrThrow("uuid");
            int deviceUuidColumn = deviceCursor.getColumnIndexOrThrow("deviceUuid");
            int nameColumn = deviceCursor.getColumnIndexOrThrow("name");
            int hashColumn = deviceCursor.getColumnIndexOrThrow("hash");
            int resetKeyColumn = deviceCursor.getColumnIndexOrThrow("resetKey");
            int deviceTypeColumn = deviceCursor.getColumnIndexOrThrow("deviceType");
            int firmwareVersionColumn = deviceCursor.getColumnIndexOrThrow("firmwareVersion");
            int countdownTimeColumn = deviceCursor.getColumnIndexOrThrow("countdownTime");
            int countdownEnabledColumn = deviceCursor.getColumnIndexOrThrow("countdownEnabled");
            int relayModeColumn = deviceCursor.getColumnIndexOrThrow("relayMode");
            int targetCountdownEnabledColumn = deviceCursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int cctApplicationColumn = deviceCursor.getColumnIndexOrThrow("cctApplication");
            int circadianEnabledColumn = deviceCursor.getColumnIndexOrThrow("circadianEnabled");
            int targetCircadianEnabledColumn = deviceCursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int sectorIdColumn = deviceCursor.getColumnIndexOrThrow("sectorId");
            int powerColumn = deviceCursor.getColumnIndexOrThrow("power");
            int levelColumn = deviceCursor.getColumnIndexOrThrow("level");
            int warmWhiteColumn = deviceCursor.getColumnIndexOrThrow("warmWhite");
            int targetPowerColumn = deviceCursor.getColumnIndexOrThrow("targetPower");
            int targetLevelColumn = deviceCursor.getColumnIndexOrThrow("targetLevel");
            int targetWarmWhiteColumn = deviceCursor.getColumnIndexOrThrow("targetWarmWhite");
            int retryCountColumn = deviceCursor.getColumnIndexOrThrow("retryCount");
            int lastResponseTimeColumn = deviceCursor.getColumnIndexOrThrow("lastResponseTime");
            int lastGwResponseTimeColumn = deviceCursor.getColumnIndexOrThrow("lastGwResponseTime");
            int lastSyncDateColumn = deviceCursor.getColumnIndexOrThrow("lastSyncDate");
            int ledTypeColumn = deviceCursor.getColumnIndexOrThrow("ledType");
            int timerToUpdateColumn = deviceCursor.getColumnIndexOrThrow("timerToUpdate");
            int isLiveColumn = deviceCursor.getColumnIndexOrThrow("isLive");
            int minLevelColumn = deviceCursor.getColumnIndexOrThrow("minLevel");
            int maxLevelColumn = deviceCursor.getColumnIndexOrThrow("maxLevel");
            int startUpLevelColumn = deviceCursor.getColumnIndexOrThrow("startUpLevel");
            int statusColumn = deviceCursor.getColumnIndexOrThrow("status");
            int qrCodeColumn = deviceCursor.getColumnIndexOrThrow("qrCode");
            int powerOnButtonIndexColumn = deviceCursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int smartPushButtonOptionColumn = deviceCursor.getColumnIndexOrThrow("smartPushButtonOption");
            int lastMotionDetectedColumn = deviceCursor.getColumnIndexOrThrow("lastMotionDetected");
            if (deviceCursor.moveToFirst()) {
                device = new Device();
                device.createdAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(createdAtColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(createdAtColumn)));
                device.updatedAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(updatedAtColumn)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(serverUpdatedAtColumn)));
                device.serverId = deviceCursor.getLong(idColumn);
                device.markDeleted = deviceCursor.getInt(markDeletedColumn) != 0;
                device.syncState = DbValueConverters.toSyncState(deviceCursor.getInt(syncStateColumn));
                device.broadcastName = deviceCursor.getString(broadcastNameColumn);
                device.meshId = deviceCursor.getInt(meshIdColumn);
                device.uuid = deviceCursor.getString(uuidColumn);
                device.deviceUuid = deviceCursor.getString(deviceUuidColumn);
                device.name = deviceCursor.getString(nameColumn);
                device.hash = deviceCursor.getInt(hashColumn);
                // resetKey is read as a raw blob without conversion.
                device.resetKey = deviceCursor.getBlob(resetKeyColumn);
                // deviceType, relayMode and status are stored as ints and mapped through their
                // enums' fromInt.
                device.deviceType = Device.DeviceType.fromInt(deviceCursor.getInt(deviceTypeColumn));
                device.firmwareVersion = deviceCursor.getString(firmwareVersionColumn);
                device.countdownTime = deviceCursor.getInt(countdownTimeColumn);
                device.countdownEnabled = deviceCursor.getInt(countdownEnabledColumn) != 0;
                device.relayMode = Device.RelayMode.fromInt(deviceCursor.getInt(relayModeColumn));
                device.targetCountdownEnabled = deviceCursor.getInt(targetCountdownEnabledColumn) != 0;
                device.cctApplication = deviceCursor.getInt(cctApplicationColumn);
                deviceCursor.getInt(circadianEnabledColumn);
                device.targetCircadianEnabled = deviceCursor.getInt(targetCircadianEnabledColumn) != 0;
                device.sectorId = deviceCursor.getLong(sectorIdColumn);
                device.power = DbValueConverters.toPowerState(deviceCursor.getInt(powerColumn));
                // Level and the target values are set through Device methods rather than direct
                // field writes, unlike the neighbouring columns.
                device.setLevel(deviceCursor.getInt(levelColumn));
                device.warmWhite = deviceCursor.getInt(warmWhiteColumn);
                device.setTargetPowerState(DbValueConverters.toPowerState(deviceCursor.getInt(targetPowerColumn)), false);
                device.setTargetLevel(deviceCursor.getInt(targetLevelColumn), false);
                device.setTargetWarmWhite(deviceCursor.getInt(targetWarmWhiteColumn), false);
                device.retryCount = deviceCursor.getInt(retryCountColumn);
                device.lastResponseTime = DbValueConverters.fromTimestamp(deviceCursor.isNull(lastResponseTimeColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(lastResponseTimeColumn)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(deviceCursor.isNull(lastGwResponseTimeColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(lastGwResponseTimeColumn)));
                device.lastSyncDate = DbValueConverters.fromTimestamp(deviceCursor.isNull(lastSyncDateColumn) ? null
                        : Long.valueOf(deviceCursor.getLong(lastSyncDateColumn)));
                device.ledType = DbValueConverters.toLedType(deviceCursor.getInt(ledTypeColumn));
                device.timerToUpdate = deviceCursor.getInt(timerToUpdateColumn);
                device.isLive = deviceCursor.getInt(isLiveColumn) != 0;
                device.minLevel = deviceCursor.getFloat(minLevelColumn);
                device.maxLevel = deviceCursor.getInt(maxLevelColumn);
                device.startUpLevel = deviceCursor.getFloat(startUpLevelColumn);
                device.status = Device.DeviceStatus.fromInt(deviceCursor.getInt(statusColumn));
                device.qrCode = deviceCursor.getString(qrCodeColumn);
                device.powerOnButtonIndex = deviceCursor.getInt(powerOnButtonIndexColumn);
                device.smartPushButtonOption = deviceCursor.getInt(smartPushButtonOptionColumn);
                // lastMotionDetected is stored as a string and parsed with DateConverter, while
                // the other dates here are long timestamps.
                device.lastMotionDetected = DateConverter.parseDate(deviceCursor.getString(lastMotionDetectedColumn));
            }
        } finally {
            // Closes and releases in finally, as for the two queries above.
            deviceCursor.close();
            deviceQuery.release();
        }

        // The remaining tables use DAO methods that return their newest row. Each result is handed
        // to computeLatestUpdate as it comes back.
        Group group = database.groupDao().findLatestServerUpdated();
        GroupDevice groupDevice = database.groupDeviceDao().getLatestUpdated();
        Scene scene = database.sceneDao().getLatestServerUpdated();
        SceneSetting sceneSetting = database.sceneSettingDao().getLatest();
        Household household = database.sectorDao().getLatestServerUpdated();
        ThermostatTimer2 timer = database.timerDao().getLatestTimer();
        TimerSetting timerSetting = database.timerSettingDao().findLatest();
        Account sectorMember = database.sectorMemberDao().findLatestUpdated();
        SectorMemberGroup sectorMemberGroup = database.sectorMemberGroupDao().getLatest();
        ButtonConfig switchSetting = database.switchSettingDao().getLatest();
        database.pirSettingDao().getLatest();
        ThermostatTimerSet2 thermostatTimerSet = database.thermostatTimerSetDao().findLatest();
        ThermostatTimer thermostatTimer = database.thermostatTimerDao().getLatestTimer();
        ThermostatTimerDayGroup thermostatTimerDayGroup = database.thermostatTimerDayGroupDao().getLatest();
        ThermostatTimerMember thermostatTimerMember = database.thermostatTimerMemberDao().getLatest();
        ThermostatTimerSet automation = database.automationDao().findLatest();
        Trigger trigger = database.triggerDao().getLatest();
        TriggerDevice triggerDevice = database.triggerDeviceDao().findLatest();
        TriggerUser triggerUser = database.triggerUserDao().getLatest();
        Condition condition = database.conditionDao().getLatestServerUpdated();
        ConditionDevice conditionDevice = database.conditionDeviceDao().getLatest();
        ConditionUser conditionUser = database.conditionUserDao().findLatest();

        // The arguments are positional, so their order has to match the parameter list of
        // computeLatestUpdate. The four action rows are fetched inline here rather than stored in
        // locals first.
        Date latest = database.computeLatestUpdate(
                norreLin,
                norreLinSetting,
                device,
                group,
                groupDevice,
                scene,
                sceneSetting,
                household,
                sectorMember,
                timer,
                timerSetting,
                sectorMemberGroup,
                switchSetting,
                thermostatTimerSet,
                thermostatTimer,
                thermostatTimerDayGroup,
                thermostatTimerMember,
                automation,
                database.actionDao().findLatestByServerUpdatedAt(),
                database.actionDeviceDao().findLatest(),
                database.actionUserDao().getLatest(),
                database.actionSceneDao().getLatest(),
                condition,
                conditionDevice,
                conditionUser,
                trigger,
                triggerDevice,
                triggerUser);

        // The stored date is read before the null check, but it is used only when latest is
        // non-null.
        Date last = AppPreferences.instance.getLastDownload();

        // When computeLatestUpdate yields null, the stored last-download date is left as it was.
        if (latest == null) {
            return;
        }

        // The preference is written only when the date changes. Example: stored null and latest
        // set means a write; stored equal to latest means no write. An earlier latest than the
        // stored date is written too, because only inequality is tested.
        if (last == null || latest.compareTo(last) != 0) {
            AppPreferences.instance.setLastDownload(latest);
        }
    }
}
