/*
 * Sends a scene's light command to a group, to a device for which Device.isThermostatAlt holds, or
 * to a first-generation dimmer using a stored SceneSetting, repeating on a timer until a fixed
 * number of runs is used. The constructor used decides the path: no device means the group path,
 * and the dimmer path reads a SceneSetting. execute draws one sequence number on the first run and
 * re-enqueues itself with a pacing set by the kind of target.
 */
package app.mesh.task;

import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import l.a.a.gen1.Gen1Api;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class LightCommandTask extends MeshTask {
    public int sceneNumber;
    public int groupId;
    public int locationId;
    public int seq;
    public MeshDevice device;
    public SceneSetting setting;

    public LightCommandTask(MeshDevice device, Scene scene) {
        super(device);

        this.sceneNumber = scene.sceneNumber;
        this.device = device;
        this.locationId = device.ownerId;
    }

    public LightCommandTask(MeshDevice device, SceneSetting setting) {
        super(device);

        this.device = device;
        this.setting = setting;
        this.locationId = device.ownerId;
    }

    public LightCommandTask(CommandSource target, Scene scene, int groupId) {
        super(target);

        this.sceneNumber = scene.sceneNumber;
        this.groupId = groupId;
        this.locationId = target.ownerId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LightCommandTask) {
            LightCommandTask lightTask = (LightCommandTask)obj;

            // Only sceneNumber and groupId are compared; tasks built from a SceneSetting leave
            // both at 0.
            return lightTask.sceneNumber == sceneNumber && lightTask.groupId == groupId;
        }

        return false;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        if (device != null && (device.sourceId == 0 || device.state.pairState == Device.DeviceStatus.Pending)) {
            state = TaskState.Cancelled;
            result.finished = true;

            return result;
        }

        // Only dimmers and isThermostatAlt devices are handled; a device of any other type is
        // cancelled.
        if (device != null && device.deviceType != Device.DeviceType.DimmerGen1 && !Device.isThermostatAlt(device.deviceType)) {
            state = TaskState.Cancelled;
            result.finished = true;

            return result;
        }

        // Groups and isThermostatAlt devices get 5 runs 1 s apart, and dimmers get 3 runs 100 ms
        // apart; because the count is raised before the check, that is 4 sends and 2 sends.
        final int maxRetries = device != null ? (Device.isThermostatAlt(device.deviceType) ? 5 : 3) : 5;
        final int interval = device != null ? (Device.isThermostatAlt(device.deviceType) ? 1000 : 100) : 1000;
        boolean finished = retryCount >= maxRetries;

        if (retryCount == 0) {
            // One sequence per task, also stored as the target's pendingCount, so all resends
            // share it.
            seq = MeshCache.getInstance().nextRateCount();

            target.pendingCount = seq;
        }

        if (finished) {
            result.scheduled = false;

        } else {
            target.scheduler.restartTimer();

            result.scheduled = true;

            if (device == null) {
                String.format("doTask %s %s", target.sourceId, target.getName());

                postRepeated(() -> getApi().sendLightCommand(groupId, sceneNumber, seq, locationId), 1, 5);

            } else {
                String.format("doTask %s %s (%s)", target.sourceId, target.getName(), device.broadcastName);

                if (Device.isThermostatAlt(device.deviceType)) {
                    postRepeated(() -> getApi().sendLightCommand(device.sourceId, sceneNumber, seq, locationId), 1, 5);

                } else {
                    // Looks up the device named by the setting; if it is missing, nothing is sent
                    // but the run still counts toward the retry budget.
                    Device device = ((DeviceDaoImpl) Device.getDatabase()).getDeviceById(setting.deviceId);

                    if (device != null) {
                        postRepeated(() -> sendLightCommand(device), 1, 5);
                    }

                }
            }

            retryCount++;

            if (retryCount < maxRetries - 1) {
                target.reenqueueCurrentTask(this, TaskQueue.Priority.High, interval);

            } else {
                finished = true;
            }
        }

        state = finished ? TaskState.Completed : TaskState.Processing;

        result.finished = finished;

        return result;
    }

    public void sendLightCommand(Device device) {
        boolean powerOn = setting.power.powerOn();
        int level = setting.level;

        String.format("sendLightCommand %s power:%s level:%d", device.broadcastName, powerOn ? "on" : "off", level);

        byte[] address = device.getBroadcastIdBytes();

        // The last byte is the setting's level, or 0 when the setting's power is off; the address
        // is the device's two broadcast-id bytes.
        Gen1Api.instance.sendCommand(new byte[]{0, 0, 115, -96, (byte) Gen1Api.instance.seqA, (byte) (locationId >> 8),
                (byte) (locationId & 0xff), address[0], address[1], 0, 0, 1, (byte) (!powerOn ? 0 : level)});
        // seqA is advanced after the send, so the packet carries the value read while it was
        // built.
        Gen1Api.instance.seqA++;
    }
}
