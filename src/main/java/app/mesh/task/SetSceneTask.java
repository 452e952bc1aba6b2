/*
 * Writes one scene slot, numbered 0 to 84, to a mesh device as raw command 65289 and waits for a
 * reply whose sub-command is 65289 and which echoes the scene number. execute resends every 5 s
 * for up to five sends, then reports a timeout. DimmerGen1 parents are sent nothing and are marked
 * synced at once. Outcomes are posted as events: ChannelCommand on cancel or timeout, GroupCommand
 * on success.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import org.spongycastle.util.encoders.Hex;

import app.core.ChannelCommand;
import app.core.DataModelManager;
import app.core.GroupCommand;
import app.core.DeviceManager;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.control2.UserDeviceManager;
import app.eventbus.EventBus;

public class SetSceneTask extends MeshTask {
    public MeshDevice taskHost;
    public Scene device;
    public int sceneNumber;
    public SceneSetting scene;
    public int sceneId;
    public boolean useWarmWhite;

    public SetSceneTask(MeshDevice taskHost, Scene device, SceneSetting setting, boolean warmWhite, int sceneId) {
        super(taskHost);
        this.taskHost = taskHost;
        this.device = device;
        this.sceneNumber = setting.sceneNumber;
        this.scene = setting;
        this.useWarmWhite = warmWhite;
        this.sceneId = sceneId;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;
        result.scheduled = false;
        // The parent is looked up including deleted devices; it can still be null, and the posted
        // events then carry null.
        Device parentDevice = ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).getDeviceByIdIncludingDeleted(scene.deviceId);
        String.format("doTask %s %s (Scene: %s, sceneNumber: %d) stage:%d", target.sourceId, target.getName(), device != null ? device.name : "null", sceneNumber, retryCount);
        if ((taskHost.sourceId) == 0 || taskHost.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new ChannelCommand(parentDevice, scene.sceneNumber));
            return result;
        }
        // Scene numbers outside 0..84 are cancelled without anything being sent.
        if (sceneNumber < 0 || sceneNumber > 84) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new ChannelCommand(parentDevice, sceneNumber));
            return result;
        }

        // DimmerGen1 parents get no command; the setting is marked synced and the task completes
        // in this run.
        if (parentDevice != null && parentDevice.deviceType == Device.DeviceType.DimmerGen1) {
            this.scene.settingFailed = false;
            this.scene.setSyncAction(SyncableEntity.SyncAction.Sync);
            state = TaskState.Completed;
            result.finished = true;
            EventBus.getDefault().post(new GroupCommand(parentDevice, scene.sceneNumber));
            return result;
        }

        // retryCount counts sends: runs with values 0 to 4 send and re-enqueue after 5 s, so the
        // sixth run times out after five unanswered sends.
        if (retryCount >= 5) {
            state = TaskState.TimedOut;
            result.finished = true;
            String hostName = taskHost.broadcastName;
            EventBus.getDefault().post(new ChannelCommand(parentDevice, scene.sceneNumber));
        } else {
            target.scheduler.restartTimer();
            result.scheduled = true;
            postRepeated(() -> {
                sendSetSceneCommand(parentDevice);
            },1, 5);
            retryCount++;
            if (retryCount > 5) {
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            }
        }
        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device device, int opcode, byte[] payload, boolean notify) {
        TaskResult result = new TaskResult();
        if (state == TaskState.Completed) return result;
        if (65288 == opcode) {
            if (payload.length < 4) return result;
            // A payload[2] of 9 gives 65289, the same value the command is sent with, and other
            // sub-commands are ignored. payload[3] is a signed byte, which can hold any allowed
            // scene number up to 84.
            int operator = 65280 + (payload[2] & 0xFF);
            if (operator != 65289) return result;
            if (scene.sceneNumber == payload[3]) {
                String hostName = taskHost.broadcastName;
                taskHost.cancelTask(this);
                // Scene 84 completes, but its setting is not marked synced.
                if (sceneNumber != 84)
                {
                    scene.settingFailed = false;
                    scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
                result.finished = true;
                result.completedNow = true;
                state = TaskState.Completed;
                // GroupCommand carries the replying device, which may be null, together with the
                // echoed scene number.
                EventBus.getDefault().post(new GroupCommand(device, payload[3]));

            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tasks are equal when they write the same scene number, whatever their hosts.
        if (obj instanceof SetSceneTask) {
            SetSceneTask other = (SetSceneTask) obj;
            return other.sceneNumber == this.sceneNumber;
        }
        return false;
    }

    public void sendSetSceneCommand(Device parentDevice) {
        DeviceManager api = getApi();
        int sourceId = target.sourceId;
        int level;
        // The level is 101 for circadian, the stored level when powered on, and 0 when off.
        if (scene.enabled && scene.sceneId != null) {
            if (scene.circadianEnabled) {
                level = 101;
            } else if (scene.power.powerOn()) {
                level = scene.level;
            } else {
                level = 0;
            }
        } else {
            // 255 when the scene is disabled or has no data
            level = 255;
        }
        byte[] payload;
        // Every payload starts with scene id high, scene id low, and scene number. Warm white adds
        // the warmWhite byte after the level, and thermostats send targetThreshold in place of the
        // level. Example: sceneId 300, scene 5, level 80 gives 01 2C 05 50.
        if (useWarmWhite) {
            payload = new byte[]{(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) sceneNumber, (byte) level, (byte) scene.warmWhite};
        } else if (parentDevice != null && Device.isThermostat(parentDevice.deviceType)) {
            String.format("sendSetSceneCommand: Thermostat: sceneNumber: %d, targetThreshold: %d", Integer.valueOf(sceneNumber),
                    Integer.valueOf(scene.targetThreshold.value));
            payload = new byte[]{(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) sceneNumber, (byte) scene.targetThreshold.value};
        } else {
            payload = new byte[]{(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) sceneNumber, (byte) level};
        }
        Hex.toHexString(payload);
        ((UserDeviceManager) api).sendRawCommand(sourceId, 65289, payload, false);
    }
}
