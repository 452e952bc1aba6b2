/*
 * Pushes one timer slot and its level schedule to a mesh device as a staged task, using retryCount
 * as the stage number and re-enqueueing itself on the host queue between stages. DimmerGen1 hosts
 * take one path (date sync, timer time, timer level, clear) and move on when a matching
 * acknowledgement reaches onNotify. Other hosts take another path (time sync, raw timer schedule,
 * optional circadian timer) and move on when onReply sees a reply. A timer or level stage that
 * fails five times sends the task to the timeout stage. Success goes through finishTask and posts
 * GroupRecallCommand, while cancel or timeout posts GroupSceneCommand.
 */
package app.mesh.task;

import android.util.Log;

import javax.annotation.Nullable;

import org.spongycastle.util.encoders.Hex;

import app.core.GroupRecallCommand;
import app.core.GroupSceneCommand;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import l.a.a.gen1.Gen1Api;
import l.a.a.gen1.Gen1Packet;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.control2.UserDeviceManager;
import app.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;

public class ApplyTimerTask extends MeshTask {
    public MeshDevice taskHost;
    public Device device;
    public ThermostatTimer2 timer;
    /**
     * Supplies the level, power, circadian and enabled values for the timer payload, and
     * finishTask marks it synced when saveSetting is set.
     */
    public TimerSetting levelSchedule;
    /**
     * Copied from isNonRelayDevice; when false, the last byte of the timer payload carries power 0
     * or 1 instead of a level.
     */
    public boolean startEnabled;
    public boolean endEnabled;
    /**
     * The bit mask onReply must collect before finishing: 1 when only the timer reply is needed,
     * or 3 (1|2) for tunable white devices that also need the CCT timer reply.
     */
    public int requiredStages;
    public int sceneId;
    /**
     * Non-null only for DimmerGen1 hosts, and in every stage of execute its being non-null selects
     * the Gen1 branch; its contents are not read here.
     */
    public byte[] timerTrialData = null;
    /**
     * Counts sends in stage 1, and on Gen1 hosts in stage 2 as well; reaching 5 gives up. It is
     * reset when SetTimerTime is acknowledged, so stage 2 gets its own five tries.
     */
    public int timerTrialCount = 0;
    /**
     * Counts circadian (CCT) timer sends in stage 2 for non-Gen1 hosts; reaching 5 gives up.
     */
    public int cctTimerTrialCount = 0;
    public boolean saveSetting;
    /**
     * onReply sets bit 1 after the timer reply and bit 2 after the CCT timer reply, then compares
     * the result with requiredStages.
     */
    public int responseFlags = 0;
    /**
     * Holds the Gen1 request awaiting acknowledgement. It is kept across resends so they reuse one
     * sequence id, and it is cleared when the acknowledgement moves the task on.
     */
    public PendingRequest pendingRequest = null;

    public ApplyTimerTask(MeshDevice taskHost, Device device, ThermostatTimer2 timer, TimerSetting levelSchedule, int sceneId, boolean saveSetting) {
        super(taskHost);
        this.taskHost = taskHost;
        this.device = device;
        this.timer = timer;
        this.levelSchedule = levelSchedule;
        this.startEnabled = device.isNonRelayDevice();
        this.endEnabled = device.isTunableWhiteDevice();
        this.sceneId = sceneId;
        this.saveSetting = saveSetting;

        // response flags to collect before completing: 1 = timer, 2 = cct timer
        this.requiredStages = 1;

        if (endEnabled) {
            this.requiredStages = 3;
        }

        if (taskHost.deviceType == Device.DeviceType.DimmerGen1) {
            timerTrialData = taskHost.getIdBytes();
        }
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();
        state = TaskState.Processing;

        String.format("doTask %s %s (start: %s, end: %s, enable: %b, level: %d, stage: %d, timer trial : %d, cct timer trial : %d)",
          target.sourceId, target.getName(), timer.startTime != null ? timer.startTime.toString() : "null", timer.endTime != null ? timer.endTime.toString() : "null", timer.enabled, levelSchedule.level, retryCount, timerTrialCount, cctTimerTrialCount);

        // A host with no source id, or one still pending pairing, cannot be addressed, so the task
        // is cancelled and the group scene command is posted for the device.
        if ((taskHost.sourceId) == 0 || taskHost.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new GroupSceneCommand(device, levelSchedule));
            return result;
        }

            boolean enqueueOnFailure = false;
            boolean giveUp = false;
            long delayMillis = 0;

            // Stages: 0 syncs the clock, 1 writes the timer, 2 writes the level or the CCT timer,
            // 3 clears the Gen1 timer and finishes, and 4 times out. Stages 1 and 2 are left only
            // through a reply handler or by giving up.
            switch (retryCount) {
                case 0:
                    // sync the clock
                    if (timerTrialData != null) {
                        String.format("%s sync date", taskHost.broadcastName);
                        postRepeated(this::syncDate, 3, 5);
                    } else {
                        String.format("%s sync time ", taskHost.broadcastName);
                        final LocalDateTime now = LocalDateTime.now();
                        postRepeated(() -> syncTime(now), 1, 5);
                    }
                    // Clock sync waits for no acknowledgement, so the stage advances at once and
                    // the timer stage runs 100 ms later.
                    retryCount++;
                    delayMillis = 100;
                    result.scheduled = true;
                    enqueueOnFailure = true;
                    break;
                case 1:
                    // set timer
                    if (timerTrialData != null) {
                        String.format("%s set timer time", taskHost.broadcastName);
                        postRepeated(this::setTimerTime, 1, 5);
                        // Example: after five unacknowledged sends timerTrialCount is 5, so giveUp
                        // sets retryCount to 4 and the next run reports the timeout.
                        timerTrialCount++;
                        if (timerTrialCount < 5)
                            enqueueOnFailure = true;
                        else
                            giveUp = true;
                        result.scheduled = true;
                    } else {
                        String.format("%s set timer", taskHost.broadcastName);
                        postRepeated(this::sendTimerSchedule, 1, 5);
                        timerTrialCount++;
                        if (timerTrialCount < 5)
                            enqueueOnFailure = true;
                        else
                            giveUp = true;
                        result.scheduled = true;
                    }

                    // The same stage reruns after 5 s unless a reply handler first cancels the
                    // task and re-enqueues it at a later stage.
                    delayMillis = 5000;
                    result.scheduled = true;
                    break;
                case 2:
                    // set timer level or CCT timer
                    if (timerTrialData != null) {
                        String.format("%s set timer time", taskHost.broadcastName);
                        postRepeated(this::setTimerLevel, 1, 5);
                        timerTrialCount++;
                        if (timerTrialCount < 5)
                            enqueueOnFailure = true;
                        else
                            giveUp = true;
                        result.scheduled = true;
                    } else {
                        String.format("%s set cct timer", taskHost.broadcastName);
                        // Reached only after onReply moves the task to stage 2 because
                        // requiredStages also needs flag 2.
                        postRepeated(() -> getApi().sendCircadianCommand(taskHost.sourceId, timer, levelSchedule, sceneId), 1, 5);
                        cctTimerTrialCount++;
                        if (cctTimerTrialCount < 5)
                            enqueueOnFailure = true;
                        else
                            giveUp = true;
                    }

                    delayMillis = 5000;
                    result.scheduled = true;
                    break;
                case 3: {
                    // Gen1 hosts reach this stage only after SetTimerLevel is acknowledged for an
                    // enabled timer; the task completes without waiting for any reply to the clear
                    // command.
                    if (timerTrialData != null) {
                        postRepeated(this::clearTimer, 3, 200);
                        result = finishTask();
                    }
                    break;
                }
                case 4: {
                    // give up
                    String hostName = taskHost.broadcastName;
                    String msg = String.format("%s timer timeout", hostName);
                    // Reached by giving up after five failed sends; like cancellation, it posts
                    // the group scene command.
                    state = TaskState.TimedOut;
                    result.scheduled = false;
                    result.finished = true;
                    EventBus.getDefault().post(new GroupSceneCommand(device, levelSchedule));
                    break;
                }
                default:
                    Log.e("ApplyTimerTask", "Unexpected stage : " + retryCount);
                    result.scheduled = false;
                    break;
            }

            // Giving up forces stage 4 at High priority, so the next execute, 5 s later, reports
            // the timeout.
            if (enqueueOnFailure) {
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, delayMillis);
            } else if (giveUp) {
                retryCount = 4;
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            }

        // Restarts the scheduler's timer for any stage that set result.scheduled.
        if (result.scheduled) {
            target.scheduler.restartTimer();
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device device, int opcode, byte[] payload, boolean notify) {
        TaskResult result = TaskResult.create();

        // Byte 2 of the reply is added to 65280 to get the sub-command, and byte 3 must match this
        // timer's slot. Example: payload[2] 0 gives 65280 (timer) and 52 gives 65332 (CCT timer).
        if (65288 == opcode) {
            if (payload.length < 4) return result;
            int cmdType = 65280 + (payload[2] & 0xFF);
            int slot = payload[3] &0xFF;
            if (slot != timer.slot) return result;

            if (state == TaskState.Processing) {
                if (cmdType == 65280) {
                    // The flag check stops a repeated reply from being handled twice.
                    if ((this.responseFlags & 1) == 0) {
                        this.responseFlags |= 1;
                        taskHost.cancelTask(this);
                        String response = "handleGenericExtensionResponse : timer task response for device : " + (device != null ? device.meshId : "null") +
                          "   " + Hex.toHexString(payload);

                        // With requiredStages 1 the first reply finishes the task. With 3, only
                        // flag 1 is set, so the task jumps to stage 2 with no delay to send the
                        // CCT timer.
                        if (this.responseFlags == requiredStages) {
                            return finishTask();
                        } else {
                            String hostName = taskHost.broadcastName;
                            String msg = String.format("%s requires cct timer, reenqueue as cct timer stage", hostName);
                            retryCount = 2;
                            taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 0);
                            result.completedNow = true;
                        }
                    }
                } else if(cmdType == 65332){
                    if ((this.responseFlags & 2) == 0) {
                        String response = "handleGenericExtensionResponse : timer task response for device : " + (device != null ? device.meshId : "null") +
                          "   " + Hex.toHexString(payload);
                        taskHost.cancelTask(this);
                        this.responseFlags |= 2;
                        result = finishTask();
                    }
                }
            }
        }

        return result;
    }

    @Override
    public TaskResult onNotify(Gen1Packet packet) {
        TaskResult result = TaskResult.create();
        // Gen1 acknowledgements arrive as opcode 255 packets whose byte 5 carries a packet id.
        if (packet.opcode != 255) {
            return result;
        }

        byte[] data = packet.payload;
        if (data.length < 6) {
            return result;
        }

        int packetId = data[5] & 0xFF;

        if (state == TaskState.Processing) {
            if (pendingRequest != null) {
                Hex.toHexString(data);
                String hostName = taskHost.broadcastName;
                // Only low bytes are compared because the packet id has 8 bits; for example,
                // sequence id 257 matches packet id 1.
                if (packetId == (pendingRequest.id & 0xff)) {
                    result.completedNow = true;

                    // An acknowledged timer time leads to the level stage after 5 s.
                    // pendingRequest is cleared so setTimerLevel allocates a fresh id, and the
                    // trial count restarts.
                    if (pendingRequest.command == Gen1Api.Gen1Command.SetTimerTime) {
                        taskHost.cancelTask(this);
                        retryCount = 2;
                        pendingRequest = null;
                        timerTrialCount = 0;
                        taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
                    } else if (pendingRequest.command == Gen1Api.Gen1Command.SetTimerLevel) {
                        taskHost.cancelTask(this);
                        // An enabled timer still runs stage 3 to clear before finishing, while a
                        // disabled one finishes now.
                        if (timer.enabled) {
                            pendingRequest = null;
                            retryCount = 3;
                            taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
                        } else {
                            result = finishTask();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * This is the success path for both reply handlers and for Gen1 stage 3. An exception while
     * marking the schedule synced is only logged and does not block completion. The result is
     * finished, completed now and paused.
     */
    public final TaskResult finishTask() {
        TaskResult result = TaskResult.create();
        String hostName = taskHost.broadcastName;
        String msg = String.format("%s applyTimerTask completed", hostName);

        if (saveSetting) {
            try {
                this.levelSchedule.settingFailed = false;
                this.levelSchedule.setSyncAction(SyncableEntity.SyncAction.Sync);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ApplyTimerTask", "handleGenericExtensionResponse : save timer exception : " + e.getLocalizedMessage());
            }
        }

        result.finished = true;
        result.completedNow = true;
        result.paused = true;
        state = TaskState.Completed;

        EventBus.getDefault().post(new GroupRecallCommand(device, levelSchedule));

        return result;
    }

    public void syncDate() {
        Gen1Api.instance.sendCommand(new byte[]{});
    }

    public void syncTime(LocalDateTime now) {
        getApi().sendDeviceInfoCommand(taskHost.sourceId, now, sceneId);
    }

    /**
     * The first send takes the next id from seqB and records it. Resends reuse the stored id, so
     * an acknowledgement of an earlier send still matches.
     */
    public void setTimerTime() {
        if (pendingRequest == null) {
            final Gen1Api api = Gen1Api.instance;
            final int seqId = api.seqB;
            api.seqB++;
            api.sendTimerTime(timer, device, seqId, sceneId);
            pendingRequest = new PendingRequest(Gen1Api.Gen1Command.SetTimerTime, seqId);
        } else {
            Gen1Api.instance.sendTimerTime(timer, device, pendingRequest.id, sceneId);
        }
    }

    /**
     * Sends the non-Gen1 timer write as raw command 65280. The enabled payload is nine bytes:
     * scene id high and low, slot, weekday, start hour and minute, end hour and minute (255 each
     * when there is no end time), then power or level. Example: sceneId 300 gives 0x01, 0x2C.
     */
    public void sendTimerSchedule() {
        DeviceManager api = getApi();
        int sourceId = taskHost.sourceId;
        if (timer.enabled && levelSchedule.enabled) {
            byte startHour = (byte) timer.startTime.getHour();
            byte startMinute = (byte) timer.startTime.getMinute();
            byte endHour = (byte) (timer.endTime == null ? 255 : timer.endTime.getHour());
            byte endMinute = (byte) (timer.endTime == null ? 255 : timer.endTime.getMinute());
            // The level is 101 when circadian is on, the stored level when powered on, and 0
            // otherwise.
            byte level = (byte) (levelSchedule.circadianEnabled ? 101 : levelSchedule.power.powerOn() ? levelSchedule.level : 0);
            byte power = (byte) (levelSchedule.power.powerOn() ? 1 : 0);
            // When startEnabled is false the last byte is power (0 or 1); otherwise it is the
            // level.
            byte[] payload = {(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) timer.slot, (byte) timer.weekDay, startHour,
                    startMinute, endHour, endMinute, !startEnabled ? power : level};
            Hex.toHexString(payload);
            ((UserDeviceManager) api).sendRawCommand(sourceId, 65280, payload, false);
        } else {
            // the slot with no weekdays: it no longer runs
            byte[] payload = {(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) timer.slot, 0};
            Hex.toHexString(payload);
            ((UserDeviceManager) api).sendRawCommand(sourceId, 65280, payload, false);
        }
    }

    /**
     * Mirrors setTimerTime but draws the id from its own counter, seqA, and records SetTimerLevel.
     */
    public void setTimerLevel() {
        if (pendingRequest == null) {
            final Gen1Api api = Gen1Api.instance;
            final int seqId = api.seqA;
            api.seqA++;
            api.sendTimerLevel(timer, device, levelSchedule, seqId, sceneId);
            pendingRequest = new PendingRequest(Gen1Api.Gen1Command.SetTimerLevel, seqId);
        } else {
            Gen1Api.instance.sendTimerLevel(timer, device, levelSchedule, pendingRequest.id, sceneId);
        }
    }

    public void clearTimer() {
        Gen1Api.instance.sendCommand(new byte[]{});
    }

    @Override
    public boolean equals(Object other) {
        // Two tasks are equal when they target the same timer slot; the device and schedule are
        // not compared.
        if (other instanceof ApplyTimerTask) {
            ApplyTimerTask applyTimerTask = (ApplyTimerTask) other;
            return applyTimerTask.timer.slot == this.timer.slot;
        }
        return false;
    }

    /**
     * Holds the command and sequence id of an unacknowledged Gen1 request, which onNotify matches
     * against incoming packets.
     */
    public static class PendingRequest {
        public final Gen1Api.Gen1Command command;
        public final int id;

        public PendingRequest(Gen1Api.Gen1Command command, int id) {
            this.command = command;
            this.id = id;
        }
    }
}
