/*
 * Builds and registers the ordered list of settings tasks needed to bring one mesh device back in
 * line with its stored configuration. Two kinds of input choose the tasks: a bit mask of pending
 * flags and the device's capability checks. Full mode works the mask out from the device type and
 * resends every applicable setting. Partial mode reuses the mask stored in the device's
 * DeviceStatus record and only retries settings reported as failed. register() stores the mask in
 * that record and, in Full mode, marks each setting the task list will resend as failed before
 * handing over to the parent job.
 */
package app.control.job.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import com.sgas.leddimapp.R;
import app.mesh.sync.IdValue;
import app.mesh.sync.MeshCache;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.DeviceStatus;
import app.db.entity.GroupDevice;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;

/**
 * Each TaskEntry built with a flag argument carries that bit of pendingFlags, for example
 * "Pairing" with 0x2 and "Association" with 0x10000. Entries without a flag, such as "Groups" or
 * "Away", are chosen only by capability checks or failed-setting checks.
 */
public class DeviceSettingsJob extends PendingTaskJob {
    public enum Mode {
        Full, Partial
    }

    /**
     * Read by computeFlags and register(), so it must be set before either of them runs.
     */
    public Mode mode;

    /**
     * The order of assignments matters: computeFlags reads this.mode and this.device.serverId, so
     * both must be set before pendingFlags is computed.
     */
    public DeviceSettingsJob(Context context, Device device, int slot, Mode mode) {
        this.context = context;
        this.device = device;
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, slot);
        this.slot = slot;
        this.mode = mode;

        pendingFlags = computeFlags(device);

        List<TaskEntry> tasks = new ArrayList<>();
        // The flagged tasks ahead of the mode split appear in both modes whenever their bit is
        // set, always in this order: Association, Unpair, Pairing, Device Mode, Countdown Timer,
        // Master Function.
        if((pendingFlags & 0x10000) > 0)
            tasks.add(new TaskEntry("Association", context.getString(R.string.association), 0x10000));

        if((pendingFlags & 0x1) > 0)
            tasks.add(new TaskEntry("Unpair", context.getString(R.string.unpair), 0x1));

        if((pendingFlags & 0x2) > 0)
            tasks.add(new TaskEntry("Pairing", context.getString(R.string.pairing), 0x2));

        if((pendingFlags & 0x800) > 0)
            tasks.add(new TaskEntry("Device Mode", context.getString(R.string.device_mode), 0x800));

        if((pendingFlags & 0x1000) > 0)
            tasks.add(new TaskEntry("Countdown Timer", context.getString(R.string.title_countdown_timer), 0x1000));

        if((pendingFlags & 0x400) > 0)
            tasks.add(new TaskEntry("Master Function", context.getString(R.string.master_function), 0x400));

        // Full mode adds the unflagged tasks from device capabilities. For Startup Levels, Astro
        // clock and Thermostat Settings it still tests the mask, which computeFlags filled from
        // the same device.
        if(mode == Mode.Full) {
            if(device.isLevelControllable() && !device.deviceType.isGen1())
                tasks.add(new TaskEntry("Groups", context.getString(R.string.groups)));

            if((pendingFlags & 0x4) > 0)
                tasks.add(new TaskEntry("Startup Levels", context.getString(R.string.trimming_levels), 0x4));

            if(device.isNotSmartSwitch())
                tasks.add(new TaskEntry("Away", context.getString(R.string.away)));

            if(device.isNotSmartSwitch() && !device.deviceType.isGen1())
                tasks.add(new TaskEntry("Scenes", context.getString(R.string.scenes)));

            // Pulse Mode is tied to isOnOffPill here, not to its bit. computeFlags in Full mode
            // sets 0x8000 under the same condition, so the task and the bit agree.
            if(device.isOnOffPill())
                tasks.add(new TaskEntry("Pulse Mode", context.getString(R.string.relay_pulse_mode), 0x8000));

            if(device.isPowerReportableDevice())
                tasks.add(new TaskEntry("Timers", context.getString(R.string.timers)));

            if((pendingFlags & 0x80) > 0)
                tasks.add(new TaskEntry("Astro clock", context.getString(R.string.astro_clock), 0x80));

            if(device.isTunableWhiteDevice())
                tasks.add(new TaskEntry("Circadian", context.getString(R.string.circadian)));

            if(device.isSceneSwitchDevice())
                tasks.add(new TaskEntry("Button settings", context.getString(R.string.button_settings)));

            if((pendingFlags & 0x2000) > 0)
                tasks.add(new TaskEntry("Thermostat Settings", context.getString(R.string.thermostat_setting), 0x2000));

            if(Device.isThermostatType(device.deviceType))
                tasks.add(new TaskEntry("Thermostat timer", context.getString(R.string.thermostat_timer)));
        } else {
            // Partial mode adds an unflagged task only when DataModelManager reports a failed
            // setting of that kind. With a stored mask of 0 and no failed settings, the list ends
            // up empty.
            if(DataModelManager.hasFailedGroupSettings(device))
                tasks.add(new TaskEntry("Groups", context.getString(R.string.groups)));

            if((pendingFlags & 0x4) > 0)
                tasks.add(new TaskEntry("Startup Levels", context.getString(R.string.trimming_levels), 0x4));

            if(DataModelManager.hasFailedAwaySettings(device))
                tasks.add(new TaskEntry("Away", context.getString(R.string.away)));

            if(DataModelManager.hasFailedSceneSettings(device))
                tasks.add(new TaskEntry("Scenes", context.getString(R.string.scenes)));

            if((pendingFlags & 0x8000) > 0)
                tasks.add(new TaskEntry("Pulse Mode", context.getString(R.string.relay_pulse_mode), 0x8000));

            if(DataModelManager.hasFailedTimerSettings(device))
                tasks.add(new TaskEntry("Timers", context.getString(R.string.timers)));

            if((pendingFlags & 0x80) > 0)
                tasks.add(new TaskEntry("Astro clock", context.getString(R.string.astro_clock), 0x80));

            if(DataModelManager.hasFailedCircadianSettings(device))
                tasks.add(new TaskEntry("Circadian", context.getString(R.string.circadian)));

            if(DataModelManager.hasFailedButtonSettings(device))
                tasks.add(new TaskEntry("Button settings", context.getString(R.string.button_settings)));

            if((pendingFlags & 0x2000) > 0)
                tasks.add(new TaskEntry("Thermostat Settings", context.getString(R.string.thermostat_setting), 0x2000));

            if(DataModelManager.hasFailedThermostatTimerSettings(device))
                tasks.add(new TaskEntry("Thermostat timer", context.getString(R.string.thermostat_timer)));
        }

        // The finished list replaces the inherited jobs field in one assignment.
        jobs = tasks;

    }

    @Override
    public long register() {
        // The marking below runs only while the job is still in the Created state. The
        // smart-switch event and super.register() at the end run in every state.
        if(state == JobState.Created) {
            // Reuses the device's existing DeviceStatus record when there is one, so each device
            // keeps a single record, keyed by serverId.
            DeviceStatus deviceTask = DataModelManager.INSTANCE.getDevicePendingTaskDao().getPendingTaskByDeviceId(device.serverId);
            if(deviceTask == null) {
                deviceTask = new DeviceStatus();
                deviceTask.deviceId = device.serverId;
            }
            // Overwrites any earlier mask with this job's flags and flags the record for sync.
            deviceTask.pendingTasks = pendingFlags;
            deviceTask.setSyncAction(SyncableEntity.SyncAction.Sync);

            if(mode == Mode.Full) {
                // Same condition as the Full-mode Groups task. Every non-master group membership
                // is marked failed and persisted; master memberships stay as they are.
                if(device.isLevelControllable() && !device.deviceType.isGen1()) {
                    // Fail deferred parameters (group membership, scene membership)
                    List<GroupDevice> groupDevices = DataModelManager.INSTANCE.getGroupDeviceDao().getByDevice(device.serverId);
                    for(GroupDevice gd : groupDevices) {
                        if(!gd.isMaster) {
                            gd.settingFailed = true;
                            gd.persist();
                        }
                    }
                }

                // Same condition as the Away task. Only the setting for the account's ungrouped
                // scene (sector of the current account member, slot 0) is marked, and only if one
                // exists.
                if(device.isNotSmartSwitch()) {
                    SceneSetting setting;
                    TimestampedEntity account = DataModelManager.INSTANCE.getCurrentAccountMember();
                    TimestampedEntity ungrouped = DataModelManager.INSTANCE.getSceneDao().getUngroupedBySectorAndSlot(account.serverId, 0);
                    setting = DataModelManager.INSTANCE.getSceneSettingDao().getBySceneIdAndDeviceIdOrNull(ungrouped.serverId, device.serverId);
                    if(setting != null) {
                        setting.settingFailed = true;
                        setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                // Same condition as the Scenes task. This covers every scene setting of the device
                // except the ungrouped one handled just above, so the two blocks do not both mark
                // the same setting.
                if(device.isNotSmartSwitch() && !device.deviceType.isGen1()) {
                    TimestampedEntity account = DataModelManager.INSTANCE.getCurrentAccountMember();
                    List<SceneSetting> sceneSettings = DataModelManager.INSTANCE.getSceneSettingDao().getByDeviceId(device.serverId);
                    TimestampedEntity ungrouped = DataModelManager.INSTANCE.getSceneDao().getUngroupedBySectorAndSlot(account.serverId, 0);
                    for(SceneSetting s : sceneSettings) {
                        // The null test must come first: calling longValue() on a null sceneId
                        // would throw. A setting without a scene counts as not ungrouped, so it is
                        // marked.
                        if(null == s.sceneId || ungrouped.serverId != s.sceneId.longValue()) {
                            s.settingFailed = true;
                            s.setSyncAction(SyncableEntity.SyncAction.Sync);

                        }
                    }
                }

                // Timer settings are persisted one by one, while the other blocks only set the
                // Sync action.
                if(device.isPowerReportableDevice()) {
                    List<TimerSetting> timers = DataModelManager.INSTANCE.getTimerSettingDao().findByDeviceId(device.serverId);
                    for(TimerSetting t : timers) {
                        t.settingFailed = true;
                        t.persist();
                    }
                }

                if(device.isTunableWhiteDevice()) {
                    DeviceSetting setting = DataModelManager.INSTANCE.getCircadianSettingDao().getByDeviceId(device.serverId);
                    if(setting != null) {
                        setting.settingFailed = true;
                        setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                if(device.isSceneSwitchDevice()) {
                    for(ButtonConfig cfg : DataModelManager.INSTANCE.getSwitchSettingDao().getByDeviceId(device.serverId)) {
                        cfg.settingFailed = true;
                        cfg.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                // Only the first enabled thermostat timer member is marked. If none is enabled,
                // nothing is changed.
                if(Device.isThermostatType(device.deviceType)) {
                    ThermostatTimerMember thermostatTimerMember = null;
                    for(ThermostatTimerMember m : ThermostatTimerMember.getMemberDao().getByDeviceId(device.serverId))
                        if(m.enabled) {
                            thermostatTimerMember = m;
                            break;
                        }
                    if(thermostatTimerMember != null) {
                        thermostatTimerMember.settingFailed = true;
                        thermostatTimerMember.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }
            }
        }

        // Smart switch devices announce their mesh id on the event bus on every register call,
        // whatever the job state.
        if(device.isSmartSwitchType())
            app.eventbus.EventBus.getDefault().post(new IdValue(device.meshId));

        return super.register();
    }

    /**
     * Full mode builds the mask from scratch, keeping only the association bit from the stored
     * record. Partial mode returns the stored mask unchanged, or 0 if there is no record.
     */
    @Override
    public int computeFlags(Device device) {
        if(mode == Mode.Full) {
            int flags = 0;

            DeviceStatus deviceTask = DataModelManager.INSTANCE.getDevicePendingTaskDao().getPendingTaskByDeviceId(this.device.serverId);
            // The association bit carries over from an earlier run when it is still set in the
            // stored record.
            boolean association = (deviceTask != null && (deviceTask.pendingTasks & 0x10000) > 0);

            // Gen1 devices start from 0, so they never get Unpair, Pairing or Association. Other
            // devices always get Pairing, plus Association when it was pending, otherwise Unpair.
            // Example: a non-Gen1 device with no stored bit and no further capability gives 0x1 |
            // 0x2 = 0x3, which yields the Unpair and Pairing tasks.
            if(!device.deviceType.isGen1()) {
                if(association)
                    flags = 0x10000 | 0x2;
                else
                    flags = 0x1 | 0x2;
            }

            // Each capability test below ORs in one bit. The tests do not exclude each other, so
            // several bits can add up.
            if(device.isDin1000OrSmartFloor())
                flags |= 0x800;

            if(device.isRelayOutputDevice())
                flags |= 0x1000;

            if(device.isSmartPush())
                flags |= 0x400;

            if(Device.isThermostatType(device.deviceType))
                flags |= 0x2000;

            if(device.isCountdownSupported())
                flags |= 0x80;

            if(device.isDinOrPushDevice())
                flags |= 0x4;

            if(device.isOnOffPill())
                flags |= 0x8000;

            return flags;
        } else {
            DeviceStatus deviceTask = DataModelManager.INSTANCE.getDevicePendingTaskDao().getPendingTaskByDeviceId(this.device.serverId);
            if(deviceTask != null)
                return deviceTask.pendingTasks;
            else
                return 0;
        }
    }

}
