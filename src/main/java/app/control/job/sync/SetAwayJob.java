/*
 * Applies Away scene settings to a batch of devices, one AwayTask per setting. Each task walks
 * through an ordered list of steps: SetAway always, then SetThermostatDefaultThreshold for
 * thermostats. runItem starts the current step. onJobTaskEndedEvent advances the step on each
 * finished mesh task, then either starts the next step or records the device as a success or
 * failure and lets the parent batch move on.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DataModelManager;
import app.core.SetBrightnessCommand;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskEventMessage;
import app.mesh.task.MeshTask;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;

public class SetAwayJob extends BatchJob {
    /**
     * Per-device state: the step list, the index of the step in progress, the setting to apply and
     * the mesh device used to match finished tasks back to this item.
     */
    public static class AwayTask {
        public enum Step {
            SetAway, SetThermostatDefaultThreshold
        }

        public List<Step> steps = new ArrayList<>();
        public int stepIndex;
        public SceneSetting setting;
        /**
         * Matched by reference against the finished task's target, so it must be the same instance
         * that getOrCreateDevice returns when the step is sent.
         */
        public MeshDevice awayHandler;
    }

    public SetAwayJob(List<SceneSetting> items, int slot) {
        // The parent receives an empty list. The real AwayTask list is built below and assigned to
        // items.
        super(new ArrayList<AwayTask>(), slot);
        List<AwayTask> tasks = new ArrayList<>();
        for(SceneSetting s : items) {
            Device device = DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(s.deviceId);
            AwayTask task = new AwayTask();
            task.setting = s;
            task.steps.add(AwayTask.Step.SetAway);
            task.awayHandler = MeshCache.getInstance().getOrCreateDevice(device, this.batchSize);

            // Example: a thermostat gets steps [SetAway, SetThermostatDefaultThreshold] and needs
            // two completed mesh tasks; any other device needs one.
            if(Device.isThermostatType(device.deviceType))
                task.steps.add(AwayTask.Step.SetThermostatDefaultThreshold);

            tasks.add(task);
        }
        this.items = tasks;
    }

    @Override
    public Device toResult(Object item) {
        AwayTask task = (AwayTask) item;
        SceneSetting setting = task.setting;
        return DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(setting.deviceId);
    }

    @Override
    public long runItem(Object item) {
        return runCurrentAwayStep((AwayTask) item);
    }

    @Override
    public long runStep(MeshTask.TaskState taskState) {
        return super.runStep(taskState);
    }

    /**
     * Starts the step at stepIndex and returns its mesh task id, or -1 when the device type does
     * not support Away.
     */
    public long runCurrentAwayStep(AwayTask task) {
        long taskId = 0;
        SceneSetting setting = task.setting;
        Device device = DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(setting.deviceId);

        MeshDevice meshDevice = MeshCache.getInstance().getOrCreateDevice(device, batchSize);

        // The setting is marked failed before sending. Only the unsupported-type branch clears the
        // mark here.
        setting.settingFailed = true;
        setting.setSyncAction(SyncableEntity.SyncAction.Sync);

        switch(task.steps.get(task.stepIndex)) {
            // An unknown step is handled as SetAway.
            default:
            case SetAway:
                // Device types at ordinals 7 and 8 do not support Away
                int ordinal = device.deviceType.ordinal();
                // For unsupported types the setting is detached from its scene, and a
                // SetBrightnessCommand for the device is posted instead of a mesh send.
                if(ordinal == 7 || ordinal == 8) {
                    Log.e("SetAwaySceneJob", "device do not support Away");
                    setting.settingFailed = false;
                    setting.sceneId = null;
                    setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    app.eventbus.EventBus.getDefault().post(new SetBrightnessCommand(device));
                    taskId = -1;
                } else {
                    taskId = meshDevice.sendDeviceSetting(device, setting, true);
                }
                break;

            case SetThermostatDefaultThreshold:
                ThermostatSettings ts = DataModelManager.INSTANCE.getThermostatSettingDao().getByDeviceId(device.serverId);
                // Combines the stored home, away and night thresholds with the setting's own
                // target threshold.
                taskId = meshDevice.setThermostatDefaultThreshold(ts.homeThreshold, ts.awayThreshold, ts.nightThreshold, setting.targetThreshold, setting);
                break;
        }
        return taskId;
    }

    @Override
    public void onJobTaskEndedEvent(TaskEventMessage message) {
        // Locks are taken in the order activeIds, then resultsByTaskId.
        synchronized(activeIds) {
            String ids = Arrays.toString(activeIds.toArray());
            // Events for task ids this job is not tracking are ignored.
            if(activeIds.contains(message.task.taskId)) {
                activeIds.remove(message.task.taskId);
                CommandSource handler = message.task.target;
                AwayTask cur = null;
                // Find item for this handler
                for(AwayTask b : (List<AwayTask>) items) {
                    // Finds the item by comparing the finished task's target with each
                    // awayHandler.
                    if(b.awayHandler == handler) {
                        cur = b;
                        break;
                    }
                }
                // stepIndex moves forward before the result is judged, so it always points at the
                // next step to run.
                cur.stepIndex++;
                synchronized(resultsByTaskId) {
                    // Uses the device recorded for this task id when there is one, otherwise maps
                    // the item to its device.
                    Device device = (Device) resultsByTaskId.get(message.task.taskId);
                    if(device == null)
                        device = toResult(cur);
                    if(message.task.state == MeshTask.TaskState.Completed) {
                        // After a completed step, the next step's task id joins activeIds; once
                        // all steps are done, the device is added to successResults at most once
                        // and the parent starts its next batch step.
                        if(cur.stepIndex < cur.steps.size()) {
                            activeIds.add(runCurrentAwayStep(cur));
                        } else {
                            if(!successResults.contains(device))
                                successResults.add(device);
                            activeIds.add(super.runStep(message.task.state));
                        }
                    } else {
                        // A failed or otherwise ended task skips the remaining steps: the device
                        // goes to failedResults once and the batch moves on.
                        if(!failedResults.contains(device))
                            failedResults.add(device);
                        activeIds.add(super.runStep(message.task.state));
                    }
                }
            }
        }
    }
}
