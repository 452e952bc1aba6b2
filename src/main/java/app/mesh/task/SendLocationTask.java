/*
 * Pairs or assigns one mesh device. execute sends a pair command each round, alternating its
 * second argument between groupId and mode, and re-enqueues itself until a reply arrives or
 * retries run out. onReply accepts one acknowledgement code and records the replying owner id. For
 * mode 0 it then clears pending work; otherwise, on a nonzero source, it marks the device paired.
 * For a new device, onReply also rebinds the entity to the current account, through assignDevice
 * in the assign case. Cancel, timeout, clear and assign each post their own event.
 */
package app.mesh.task;

import android.util.Log;

import java.util.UUID;

import javax.annotation.Nullable;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.PillDevice;
import app.core.SmartPushDevice;
import app.core.SwitchDevice;
import app.core.TimerDevice;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.eventbus.EventBus;

public class SendLocationTask extends MeshTask {

    public MeshDevice meshDevice;
    public Device device;
    public int groupId;
    /**
     * Mode 0 selects the clear branch in onReply and a 3000 ms retry delay; other modes select the
     * assign branch and 2000 ms.
     */
    public int mode;
    public boolean isNew;

    public SendLocationTask(MeshDevice remote, Device device, int groupId, int mode, boolean isNew) {
        super(remote);
        this.meshDevice = remote;
        this.device = device;
        this.groupId = groupId;
        this.mode = mode;
        this.isNew = isNew; // is a new device
    }

    /**
     * Binds a device entity to the current account's sector so it is stored as a separate record.
     * A stored device in that sector with the same broadcast name first has its related data
     * deleted and is marked for sync. Null uuid and reset key are filled in. A device that has a
     * server id or was marked deleted gets server id 0, loses the deleted mark and gets a new
     * random uuid, so it no longer points at the earlier server record.
     */
    public static void assignDevice(Device device, Device.DeviceStatus status) {

        TimestampedEntity dataModel = DataModelManager.INSTANCE.getCurrentAccountMember();

        // delete the stored device with the same broadcast name before overwriting
        Device existing = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(dataModel.serverId, device.broadcastName);
        if (existing != null) {
            existing.deleteRelated();
            existing.setSyncAction(SyncableEntity.SyncAction.Sync);
        }

        device.sectorId = dataModel.serverId;
        if (device.deviceUuid == null) {
            device.deviceUuid = "Dummy device UUID";
        }
        if (device.resetKey == null) {
            // placeholder reset key
            device.resetKey = new byte[]{0, 0};
        }
        if (device.serverId != 0L || device.markDeleted) {
            device.serverId = 0L;
            device.markDeleted = false;
            device.uuid = UUID.randomUUID().toString();
        }

        device.status = status;
        device.setSyncAction(SyncableEntity.SyncAction.Sync);
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        this.state = TaskState.Processing;

        String.format("doTask %s %s", target.sourceId, target.getName());
        // A source id of 0 cannot be addressed. The task is cancelled with the same event a
        // timeout posts: TimerDevice for mode 0, PillDevice otherwise.
        if (this.meshDevice.sourceId == 0) {
            Log.e("SendLocationTask", "meshID == 0");
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(this.mode == 0 ? new TimerDevice(this.device) : new PillDevice(this.device));
            return result;
        }

        // Gen1 devices are cancelled without posting any event.
        if (meshDevice.deviceType.isGen1()) {
            String tmp = this.meshDevice.broadcastName;
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        // Retry trace: counts 0 to 9 send one pair command and wait the chosen delay. At 10
        // nothing is sent and the task waits 5000 ms. At 11 it times out.
        if (retryCount > 10) {
            Log.e("SendLocationTask", "timedOut" );
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(this.mode == 0 ? new TimerDevice(this.device) : new PillDevice(this.device));
        }
        else if (retryCount > 9) {
            result.finished = false;
            retryCount++;

            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            target.scheduler.restartTimer();

            result.finished = false;
            result.scheduled = true;
            int t = mode;

            // Round 0 passes groupId as the second argument, round 1 passes mode, and so on. mode
            // is always the third argument.
            if (retryCount % 2 == 0) {
                postRepeated(() -> {
                    getApi().sendPairCommand(meshDevice.sourceId, groupId, t);
                }, 1, 5);
            } else {
                postRepeated(() -> {
                    getApi().sendPairCommand(meshDevice.sourceId, mode, t);
                }, 1, 5);
            }

            retryCount++;
            // A switch-type device overrides the mode-based delay with 1000 ms; a null device
            // keeps the mode-based delay.
            int delay = mode == 0 ? 3000 : 2000;

            if (device != null && device.isSwitchType()) {
                delay = 1000;
            }

            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, delay);
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device reply, int opcode, byte[] payload, boolean isGroup) {

        TaskResult result = new TaskResult();
        int value;

        // The reply must carry this opcode, and 65280 plus payload byte 2 must equal 65295, which
        // means the byte must be 15 (0x0F).
        if (opcode == 65288) {

            value = 65280 + (payload[2] & 0xFF);

            if (value != 65295) {
                return result;
            }

            String tmpName = this.meshDevice.broadcastName;
            // Bytes 0 and 1 form a big-endian number; 0x12 0x34 gives 4660. The owner id is stored
            // before either branch runs, so it is kept even when the reply completes nothing.
            meshDevice.ownerId = ((payload[0] & 0xFF) << 8) + (payload[1] & 0xFF);

            {
                result = new TaskResult();
                result.completedNow = true;

                int assignSource = ((payload[0] & 0xFF) << 8) + (payload[1] & 0xFF);

                // In mode 0 every matching reply completes the task. For a new device, this
                // removes any stored record with the same broadcast name, and also this device's
                // own related data if it already has a server id.
                if (mode == 0) {
                    this.meshDevice.cancelTask(this);

                    if (isNew) {
                        final TimestampedEntity account = DataModelManager.INSTANCE.getCurrentAccountMember();

                        Device existing = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(account.serverId, this.device.broadcastName);
                        if (existing != null) {
                            existing.deleteRelated();
                            existing.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                        if (this.device.serverId != 0L) {
                            this.device.deleteRelated();
                            this.device.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                    }

                    // Clear PendingTask
                    DeviceStatus.clearPendingTasks(this.device, 1);
                    this.state = TaskState.Completed;
                    result.finished = true;
                    EventBus.getDefault().post(new SmartPushDevice(this.device));
                }
                else if (assignSource != 0) { // assign successful
                    this.meshDevice.cancelTask(this);

                    if (isNew) {
                        // new device
                        Device newDevice = this.device;
                        TimestampedEntity account = DataModelManager.INSTANCE.getCurrentAccountMember();
                        SendLocationTask.assignDevice(newDevice, Device.DeviceStatus.Paired);
                        AppState.gatewayNetworkManager.requestUpload();
                    }
                    // The pairing state on the mesh device and the status on the stored entity are
                    // both set to Paired.
                    this.meshDevice.state.pairState = Device.DeviceStatus.Paired;
                    this.device.status = Device.DeviceStatus.Paired;
                    this.device.setSyncAction(SyncableEntity.SyncAction.Sync);
                    DeviceStatus.clearPendingTasks(this.device, 2);
                    this.state = TaskState.Completed;
                    result.finished = true;
                    EventBus.getDefault().post(new SwitchDevice(this.device));
                }
            }
        }
        return result;
    }
}
