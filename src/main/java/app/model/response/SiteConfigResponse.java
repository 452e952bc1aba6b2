/*
 * Carries a site's configuration as flat lists of gateways, devices, sectors, groups, automations,
 * thermostat timers and many link records, on top of the inherited status and description. Every
 * field is a public list marked @Expose, and most carry a SerializedName that sets the snake_case
 * key clients read. Each JSON key must stay unique across this class and BaseResponse, because
 * Gson rejects a class that declares two fields with the same JSON name. SyncResponse,
 * FullSyncResponse and ConfigSnapshotResponse inherit every field unchanged.
 */
package app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.db.entity.Household;
import app.automation.dto.ActionEmailEntity;
import app.automation.dto.SectorTimerSetEntity;
import app.automation.dto.DeviceSectorTimerSetEntity;
import app.automation.dto.SectorEntity;
import app.automation.dto.SectorLinkEntity;
import app.automation.dto.DeviceSectorSlotEntity;
import app.automation.dto.TriggerActionDto;
import app.automation.dto.TriggerEmailDto;
import app.automation.dto.AutomationDto;
import app.automation.dto.ConditionDto;
import app.automation.dto.ConditionEmailDto;
import app.automation.dto.ScheduleAutomationDto;
import app.automation.dto.DeviceDto;
import app.automation.dto.ScheduleDeviceDto;
import app.automation.dto.GroupPhotoRecord;
import app.automation.dto.GroupDeviceLink;
import app.automation.dto.DeviceSectorLink;
import app.automation.dto.SlotLink;
import app.automation.dto.SectorOwnedRecord;
import app.automation.dto.EmailGroupSectorRecord;
import app.automation.dto.SceneRecord;
import app.automation.dto.DeviceRecord;
import app.automation.dto.GroupSectorLink;
import app.automation.dto.LocationDto;
import app.automation.dto.SectorCircadianDto;
import app.automation.dto.ActionAutomationEntity;
import app.automation.dto.SectorSlotDto;
import app.automation.dto.SectorScheduleEntity;
import app.automation.dto.DeviceSectorSlotAstroEntity;
import app.automation.dto.CircadianDto;
import app.automation.dto.DeviceLocationDto;
import app.automation.dto.SectorTimerSetLink;
import app.automation.dto.DeviceActionEntity;
import app.automation.dto.GroupSlotActionEntity;
import app.db.entity.DeviceInfo;
import app.db.entity.Gateway;

public class SiteConfigResponse extends BaseResponse {
    /**
     * Serialized under the key gateway, singular, even though it holds a list. No SerializedName
     * is set, so renaming this field also renames the JSON key.
     */
    @Expose
    public List<Gateway> gateway;

    @Expose
    public List<DeviceDto> devices;

    @Expose
    public List<Household> sectors;

    /**
     * groups, scenes, devices, sectors and timers likewise take their JSON keys from the field
     * names, so renaming any of them changes the output.
     */
    @Expose
    public List<GroupPhotoRecord> groups;

    @Expose
    public List<GroupSectorLink> scenes;

    @Expose
    @SerializedName("automations")
    public List<LocationDto> automations;

    @Expose
    @SerializedName("circadians")
    public List<SectorCircadianDto> circadians;

    @Expose
    @SerializedName("conditions")
    public List<ScheduleAutomationDto> conditions;

    @Expose
    @SerializedName("triggers")
    public List<AutomationDto> triggers;

    @Expose
    @SerializedName("actions")
    public List<ActionAutomationEntity> actions;

    @Expose
    public List<SectorLinkEntity> timers;

    /**
     * The key members differs from the field name sectorMembers, and only the SerializedName value
     * appears on the wire.
     */
    @Expose
    @SerializedName("members")
    public List<SectorOwnedRecord> sectorMembers;

    @Expose
    @SerializedName("member_groups")
    public List<EmailGroupSectorRecord> sectorMemberGroups;

    /**
     * The field keeps the upper-case PIRSettings spelling, but only pir_settings appears in the
     * JSON.
     */
    @Expose
    @SerializedName("pir_settings")
    public List<DeviceSectorLink> PIRSettings;

    @Expose
    @SerializedName("circadian_settings")
    public List<SectorSlotDto> circadianDevices;

    @Expose
    @SerializedName("scene_settings")
    public List<SlotLink> sceneSettings;

    @Expose
    @SerializedName("timer_settings")
    public List<DeviceSectorSlotEntity> timerSettings;

    @Expose
    @SerializedName("astro_clocks")
    public List<SectorScheduleEntity> astroClocks;

    /**
     * Emitted as astro_clock_settings, and the field name norreLinSettings never appears in the
     * output.
     */
    @Expose
    @SerializedName("astro_clock_settings")
    public List<DeviceSectorSlotAstroEntity> norreLinSettings;

    @Expose
    @SerializedName("circadian_mode_settings")
    public List<CircadianDto> circadianModeSettings;

    @Expose
    @SerializedName("trigger_users")
    public List<TriggerEmailDto> triggerUsers;

    @Expose
    @SerializedName("action_users")
    public List<ActionEmailEntity> actionUsers;

    @Expose
    @SerializedName("cct_application_presets")
    public List<DeviceLocationDto> cctApplicationPresets;

    /**
     * Firmware entries use the entity type DeviceInfo directly, under the key firmwares.
     */
    @Expose
    @SerializedName("firmwares")
    public List<DeviceInfo> firmwareInfos;

    @Expose
    @SerializedName("condition_users")
    public List<ConditionEmailDto> conditionUsers;

    @Expose
    @SerializedName("thermostat_timers")
    public List<SectorTimerSetEntity> thermostatTimers;

    @Expose
    @SerializedName("thermostat_timer_day_groups")
    public List<SectorTimerSetLink> thermostatTimerDayGroups;

    @Expose
    @SerializedName("thermostat_timer_sets")
    public List<SectorEntity> thermostatTimerSets;

    @Expose
    @SerializedName("thermostat_timer_members")
    public List<DeviceSectorTimerSetEntity> thermostatTimerMembers;

    @Expose
    @SerializedName("thermostat_settings")
    public List<DeviceRecord> thermostatSettings;

    @Expose
    @SerializedName("group_devices")
    public List<GroupDeviceLink> groupDevices;

    @Expose
    @SerializedName("switch_settings")
    public List<SceneRecord> switchSettings;

    @Expose
    @SerializedName("action_devices")
    public List<DeviceActionEntity> actionDevices;

    @Expose
    @SerializedName("action_scenes")
    public List<GroupSlotActionEntity> actionScenes;

    /**
     * Each list starts as null until something assigns it. With default Gson settings a null field
     * is omitted, and it is written as null only when serializeNulls is enabled.
     */
    @Expose
    @SerializedName("device_pending_tasks")
    public List<ScheduleDeviceDto> devicePendingTasks;

    @Expose
    @SerializedName("trigger_devices")
    public List<TriggerActionDto> triggerDevices;

    @Expose
    @SerializedName("condition_devices")
    public List<ConditionDto> conditionDevices;
}
