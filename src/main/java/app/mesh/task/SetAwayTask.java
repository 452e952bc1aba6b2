/*
 * Applies a scene setting's enabled flag to one device through one of three execute paths. A Gen1
 * dimmer, which has cachedData set, gets an enable-timer command up to five times; onNotify
 * completes it when a notification echoes the request id. With away true, a status request goes
 * out every 2 s until onReply sees a completed status response; onReply then clears away and
 * re-enqueues the task. With away false, one GroupSetupRunnable is posted, and create must confirm
 * it from a bundle within 30 s. sendAway is the completion step shared by create and onNotify.
 */
package app.mesh.task;

import android.os.Bundle;

import org.spongycastle.util.encoders.Hex;

import javax.annotation.Nullable;

import app.core.DataModelManager;
import app.core.SetBrightnessCommand;
import app.core.SetHueCommand;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import l.a.a.gen1.Gen1Api;
import l.a.a.gen1.Gen1Packet;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;

public class SetAwayTask extends MeshTask implements TaskCreator {

    /**
     * 32767 when the setting is enabled, 0 otherwise; create requires the confirming bundle's
     * GroupID to equal it.
     */
    public int groupValue;
    public int meshId;
    /**
     * The group index that GroupSetupRunnable sends and that create requires to match.
     */
    public int groupIdValue = 24;
    public byte[] cachedData = null;

    public MeshDevice meshDevice;
    public Device device;
    public SceneSetting settings;
    public boolean away;
    public int retries;

    /**
     * -1 until the first Gen1 send takes a number from Gen1Api.xorKeyR. Later retries reuse it, so
     * onNotify can match its low byte.
     */
    public int requestId = -1;
    public int lastResult = -1;

    public SetAwayTask(MeshDevice remote, Device device, SceneSetting setting, boolean reset, int retries, boolean isGroup) {
        super(remote);
        this.meshDevice = remote;
        this.meshId = meshDevice.sourceId;
        this.groupValue = setting.enabled ? 32767 : 0;
        this.device = device;
        this.settings = setting;
        this.retries = retries;
        this.away = isGroup;

        // For a DimmerGen1 remote, the cached id bytes select the Gen1 path in execute. away is
        // forced false, so onReply ignores status replies for this device.
        if (remote.deviceType == Device.DeviceType.DimmerGen1) {
            cachedData = remote.getIdBytes();
            away = false;
        }
    }

    @Override
    public TaskResult create(Bundle data) {

        data.getInt("MESHREQUESTID");
        int groupId = data.getInt("GroupID");
        int groupIndex = data.getInt("GroupIndex", -1);
        int idSrc = data.getInt("DeviceIdSrc");

        TimestampedEntity account = DataModelManager.INSTANCE.getCurrentAccountMember();

        TaskResult result = new TaskResult();
        if (groupId != this.groupValue
                || idSrc != this.meshId
                || groupIndex != this.groupIdValue || this.away) {
            return result;
        }

        if (account == null) {
            return result;
        }

        Device device = ((DeviceDaoImpl) Device.getDatabase()).findByMeshIdAndSectorId(account.serverId, idSrc);
        if (device != null && groupIndex != -1) {
            return sendAway();
        }

        return result;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        this.state = TaskState.Processing;
        if (this.away) {
            String.format("doTask %s %s, %s", target.sourceId, target.getName(), "request status");
        }
        else {
            String.format("doTask %s %s, %s %b", target.sourceId, target.getName(), "set away", settings.enabled);
        }

        // An unaddressable or still-pending device ends the task with the same event a timeout
        // posts.
        if (this.meshDevice.sourceId == 0 || this.meshDevice.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new SetHueCommand(this.device));
            return result;
        }

        if (this.cachedData != null) {
            // Gen1 trace: retryCount 0 to 4 send and wait 3000 ms each. The sixth execute times
            // out, giving five sends in all.
            if (this.retryCount < 5) {
                this.target.scheduler.restartTimer();
                result.scheduled = true;
                postRepeated(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The first run takes the current global counter value and
                                // increments it. A counter of 7 gives requestId 7 and leaves the
                                // counter at 8; retries resend with 7.
                                if (requestId == -1) {
                                    Gen1Api api = Gen1Api.instance;
                                    Device device = SetAwayTask.this.device;
                                    boolean enabled = SetAwayTask.this.settings.enabled;
                                    int retryLimit = SetAwayTask.this.retries;
                                    if (api == null) {
                                        throw null;
                                    }
                                    int rd = Gen1Api.xorKeyR;
                                    Gen1Api.xorKeyR = rd + 1;
                                    api.sendEnableTimer(device, enabled, rd, retryLimit);
                                    requestId = rd;
                                } else {
                                    Gen1Api.instance.sendEnableTimer(device, settings.enabled, requestId, retries);
                                }
                            }
                        },
                        1, 5);
                this.retryCount++;
                this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 3000);
                return result;
            } else {
                result.scheduled = false;
                result.finished = true;
                state = TaskState.TimedOut;
                EventBus.getDefault().post(new SetHueCommand(this.device));
                return result;
            }
        }

        if (!away) {
            result = new TaskResult();
            this.state = TaskState.Processing;
            // The group path sends only once. If create has not completed the task by the next
            // execute, 30 s later, it times out.
            if (this.retryCount == 0) {
                this.target.scheduler.restartTimer();
                result.scheduled = true;
                postRepeated(new GroupSetupRunnable(this), 1, 5);
                this.retryCount++;
                this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 30 * 1000);
            } else {
                result.scheduled = false;
                result.finished = true;
                state = TaskState.TimedOut;
                EventBus.getDefault().post(new SetHueCommand(this.device));
                int t = device.meshId;
            }
            return result;
        }

        result = new TaskResult();
        this.state = TaskState.Processing;

        // Status trace: counts 0 to 4 send the request and wait 2000 ms. At 5 nothing is sent and
        // the task waits 5000 ms. At 6 it times out.
        if (this.retryCount > 5) {
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new SetHueCommand(this.device));
            int t = device.meshId;
        } else if (this.retryCount > 4) {
            retryCount++;
            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            target.scheduler.restartTimer();
            postRepeated(() -> {
                getApi().sendHexCommand(meshDevice.sourceId, meshDevice.ownerId);
            }, 1, 5);
            result.scheduled = true;
            retryCount++;
            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device reply, int opcode, byte[] payload, boolean isGroup) {
        TaskResult result = new TaskResult();

        if (this.away) {
            meshDevice.referenceTime = meshDevice.endTime = LocalDateTime.now().minusYears(1L);

            // When the status is complete, the task leaves the queue, resets its retries and
            // clears away. It is re-enqueued after 50 ms, so the next execute takes the group path
            // starting from retryCount 0. The returned result stays empty either way.
            if (RequestStatusTask.handleStatusResponse(reply, this.meshDevice, payload, isGroup).completedNow) {
                // Remove me while completed
                this.meshDevice.cancelTask(this);
                this.retryCount = 0;
                this.away = false;

                // Call reenqueueCurrentTask to trigger task re-processing
                this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 50);
            }
        }
        return result;
    }

    @Override
    public TaskResult onNotify(Gen1Packet packet) {
        TaskResult result = TaskResult.create();

        // Only opcode-255 packets of at least six bytes are checked. Byte 5 must equal the low
        // byte of requestId (requestId 300 gives 44), while the task is Processing and after a
        // send has set the id.
        if (packet.opcode == 255) {
            byte[] message = packet.payload;

            if (message.length < 6) {
                return result;
            }

            long hash = (long) (message[5] & 0xff);

            if (this.state == TaskState.Processing && this.requestId != -1 && hash == (this.requestId & 0xff)) {
                Hex.toHexString(message);
                result = this.sendAway();
            }
        }
        return result;
    }

    /**
     * Removes the task from the device's queue, clears the setting's failure flag, marks the
     * setting for sync and reports the task finished at once.
     */
    public final TaskResult sendAway() {
        final TaskResult taskResult = TaskResult.create();

        // Remove me
        this.meshDevice.cancelTask(this);

        settings.settingFailed = false;
        settings.setSyncAction(SyncableEntity.SyncAction.Sync);

        taskResult.completedNow = true;
        taskResult.finished = true;
        this.state = TaskState.Completed;

        EventBus.getDefault().post(new SetBrightnessCommand(this.device));
        return taskResult;
    }
}
