/*
 * Gathers one automation's trigger, conditions and actions, plus the device, user and scene rows
 * linked to each, from local DAOs, maps every row to its DTO and posts the lot as one JSON object
 * to gwapi/upload-automation. Everything is keyed by request.serverId, and child rows are looked
 * up by each parent's own serverId. The JSON is assembled synchronously inside run(), and only the
 * network result arrives later through the callback. On success it posts EmptyEventF and calls
 * requestDownload on the same NetworkManager; on failure it logs and posts MessageFailureEvent
 * carrying the exception.
 */
package app.net.response;

import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.automation.dto.ActionAutomationEntity;
import app.automation.dto.ActionEmailEntity;
import app.automation.dto.AutomationDto;
import app.automation.dto.ConditionDto;
import app.automation.dto.ConditionEmailDto;
import app.automation.dto.DeviceActionEntity;
import app.automation.dto.GroupSlotActionEntity;
import app.automation.dto.LocationDto;
import app.automation.dto.ScheduleAutomationDto;
import app.automation.dto.TriggerActionDto;
import app.automation.dto.TriggerEmailDto;
import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.ActionScene;
import app.db.entity.ActionUser;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.ConditionUser;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;
import app.db.entity.TriggerUser;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class AutomationUploadTask implements Runnable {
    public final NetworkManager networkManager;
    /**
     * Source of the serverId used for every lookup below, and the entity sent as the top-level
     * automation through a LocationDto.
     */
    public final ThermostatTimerSet request;

    public AutomationUploadTask(NetworkManager networkManager, ThermostatTimerSet request) {
        this.networkManager = networkManager;
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // One Gson instance from NetworkManager.createGson is shared by every toJsonEntity and
        // toJsonList call below, so all sections serialize with the same configuration.
        Gson gson = NetworkManager.createGson();
        // Only the active trigger is looked up and it may be null; in that case the trigger device
        // and user lists stay empty and the triggers section is built from no entries.
        Trigger trigger = Trigger.triggerDao().getActiveByAutomationId(request.serverId);
        List<Condition> conditions = Condition.conditionDao().getByAutomationId(request.serverId);
        List<Action> actions = Action.getRepository().findByAutomationId(request.serverId);

        // All link lists start empty so every JSON section is still produced when there is no
        // trigger, no condition or no action. The trigger branch replaces two of these references,
        // while the loops below append to the others.
        List<TriggerDevice> triggerDevices = new ArrayList<>();
        List<TriggerUser> triggerUsers = new ArrayList<>();
        List<ConditionDevice> conditionDevices = new ArrayList<>();
        List<ConditionUser> conditionUsers = new ArrayList<>();
        List<ActionDevice> actionDevices = new ArrayList<>();
        List<ActionUser> actionUsers = new ArrayList<>();
        List<ActionScene> actionScenes = new ArrayList<>();

        if (trigger != null) {
            triggerDevices = TriggerDevice.triggerDao().findByTriggerId(trigger.serverId);
            triggerUsers = TriggerUser.triggerUserDao().getByTriggerId(trigger.serverId);
        }

        if (conditions.size() > 0) {
            // Rows for every condition are concatenated into one flat list in condition order. For
            // example, two conditions with 2 and 3 devices give 5 conditionDevices with no
            // grouping per condition.
            for (Condition condition : conditions) {
                conditionDevices.addAll(ConditionDevice.conditionDeviceDao().getByConditionId(condition.serverId));
                conditionUsers.addAll(ConditionUser.conditionUserDao().findByConditionId(condition.serverId));
            }
        }

        if (actions.size() > 0) {
            for (Action action : actions) {
                actionDevices.addAll(ActionDevice.actionDeviceDao().findByActionId(action.serverId));
                // Action users come from getActiveByActionId, whereas devices and scenes use the
                // other queries named here, so the three lists may be filtered differently.
                actionUsers.addAll(ActionUser.actionUserDao().getActiveByActionId(action.serverId));
                actionScenes.addAll(ActionScene.actionSceneDao().getByActionId(action.serverId));
            }
        }

        // The single trigger becomes a list of zero or one element so it serializes through
        // toJsonList like every other section. Each list below is mapped one-to-one to its DTO
        // type, keeping source order.
        List<AutomationDto> automationDtos = new ArrayList<>();
        if (trigger != null) {
            automationDtos.add(new AutomationDto(trigger));
        }
        List<TriggerActionDto> triggerDeviceDtos = new ArrayList<>();
        for (TriggerDevice triggerDevice : triggerDevices) {
            triggerDeviceDtos.add(new TriggerActionDto(triggerDevice));
        }
        List<TriggerEmailDto> triggerUserDtos = new ArrayList<>();
        for (TriggerUser triggerUser : triggerUsers) {
            triggerUserDtos.add(new TriggerEmailDto(triggerUser));
        }
        List<ScheduleAutomationDto> conditionDtos = new ArrayList<>();
        for (Condition condition : conditions) {
            conditionDtos.add(new ScheduleAutomationDto(condition));
        }
        List<ConditionDto> conditionDeviceDtos = new ArrayList<>();
        for (ConditionDevice conditionDevice : conditionDevices) {
            conditionDeviceDtos.add(new ConditionDto(conditionDevice));
        }
        List<ConditionEmailDto> conditionUserDtos = new ArrayList<>();
        for (ConditionUser conditionUser : conditionUsers) {
            conditionUserDtos.add(new ConditionEmailDto(conditionUser));
        }
        List<ActionAutomationEntity> actionDtos = new ArrayList<>();
        for (Action action : actions) {
            actionDtos.add(new ActionAutomationEntity(action));
        }
        List<DeviceActionEntity> actionDeviceDtos = new ArrayList<>();
        for (ActionDevice actionDevice : actionDevices) {
            actionDeviceDtos.add(new DeviceActionEntity(actionDevice));
        }
        List<ActionEmailEntity> actionUserDtos = new ArrayList<>();
        for (ActionUser actionUser : actionUsers) {
            actionUserDtos.add(new ActionEmailEntity(actionUser));
        }
        List<GroupSlotActionEntity> actionSceneDtos = new ArrayList<>();
        for (ActionScene actionScene : actionScenes) {
            actionSceneDtos.add(new GroupSlotActionEntity(actionScene));
        }

        // Only the automation itself goes through toJsonEntity as a single element; all the other
        // sections are arrays built by toJsonList.
        JsonElement automation = SyncableEntity.toJsonEntity(gson, new LocationDto(request));
        JsonElement triggers = SyncableEntity.toJsonList(gson, automationDtos);
        JsonElement triggerDevice = SyncableEntity.toJsonList(gson, triggerDeviceDtos);
        JsonElement triggerUser = SyncableEntity.toJsonList(gson, triggerUserDtos);
        JsonElement conditionList = SyncableEntity.toJsonList(gson, conditionDtos);
        JsonElement conditionDeviceList = SyncableEntity.toJsonList(gson, conditionDeviceDtos);
        JsonElement conditionUserList = SyncableEntity.toJsonList(gson, conditionUserDtos);
        JsonElement actionList = SyncableEntity.toJsonList(gson, actionDtos);
        JsonElement actionDeviceList = SyncableEntity.toJsonList(gson, actionDeviceDtos);
        JsonElement actionUserList = SyncableEntity.toJsonList(gson, actionUserDtos);
        JsonElement actionSceneList = SyncableEntity.toJsonList(gson, actionSceneDtos);

        JsonObject json = new JsonObject();
        // Common parameters are added first. A later add with the same key replaces the existing
        // member in a JsonObject, so none of the section keys below may collide with them.
        networkManager.addCommonParams(json);

        // These key names form the request body that upload-automation receives; renaming one
        // changes the wire format.
        json.add("automation", automation);
        json.add("triggers", triggers);
        json.add("trigger_devices", triggerDevice);
        json.add("trigger_users", triggerUser);
        json.add("conditions", conditionList);
        json.add("condition_devices", conditionDeviceList);
        json.add("condition_users", conditionUserList);
        json.add("actions", actionList);
        json.add("action_devices", actionDeviceList);
        json.add("action_users", actionUserList);
        json.add("action_scenes", actionSceneList);

        String logMessage = "upload automation: " + json;

        // baseUrl is concatenated without a separator, so it must already end with one for the
        // path to be well formed.
        String url = new StringBuilder().append(networkManager.baseUrl).append("gwapi/upload-automation").toString();
        // POST with the assembled JSON; the callback receives either a result or a non-null
        // exception, and only the exception decides which branch runs.
        networkManager.request(Request.Method.POST, url, json, true, BaseResponse.class, new NetworkManager.ResultCallback() {
            @Override
            public void onResult(Object r, Exception e) {
                BaseResponse response = (BaseResponse) r;
                // On success, listeners first get an empty event, then a download from the server
                // is requested.
                if (e == null) {
                    EventBus.getDefault().post(new EmptyEventF());
                    networkManager.requestDownload();
                } else {
                    // On failure the same exception is logged and forwarded in
                    // MessageFailureEvent, and no download is requested.
                    Log.e("NetworkManager", "upload automation failed", e);
                    EventBus.getDefault().post(new MessageFailureEvent(e));
                }
            }
        });
    }
}
