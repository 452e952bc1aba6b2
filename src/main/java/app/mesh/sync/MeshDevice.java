/*
 * Represents one mesh node and keeps its live state in step with its database Device. The
 * constructor and updateFromDevice copy database fields into the inherited state. handleResponse
 * gives each incoming reply to the current task first, then parses the opcodes that are still
 * unhandled, writes the results into state and entities, and posts EventBus events. The send and
 * set methods each build one MeshTask, queue it at high priority and return its taskId. The dimmer
 * and thermostat setters first update state, push referenceTime eight seconds ahead, notify the
 * observing groups and post a TaskIdHolder. observers and referenceTime get their values only in
 * reset(), not in field initialisers or the constructor body.
 */
package app.mesh.sync;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

import app.control.HeatingMode;
import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.ColorDevice;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.DinDevice;
import app.core.SetPositionCommand;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.mesh.task.ApplyTimerTask;
import app.mesh.task.ButtonClearTask;
import app.mesh.task.ButtonConfigTask;
import app.mesh.task.CommandTask;
import app.mesh.task.DelayTask2;
import app.mesh.task.DeviceCommandTask;
import app.mesh.task.DeviceSetTask;
import app.mesh.task.DeviceSwitchTask;
import app.mesh.task.GroupSetTask;
import app.mesh.task.GroupTask;
import app.mesh.task.HeatThresholdTask;
import app.mesh.task.MarkSyncedTask;
import app.mesh.task.MeshTask;
import app.mesh.task.ModeTask;
import app.mesh.task.PairUnassociatedTask;
import app.mesh.task.PresetLevelTask;
import app.mesh.task.PulseSceneTask;
import app.mesh.task.RequestStatusTask;
import app.mesh.task.RetryTask;
import app.mesh.task.SceneSettingTask;
import app.mesh.task.SceneSyncTask;
import app.mesh.task.SceneSyncTask2;
import app.mesh.task.SendLocationTask;
import app.mesh.task.SetAwayTask;
import app.mesh.task.SetDeviceTypeTask;
import app.mesh.task.SetGroupTimeTask;
import app.mesh.task.SetSceneTask;
import app.mesh.task.SetStateTask;
import app.mesh.task.TaskResult;
import app.mesh.task.ThermostatCctLevelTask;
import app.mesh.task.ThermostatClearTimerTask;
import app.mesh.task.ThermostatCountdownTask;
import app.mesh.task.ThermostatDefaultThresholdTask;
import app.mesh.task.ThermostatLevelPowerTask;
import app.mesh.task.ThermostatMaxFloorTemperatureTask;
import app.mesh.task.ThermostatScheduleSlotTask;
import app.mesh.task.ThermostatSchedulerTask;
import app.mesh.task.ThermostatSettingTask;

import app.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;

import org.spongycastle.util.encoders.Hex;

public class MeshDevice
        extends MeshOperation {

    private static final String TAG = "MeshDevice";

    public String broadcastName;
    public String uuid;
    public ArrayList<MeshGroup> observers;
    /**
     * Times are ordered by their natural order, so the earliest time is at the head of the queue;
     * reset() replaces the queue with an empty one.
     */
    public Queue<LocalDateTime> pendingCommands = new PriorityQueue<>();
    public Device.DeviceType deviceType;
    public boolean started = false;
    public Device.RelayMode relayMode;
    public int resetCount = 0;
    public int unusedCounterA = 0;
    public int unusedCounterB = 0;
    public int powerResetCount = 0;
    public int deviceResetCount = 0;
    /**
     * Deadline for accepting settings replies: updateReferenceTime moves it to eight seconds after
     * a local change, and the 65372 reply is applied only once the current time is past it.
     */
    public LocalDateTime referenceTime;
    public int sequence;
    public int idleCount;
    public boolean initialized = false;
    public Date lastResetDate = null;
    public int resetAttempts = 0;
    /**
     * Sorts a reset by how recent lastResetDate is. Example: if lastResetDate was 4 s ago, 4000 <
     * 10000 and powerResetCount goes up; if it was 12 s ago, or lastResetDate is null,
     * deviceResetCount goes up instead.
     */
    public Runnable resetCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Date nowDate = new Date();
            if (lastResetDate != null && nowDate.getTime() - lastResetDate.getTime() < 10000) {
                Log.e(TAG, new StringBuilder("checkPowerDeviceResetRunnable: power reset triggered ")
                        .append(broadcastName).toString());
                powerResetCount ++;
            } else {
                Log.e(TAG, new StringBuilder("checkPowerDeviceResetRunnable: device reset triggered ")
                        .append(broadcastName).toString());
                deviceResetCount ++;
            }

        }
    };

    /**
     * Copies the database fields onto the inherited state under differently named slots: status
     * goes to pairState, power to scanMode, level to retryCount and warmWhite to hopCount. Later
     * code reads those slots with these meanings, so the mapping must stay consistent everywhere.
     */
    public MeshDevice(Device device, int locationId, MeshCache cache, Handler handler) {
        super(device.meshId, locationId, cache, handler);
        deviceType = device.deviceType;
        relayMode = device.relayMode;
        broadcastName = device.broadcastName;
        uuid = device.uuid;
        state.pairState = device.status;
        state.scanMode = device.power;
        state.retryCount = device.level;
        state.hopCount = device.warmWhite;

        if (Device.isThermostatAlt(this.deviceType)) {
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Runs inside the Runnable passed to AppState.runInBackground, so speedMode,
                    // phyType and isVisible are set only when that Runnable runs, not necessarily
                    // before the constructor returns. If the device has no settings row, a fresh
                    // ThermostatSettings supplies the values.
                    ThermostatSettings ts = ThermostatSettings.getThermostatSettingDao().getByDeviceId(device.serverId);
                    if (ts == null) {
                        ts = new ThermostatSettings();
                    }
                    state.speedMode = ts.operatingMode;
                    state.phyType = ts.sensorMode;
                    state.isVisible = ts.displayThresholdTemperature;
                }
            });
        }
        // A device stored as live starts as initialized, so handleResponse will not announce it as
        // coming online again.
        state.initialized = device.isStoredLive();
    }

    /**
     * Takes characters 3 to 6 of broadcastName, which is four hex digits, and decodes them into
     * two bytes. Example: a name whose characters 3 to 6 are "12EF" gives {0x12, 0xEF}. A null
     * name or one shorter than seven characters returns null.
     */
    public byte[] getIdBytes() {
        if (broadcastName != null) {
            if (broadcastName.length() >= 7) {
                return Hex.decode(broadcastName.substring(3, 7));
            }
        }
        return null;
    }

    /**
     * Handles the reply in three stages. The current task gets it first, and its TaskResult can
     * end the task. If the task did not complete the reply now, the opcode switch parses it. After
     * that comes the online check, the group notification and, if the result is paused, a
     * TaskIdHolder event.
     */
    public void handleResponse(Device device1, int opcode, byte[] parameters, boolean isNotification) {
        TaskResult result = new TaskResult();
        // Read once: the task may be ended meanwhile on the source's handler thread.
        MeshTask task = currentTask;
        if (task != null) {
            // If there is no current task, result stays a default TaskResult, so the opcode switch
            // below decides how the reply is handled.
            result = task.onReply(device1, opcode, parameters, isNotification);
            if (result.finished) {
                endTask(task, false);
            }
        }
        // Reads the first two bytes as a big-endian 16-bit value; for example, 0x01 and 0x02 give
        // 258. parameters must hold at least two bytes, and a shorter array throws here before any
        // opcode is looked at.
        int searchPosition = ((parameters[0] & 0x0FF) << 8) + (parameters[1] & 0x0FF);
        if (!result.completedNow)
            switch (opcode) {
                case 65285:
                case 65326: {
                    // Both status opcodes are handed to RequestStatusTask, and its result replaces
                    // the default one, so its paused flag decides whether TaskIdHolder is posted.
                    result = RequestStatusTask.handleStatusResponse(device1, this, parameters, isNotification);
                    break;
                }
                case 65301: {
                    // Only a nonzero searchPosition is treated as an identification reply. The
                    // firmware version is built from bytes 3 and 4 as "major.minor": bytes 2 and 7
                    // give "2.7". The entity is marked for sync only when that string differs from
                    // the stored one. The IdPayload is posted even when the reply is too short to
                    // carry a version.
                    if (searchPosition != 0) {
                        Device device2 = device1;
                        if (device2 != null) {
                            if (parameters.length > 4) {
                                String newVersion = String.format("%d.%d", parameters[3] & 0x0FF, parameters[4] & 0x0FF);
                                if (!newVersion.equals(device2.getFirmwareVersion())) {
                                    device2.firmwareVersion = newVersion;
                                    device2.setSyncAction(SyncableEntity.SyncAction.Sync);
                                }
                            }
                            IdPayload payload = new IdPayload(device2.meshId, parameters);
                            EventBus.getDefault().post(payload);
                        }
                    }
                    break;
                }
                // The acknowledgement of the PIR settings PIRSettingsActivity sends without a task
                // (0xFF32; byte 2 is the opcode's low byte): the pending settings are applied.
                case 65288: {
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    // Needs at least three bytes. byte 2 must equal 0x32 once 0xFF00 is added, and
                    // settings must still be pending. Clearing pendingPirSettings first means a
                    // repeated acknowledgement posts the DinDevice event only once.
                    if (parameters.length >= 3 && 0xFF00 + (parameters[2] & 0xFF) == 0xFF32 && manager.pendingPirSettings != null) {
                        manager.pendingPirSettings = null;
                        EventBus.getDefault().post(new DinDevice(device1));
                    }
                    break;
                }
                case 65323: {
                    String.format("handleTrimLevelResponse: %s %x fromGateway:%s",
                            broadcastName,
                            sourceId, isNotification ? "Y" : "N");
                    result = new TaskResult();
                    // Replies shorter than six bytes are ignored with completedNow left false.
                    // Otherwise bytes 2, 3 and 4 hold the minimum, start-up and maximum levels,
                    // each an unsigned value from 0 to 255.
                    if (parameters.length < 6) {
                        break;
                    }
                    int minLevel = parameters[2] & 0x0FF;
                    int startLevel = parameters[3] & 0x0FF;
                    int maxLevel = parameters[4] & 0x0FF;

                    String.format("handleDINPresetLevel %s trim: %d, startUp: %d, max: %d", broadcastName, minLevel, startLevel, maxLevel);
                    result.completedNow = true;
                    ColorDevice cd = new ColorDevice(device1, minLevel, maxLevel, startLevel);
                    EventBus.getDefault().post(cd);
                    break;
                }

                case 65341:
                case 65372:
                case 65373: {
                    result = new TaskResult();
                    // A fresh result means these thermostat replies never take on what the task
                    // returned. Replies that are too short, or that have no Device, leave
                    // completedNow false and skip the settings lookup.
                    if (parameters.length < 7 || device1 == null) {
                        break;
                    }

                    // A settings object that is newly created here is only read by
                    // selectSensorValue; it is not saved in this method.
                    ThermostatSettings settings = ThermostatSettings.getThermostatSettingDao().getByDeviceId(device1.serverId);
                    if (settings == null) {
                        settings = new ThermostatSettings();
                        settings.deviceId = device1.serverId;
                    }

                    boolean changed = false;
                    // The first thermostat reply after the device was offline announces it with
                    // event 110, marks the entity live and queued for sync, and counts as a
                    // change, so the result is paused further down.
                    if (!state.initialized) {
                        state.initialized = true;
                        String.format("onDeviceStateChanged: device: %s | type: online", broadcastName);
                        EventBus.getDefault().post(new MeshCommandParams(device1, 110));
                        device1.isLive = true;
                        device1.setSyncAction(SyncableEntity.SyncAction.Sync);
                        changed = true;
                    }

                    switch (opcode) {
                        case 65341: {
                            if (parameters.length < 8) {
                                break;
                            }
                            // timeout is stamped with the time of the latest temperature reading.
                            timeout = LocalDateTime.now();

                            int startupTemperature = parameters[2] & 0x0FF;
                            int startupDecimal = parameters[3] & 0x0FF;

                            // Each temperature is a whole-degree byte followed by a tenths byte.
                            // Example: 21 and 5 give 21.5. Each byte is masked to 0 to 255 before
                            // it is used.
                            float ambientTemperature = startupTemperature + startupDecimal / 10.0f;

                            int minTemperature = parameters[4] & 0x0FF;
                            int minDecimal = parameters[5] & 0x0FF;
                            float floorTemperature = minTemperature + minDecimal / 10.0f;

                            int maxTemperature = parameters[6] & 0x0FF;
                            int maxDecimal = parameters[7] & 0x0FF;
                            float maxFloorTemperature = maxTemperature + maxDecimal / 10.0f;

                            // selectSensorValue reads settings and this device, so it is called
                            // before and after signalLevel and batteryLevel are updated. The event
                            // is posted only when the chosen sensor value actually moves. Example:
                            // 21.5 before and 21.0 after give event 101.
                            float oldHeatingTemperature = HeatThresholdTask.selectSensorValue(settings, this);
                            if (ambientTemperature != state.signalLevel) {
                                state.signalLevel = ambientTemperature;
                                changed = true;
                            }
                            if (floorTemperature != state.batteryLevel) {
                                state.batteryLevel = floorTemperature;
                                changed = true;
                            }

                            if (changed) {
                                String.format("handleSelection0Response: %s ambientTemp: %.1f | floorTemp: %.1f | maxFloorTemp: %.1f", device1.name, ambientTemperature, floorTemperature, maxFloorTemperature);
                            }

                            float newHeatingTemperature = HeatThresholdTask.selectSensorValue(settings, this);
                            if (newHeatingTemperature != oldHeatingTemperature) {
                                // 101: temperature drops, 102: temperature rises
                                int eventKind = oldHeatingTemperature > newHeatingTemperature ? 101 : 102;
                                String.format("onDeviceStateChanged: device: %s | type: %s from %.1f to %.1f", broadcastName, eventKind == 101 ? "temperature drops" : "temperature rises", oldHeatingTemperature, newHeatingTemperature);
                                EventBus.getDefault().post(new MeshCommandParams(device1, eventKind, oldHeatingTemperature, newHeatingTemperature));
                            }

                            // Posted for every reply that passes the length check, whether or not
                            // a value changed.
                            SetPositionCommand spc = new SetPositionCommand(device1, ambientTemperature, floorTemperature);
                            EventBus.getDefault().post(spc);
                            break;
                        }

                        case 65372: {
                            // Settings reported by the device are applied only once the
                            // eight-second window set by updateReferenceTime has passed. Example:
                            // a local change at 10:00:00 sets referenceTime to 10:00:08. A reply
                            // at 10:00:05 is then dropped, so the values just set locally are not
                            // overwritten by stale values from the device.
                            retryDelay = LocalDateTime.now();
                            if (retryDelay.isAfter(this.referenceTime)) {
                                float decimalPart1 = HeatThresholdTask.decodeTemperature(parameters[2] & 0x0FF);
                                float decimalPart2 = HeatThresholdTask.decodeTemperature(parameters[3] & 0x0FF);
                                int basicHeatDuration = parameters[4] & 0x0FF;
                                int basicHeatPercentage = parameters[5] & 0x0FF;
                                int b7 = parameters[6] & 0x0FF;
                                // Byte 6 packs several flags: the low nibble is the NTC type, bit
                                // 4 is connectionSecurityLevel and bit 5 is isSecure. Example:
                                // 0x23 gives NTC type 3, bit 4 clear and isSecure true.
                                int ntcType = b7 & 0x0F;
                                boolean connectionSecurityLevel = (b7 & 0x10) > 0;
                                boolean isSecure = (b7 & 0x20) > 0;
                                if (state.txPower != basicHeatDuration) {
                                    state.txPower = basicHeatDuration;
                                    changed = true;
                                }
                                // A reported percentage of 0 is ignored, so the last nonzero value
                                // stays. A new value is written to a freshly loaded settings row,
                                // and an upload is requested only when that row exists;
                                // state.maxHops is updated either way.
                                if (basicHeatPercentage != 0 && state.maxHops != basicHeatPercentage) {
                                    state.maxHops = basicHeatPercentage;
                                    ThermostatSettings heatSettings = ThermostatSettings.getThermostatSettingDao().getByDeviceId(device1.serverId);

                                    if (heatSettings != null) {
                                        heatSettings.basicHeatPercentage = basicHeatPercentage;
                                        heatSettings.setSyncAction(SyncableEntity.SyncAction.Sync);
                                        AppState.gatewayNetworkManager.requestUpload();
                                    }
                                    changed = true;
                                }

                                if (state.isSecure != isSecure) {
                                    state.isSecure = isSecure;
                                    changed = true;
                                }

                                if (changed) {
                                    String.format("handleSelection1Response: %s ambientOffset: %.1f | floorOffset: %.1f | basicHeatDuration: %d| basicHeatPercentage: %d | ntcType: %d | adaptiveEnable: %s | openWindowEnable: %s", device1.name, decimalPart1, decimalPart2, basicHeatDuration, basicHeatPercentage, ntcType, connectionSecurityLevel, isSecure);
                                }
                            }
                            break;
                        }

                        // These comfort, eco and holiday values are decoded only for the log
                        // string; they change no state, so this opcode pauses only when the online
                        // check above fired.
                        case 65373: {
                            int comfortTemperature = parameters[2] & 0x0FF;
                            int comfortDecimal = parameters[3] & 0x0FF;
                            float fp8 = comfortTemperature + comfortDecimal / 10.0f;

                            int ecoTemperature = parameters[4] & 0x0FF;
                            int ecoDecimal = parameters[5] & 0x0FF;
                            float fp10 = ecoTemperature + ecoDecimal / 10.0f;
                            int holidayLevel = parameters[6] & 0x0FF;
                            int holidayDecimal = parameters[7] & 0x0FF;
                            float fp11 = holidayLevel + holidayDecimal / 10.0f;

                            String.format("handleSelection2Response: %s comfortTemperature: %.1f | ecoTemperature: %.1f | holidayTemperature: %.1f", device1.name, fp8, fp10, fp11);
                            break;
                        }
                    }
                    // A paused result makes the end of the method post TaskIdHolder, so listeners
                    // re-read a device whose values changed.
                    if (changed) {
                        result.paused = true;
                    }
                    result.completedNow = true;
                }
            }

        // Any reply with a nonzero searchPosition brings an uninitialized device online. Unlike
        // the thermostat path, the entity is marked Unchanged here rather than queued for sync.
        // idleCount restarts from zero.
        if (!state.initialized && searchPosition != 0) {
            state.initialized = true;
            result.paused = true;
            if (device1 != null) {
                String.format("onDeviceStateChanged: device: %s | type: online", device1.name);
                EventBus.getDefault().post(new MeshCommandParams(device1, 110));
                device1.isLive = true;
                device1.setSyncAction(SyncableEntity.SyncAction.Unchanged);
            }
            idleCount = 0;
        }

        // Runs for every reply, whether it was handled or ignored, so observing groups refresh
        // even when nothing changed.
        notifyListeners();

        if (result.paused) {
            LocalDateTime.now();
            EventBus.getDefault().post(new TaskIdHolder(sourceId));
        }
    }

    /**
     * Refreshes the cached copy from a newer Device. The settings lookup runs on the caller's
     * thread, and only speedMode is refreshed from it. Changing sourceId here does not re-key the
     * cache entry; updateRegistration does that.
     */
    public void updateFromDevice(Device device1) {
        deviceType = device1.deviceType;
        relayMode = device1.relayMode;
        uuid = device1.uuid;
        sourceId = device1.meshId;
        state.pairState = device1.status;
        if (Device.isThermostatAlt(this.deviceType)) {
            ThermostatSettings ts = ThermostatSettings.getThermostatSettingDao().getByDeviceId(device1.serverId);
            if (ts == null) {
                ts = new ThermostatSettings();
            }
            state.speedMode = ts.operatingMode;
        }
    }

    /**
     * Asks each observing group to recompute its state from its member devices.
     */
    public void notifyListeners() {
        for (MeshGroup grp : observers) {
            grp.updateState();
        }
    }

    public long sendSelection(Device device, Group group, int selection, boolean reentrant) {
        // Group id 0 is passed here, while sendSelectionWithId passes group.meshId.
        MeshTask task = new GroupTask(this, device, group, 0, selection, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    /**
     * Keeps observers and grp.devices in step from either side. The recursive call returns at once
     * because grp is no longer in observers, so the recursion is only one level deep.
     */
    public void removeListener(MeshGroup grp) {
        if (!observers.contains(grp)) {
            return;
        }
        observers.remove(grp);
        if (grp.devices.contains(this)) {
            grp.devices.remove(this);
            removeListener(grp);
        }
    }

    public long sendLocation(Device device, int oldLocationId, int locationId) {
        String.format("sendLocation: %d, old: %d, new:%d, current locationId: %d",
                device.meshId,
                oldLocationId, locationId,
                this.ownerId);
        // Always queued as reentrant; sendLocationWithRetry lets the caller choose the flag.
        MeshTask task = new SendLocationTask(this, device, oldLocationId, locationId, true);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendLocationWithRetry(Device device, int oldLocationId, int locationId, boolean reentrant) {
        String.format("sendLocation: %d, old: %d, new:%d, current locationId: %d",
                device.meshId,
                oldLocationId, locationId,
                this.ownerId);
        MeshTask task = new SendLocationTask(this, device, oldLocationId, locationId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendPower(boolean enabled, int first, int second) {
        // Same as sendPowerWithDelay with no delay.
        return sendPowerWithDelay(enabled, 0L, first, second);
    }

    public long sendPowerWithDelay(boolean enabled, long delay, int first, int second) {
        MeshTask task = new ThermostatClearTimerTask(this, enabled, delay, first, second, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendOperatingMode(ThermostatTimer timer, Boolean enabled, int flg) {
        MeshTask task = new ThermostatSchedulerTask(this, timer, enabled, flg, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendDeviceSetting(Device device, SceneSetting setting, boolean desiredState) {
        MeshTask task = new SetAwayTask(this, device, setting, device.isRgbcctDevice(), ownerId, desiredState);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendBrightnessSetting(int value) {
        MeshTask task = new SceneSyncTask(this, value, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendSceneRecall(int instance) {
        MeshTask task = new ButtonConfigTask(this, instance, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendSettingsBundle(Device device, CircadianProfile schedule, DeviceSetting settings) {
        MeshTask task = new ThermostatScheduleSlotTask(this, device, schedule, settings, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendRelayLevel(Device device, int relayLevel, boolean useCountdown, boolean powerState) {
        MeshTask task = new ThermostatCountdownTask(this, device, relayLevel, useCountdown, ownerId, powerState);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendDeviceTypeUpdate(Device device, Device.DeviceType dt) {
        MeshTask task = new SetDeviceTypeTask(this, device, dt, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    /**
     * Updates state and the entity before the task is sent: the level is stored as given in
     * hopCount and warmWhite, power is forced On and the lock is cleared. If no entity matches
     * uuid, it returns -1 and queues nothing.
     */
    public long setDimmerCCTLevel(int level) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setDimmerCCTLevel: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }
        int clamped = level;
        state.hopCount = clamped;
        state.isLocked = false;
        state.scanMode = PowerState2.On;
        device.warmWhite = clamped;
        device.reset();
        device.power = PowerState2.On;
        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatCctLevelTask(this, clamped, ownerId, false);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setDimmerLevel(int level) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setDimmerLevel: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }

        // A level of zero or below becomes a power-off request and returns that task's id.
        if (level <= 0) {
            String.format("setDimmerLevel level %d <= 0", level);
            return setDimmerPowerState(PowerState2.Off);
        }

        PowerState2 pwr = PowerState2.On;
        // level 101 on tunable-white devices is sent as is and marks the device as locked
        boolean locked = Device.isTunableWhiteOnly(deviceType) && level == 101;
        int clamped = level;
        if (!locked) {
            if (clamped > 100) {
                clamped = 100;
            }
            state.retryCount = clamped;
            device.setLevel(clamped);
        }
        state.scanMode = pwr;
        state.isLocked = locked;
        device.power = pwr;
        device.reset();
        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatLevelPowerTask(this, clamped, pwr, ownerId, false);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setDimmerPowerState(PowerState2 powerState) {
        return setDimmerPower(powerState, false);
    }

    public long setDimmerPower(PowerState2 nextPowerState, boolean reentrant) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setDimmerPower: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }
        // Works out the value sent with the power state. Switching a tunable-white-only device on
        // sends 101 when its DeviceSetting is enabled and 0 otherwise. Switching a DimmerGen1 on
        // sends its last level, or 50 if that level was 0. Switching off sends 0.
        int speedMode = 0;
        if (nextPowerState.powerOn() && Device.isTunableWhiteOnly(deviceType)) {
            DeviceSetting circSettings = DeviceSetting.deviceDao().getByDeviceId(device.serverId);
            boolean lockFlag = circSettings != null && circSettings.enabled;
            speedMode = lockFlag ? 101 : 0;
            state.isLocked = lockFlag;
            device.reset();
        }
        if (nextPowerState.powerOn() && deviceType == Device.DeviceType.DimmerGen1) {
            if (state.retryCount == 0) {
                state.retryCount = 50;
                device.setLevel(50);
            }
            speedMode = state.retryCount;
        }
        nextPowerState.toString();
        state.scanMode = nextPowerState;
        device.power = nextPowerState;
        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatLevelPowerTask(this, speedMode, nextPowerState, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setRelayMode(Device device, Device.RelayMode rlyMode) {
        MeshTask task = new ModeTask(this, device, rlyMode, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendDeviceRequest(Scene scene, SceneSetting setting, boolean reentrant) {
        MeshTask task = new SetSceneTask(this, scene, setting, reentrant, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendGroupCommand(Scene scene, Device device, int first, int second) {
        MeshTask task = new DeviceCommandTask(this, scene, device, first, second, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendGroupState(Scene scene, int value) {
        MeshTask task = new SceneSettingTask(this, scene, value, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendSceneCommand(Group group, int first, int second) {
        MeshTask task = new GroupSetTask(this, group, first, second, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendColorCommand(Device device, int first, int second, boolean reentrant) {
        MeshTask task = new DeviceSwitchTask(this, device, first, second, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendColorTemperature(Device device, int first, int second) {
        MeshTask task = new DeviceSetTask(this, device, first, second, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendHueCommand(Device device, int value) {
        MeshTask task = new PulseSceneTask(this, device, value, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendGroupColor(Scene scene, Device device, int first, int second) {
        MeshTask task = new CommandTask(this, scene, device, first, second, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendGroupBrightness(Scene scene, int value) {
        MeshTask task = new SceneSyncTask2(this, scene, value, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    @Override
    public String getName() {
        return broadcastName;
    }

    public long sendLedState(boolean ledState) {
        MeshTask task = new RetryTask(this, ledState, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setThermostatThreshold(float firstThreshold, float secondThreshold, float heatingDuration, HeatingMode mode) {
        // Same as the full setter, with no SceneSetting.
        return setThermostatDefaultThreshold(firstThreshold, secondThreshold, heatingDuration, mode, null);
    }

    public long setThermostatDefaultThreshold(float firstThreshold, float secondThreshold, float heatingDuration, HeatingMode heatingMode, SceneSetting heatingSetting) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setThermostatDefaultThreshold: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }
        // Unlike the dimmer setters, no state field is changed here; only the reply window, the
        // listeners and the TaskIdHolder event are refreshed before the task is queued.
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatDefaultThresholdTask(this, firstThreshold, secondThreshold, heatingDuration, heatingMode, heatingSetting, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setThermostatMaxFloorTemperature(float first, float second, float third) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setThermostatMaxFloorTemperature: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatMaxFloorTemperatureTask(this, first, second, third, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long setThermostatSetting(ThermostatSettings settings) {
        Device device = Device.getDatabase().findByUuid(uuid);
        if (device == null) {
            Log.e(TAG, new StringBuilder("setThermostatSetting: Device not found in db: ").append(broadcastName).append(" ").append(sourceId).toString());
            return -1L;
        }
        // Basic heat duration and percentage go to the device only in BasicHeat mode; in any other
        // mode both are sent as 0.
        int basicHeatDuration = 0;
        int basicHeatPercentage = 0;
        if (settings.operatingMode == ThermostatSettings.OperatingMode.BasicHeat) {
            basicHeatDuration = settings.basicHeatDuration;
            basicHeatPercentage = settings.basicHeatPercentage;
        }
        // bits 0-3: NTC type, bits 4-5: sensor mode, bits 6+: switching cycle
        int sensorBits = settings.ntcType + (settings.sensorMode.value << 4) + (settings.thermostatSwitchingCycle.value << 6);

        // bit 0: open window, bit 2: display always on, bits 3+: light level
        int windowDisplayBits = (settings.openWindowMode ? 1 : 0) + ((settings.displayAlwaysOn ? 1 : 0) << 2) + (settings.thermostatLightLevel << 3);

        // Example for sensorBits: ntcType 3, sensor value 2 and cycle value 1 give 3 + 32 + 64 = 99.
        // ntcType must stay within 0 to 15 and the sensor value within 0 to 3, or they spill into
        // the next field. Example for windowDisplayBits: open window on, display on and light level 5 give 1
        // + 4 + 40 = 45.
        int adaptiveHeatingBits = 0;
        // Adaptive heating is sent as the value 2 and every other mode as 0.
        if (settings.adaptiveHeatingMode == ThermostatSettings.AdaptiveHeatingMode.AdaptiveHeating) {
            adaptiveHeatingBits = 2;
        }

        state.speedMode = settings.operatingMode;
        // maxHops takes settings.basicHeatPercentage even when the mode is not BasicHeat and the
        // device is sent 0.
        state.maxHops = settings.basicHeatPercentage;
        updateReferenceTime();
        notifyListeners();
        EventBus.getDefault().post(new TaskIdHolder(sourceId));
        MeshTask task = new ThermostatSettingTask(this, basicHeatDuration, basicHeatPercentage, settings.temperatureOffset, sensorBits, windowDisplayBits, adaptiveHeatingBits, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    @Override
    public void reset() {
        super.reset();
        // The timestamps are set a year back so they count as long past. For example, the first
        // 65372 reply after a reset passes the referenceTime check. observers starts empty, so
        // this side forgets any earlier group links.
        startTime = LocalDateTime.now().minusYears(1L);
        endTime = LocalDateTime.now().minusYears(1L);
        timeout = LocalDateTime.now().minusYears(1L);
        retryDelay = LocalDateTime.now().minusYears(1L);
        LocalDateTime.now().minusYears(1L);
        pendingCommands = new PriorityQueue<>();

        referenceTime = LocalDateTime.now().minusYears(1L);
        idleCount = 0;
        observers = new ArrayList<>();
    }

    public long sendSchedule(Device device, int instance, DeviceManager.LevelType lt, boolean reentrant) {
        MeshTask task = new PresetLevelTask(this, device, instance, lt, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendRefresh() {
        MeshTask task = new SetGroupTimeTask(this, ownerId);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public void updateRegistration(int sourceId, int ownerId) {
        super.sourceId = sourceId;
        MeshCache cache = MeshCache.getInstance();
        // Re-keys this device in the shared cache while holding a lock on the devices map. The old
        // entry is found by identity, not by key. Example: sourceId 5, name "ABC1234" and ownerId
        // 2 give the key "5:ABC1234:2". The ownerId parameter only goes into the key; the
        // inherited ownerId field is not assigned.
        synchronized (cache.devices) {
            String keyToRemove = null;
            for (Map.Entry<String, MeshDevice> entry : cache.devices.entrySet()) {
                if (entry.getValue() == this) {
                    keyToRemove = entry.getKey();
                    break;
                }
            }
            if (keyToRemove != null) {
                cache.devices.remove(keyToRemove);
            }
            String key = super.sourceId + ":" + broadcastName + ":" + ownerId;
            cache.devices.put(key, this);
        }
    }

    public long sendScenario(int instance) {
        MeshTask task = new DelayTask2(this, instance);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    /**
     * Mirror of removeListener: after both lists hold the link, the recursive call stops at the
     * contains check, so adding the same group twice has no effect.
     */
    public void addListener(MeshGroup grp) {
        if (observers.contains(grp)) {
            return;
        }
        observers.add(grp);
        if (!grp.devices.contains(this)) {
            grp.devices.add(this);
            addListener(grp);
        }
    }

    public long sendSelectionWithId(Device device, Group group, int instance, boolean reentrant) {
        // group must not be null, since its meshId is sent as the group id.
        MeshTask task = new GroupTask(this, device, group, group.meshId, instance, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendConfig(Device device, ThermostatTimer2 thermostatTimerSetting, TimerSetting timerSetting) {
        // Queued as reentrant.
        return sendConfigWithFlag(device, thermostatTimerSetting, timerSetting, true);
    }

    public long sendConfigWithFlag(Device device, ThermostatTimer2 thermostatTimerSetting, TimerSetting timerSetting, boolean reentrant) {
        MeshTask task = new ApplyTimerTask(this, device, thermostatTimerSetting, timerSetting, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendName(Device device, String name) {
        MeshTask task = new PairUnassociatedTask(this, device, name);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    /**
     * referenceTime is replaced only when candidate.isAfter(referenceTime) holds; otherwise it keeps its
     * current value.
     */
    public void updateReferenceTime() {
        // Keeps the later of the two deadlines. Example: at 10:00:00 with referenceTime 10:00:05,
        // the candidate 10:00:08 replaces it; a second call at 10:00:01 moves it to 10:00:09.
        LocalDateTime candidate = LocalDateTime.now().plusSeconds(8L);
        if (candidate.isAfter(referenceTime)) {
            referenceTime = candidate;
        }
    }

    public long sendTimerCommand(int instance, boolean reentrant) {
        MeshTask task = new ButtonClearTask(this, instance, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendStatusRequest() {
        MeshTask task = new MarkSyncedTask(this);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    public long sendOverrideCommand(Device device, int value, boolean reentrant) {
        MeshTask task = new SetStateTask(this, device, value, ownerId, reentrant);
        enqueueTask(task, TaskQueue.Priority.High);
        return task.taskId;
    }

    @Override
    public int lowLevelCount() {
        return 2000;
    }

    @Override
    public int highLevelCount() {
        return 3000;
    }
}
