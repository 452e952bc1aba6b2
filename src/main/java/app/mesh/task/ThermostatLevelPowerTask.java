/*
 * Sends a level and power state to a mesh device or group, resending it on each queue pass. The
 * first pass takes a sequence number from MeshCache and stamps it on the target's pendingCount,
 * and a later pass that finds another stamp gives up. Gen1 dimmers get a hand-built frame through
 * Gen1Api; other targets go through sendModeCommand. Each pass re-enqueues itself after one
 * second, for at most five sends.
 */
package app.mesh.task;

import app.control.PowerState2;
import app.db.entity.Device;
import l.a.a.gen1.Gen1Api;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class ThermostatLevelPowerTask extends MeshTask {
    public int level;
    public int locationId;
    public PowerState2 powerMode;
    public boolean useGroup;
    /**
     * Sequence number taken from MeshCache on the first pass, passed to sendModeCommand and
     * compared with the target's pendingCount on later passes.
     */
    public int lastRate;
    /**
     * Non-null only for a Gen1 dimmer target; it holds the id bytes and selects the Gen1 send
     * path.
     */
    public byte[] lastPayload = null;
    public MeshDevice lastDevice = null;

    public ThermostatLevelPowerTask(CommandSource target, int levelValue, PowerState2 powerValue, int locationId) {
        super(target);
        this.level = levelValue;
        this.powerMode = powerValue;
        this.locationId = locationId;
        this.useGroup = false;
    }

    public ThermostatLevelPowerTask(CommandSource target, int levelValue, PowerState2 powerValue, int locationId, boolean useGroup) {
        super(target);
        this.level = levelValue;
        this.powerMode = powerValue;
        this.locationId = locationId;
        this.useGroup = useGroup;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        String.format("doTask:%d mesh:%s level:%d power:%d, locationId: %d", this.taskId, this.target.sourceId, this.level,
                this.powerMode.getValue(), this.locationId);

        if ((target instanceof MeshDevice) && (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending)) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        boolean isFail = retryCount >= 5;

        // retry count is zero for new task, non-zero for retries
        if (retryCount == 0) {
            // assign queue position from cache
            lastRate = MeshCache.getInstance().nextRateCount();
            this.target.pendingCount = lastRate;

            if (target instanceof MeshDevice) {
                lastDevice = ((MeshDevice) target);

                if (lastDevice.deviceType == Device.DeviceType.DimmerGen1) {
                    // Gen1 dimmers are addressed by their id bytes
                    lastPayload = ((MeshDevice) target).getIdBytes();
                }
            }
        } else {
            // there is newer task, so cancel this one
            if (lastRate != this.target.pendingCount) {
                isFail = true; // finish this one without rescheduling
            }
        }

        if (isFail) {
            result.scheduled = false;
        } else {
            if (lastPayload == null) {
                postRepeated(this::sendLevelCommand, 1, 200);
            } else {
                postRepeated(()->sendPayload( lastPayload), 1, 1000);
            }

            result.scheduled = true;

            // The fifth pass (retryCount 4) still sends, but finishes instead of re-enqueueing.
            if (retryCount >= 4) {
                isFail = true; // finish this one without rescheduling
            } else {
                // reschedule after 1s
                this.target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000);
            }
        }

        state = isFail ? TaskState.Completed : TaskState.Processing;
        result.finished = isFail;
        retryCount++;

        return result;
    }

    public void sendLevelCommand() {
        int usedLevel = level;
        PowerState2 usedPower = powerMode;

        boolean targetIsMesh = this.target instanceof MeshDevice;
        // A single mesh device resends its cached state: power comes from scanMode, and the level
        // is 101 when the device is on and locked, otherwise state.retryCount. For example, a
        // device that is on and unlocked with retryCount 40 sends 40. Groups and other targets
        // send the stored level and power.
        if (targetIsMesh && !this.useGroup) {
            usedPower = this.target.state.scanMode;
            usedLevel = this.target.state.scanMode.powerOn() && this.target.state.isLocked ? 101 : this.target.state.retryCount;
        }

        getApi().sendModeCommand(target.sourceId, usedLevel, usedPower, lastRate, locationId);
    }

    public void sendPayload(byte[] idBytes) {
        boolean isOn = this.target.state.scanMode.powerOn();
        int level = this.target.state.retryCount;
        // Thirteen-byte frame: fixed header bytes, the current xorKeyQ counter, the locationId
        // high and low byte, the two id bytes, then the level, or 0 when the device's cached power
        // is off.
        byte[] payload = {00, 00, 's', (byte) 0xa0, (byte) Gen1Api.xorKeyQ, (byte) (locationId >> 8), (byte) (locationId & 0xFF), idBytes[0] , idBytes[1],
                0, 0, 1, (byte) (isOn ? level : 0x00 ) };

        Gen1Api.instance.sendCommand(payload);
        // The shared counter is advanced after every Gen1 frame, so consecutive frames carry
        // different values.
        Gen1Api.xorKeyQ++;
    }
}
