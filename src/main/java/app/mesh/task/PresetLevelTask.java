/*
 * Sends a trim, start-up or max preset level to one mesh device. Without repeat, execute fires the
 * level-type command three times and completes at once. With repeat, execute alternates between
 * level-type and brightness sends and re-enqueues itself every 1.5 s. This continues until onReply
 * sees a reply echoing the level or the retries run out. A confirmed reply copies a value from the
 * preset lookup tables into the device entity and marks it for sync. Cancel, timeout and success
 * each post an event.
 */
package app.mesh.task;

import com.google.common.collect.Multimap;

import java.util.Collections;

import javax.annotation.Nullable;

import app.core.DeviceManager;
import app.core.MotionDevice;
import app.core.WindowDevice;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.eventbus.EventBus;
import app.util.SeekBarUtils;

public class PresetLevelTask extends MeshTask {

    public MeshDevice meshDevice;
    public Device device;
    public int level;
    public DeviceManager.LevelType presetType;
    public int dimLevel;
    public boolean repeat;

    /**
     * Tables keyed by preset level; onReply stores the largest value found under the confirmed
     * level.
     */
    public Multimap<Integer, Float> minLevels = SeekBarUtils.trimLevelsByPreset();
    public Multimap<Integer, Integer> maxLevels = SeekBarUtils.maxLevelsByPreset();

    public PresetLevelTask(MeshDevice remote, Device device, int level, DeviceManager.LevelType presetType, int dimLevel, boolean repeat) {
        super(remote);
        this.meshDevice = remote;
        this.device = device;
        this.level = level;
        this.presetType = presetType;
        this.dimLevel = dimLevel;
        this.repeat = repeat;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        this.state = TaskState.Processing;

        String.format("doTask %s %s (Set %s %d)", target.sourceId, target.getName(), presetType.name(), level);

        // A source id of 0 or a device still pending pairing ends the task at once, with the same
        // event that a timeout posts.
        if (this.meshDevice.sourceId == 0 || this.meshDevice.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new WindowDevice(device, presetType));
            return result;
        }

        // Retry trace: rounds with retryCount 0 to 9 send and wait 1500 ms. At 10 nothing is sent;
        // the count moves to 11 and the task waits 5000 ms for a late reply. At 11 it times out,
        // so there are ten send rounds in all.
        if (repeat) {
            if (retryCount > 10) {
                state = TaskState.TimedOut;
                result.finished = true;
                EventBus.getDefault().post(new WindowDevice(device, presetType));
            } else if (retryCount > 9) {
                retryCount++;
                this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                // Even rounds send the level-type command once; odd rounds send the brightness
                // command three times, 5 ms apart. Round 0 is a level-type round, round 1 a
                // brightness round.
                if (retryCount % 2 == 0) {
                    postRepeated(() -> {
                        getApi().sendLevelTypeCommand(meshDevice.sourceId, level, presetType, dimLevel);
                    }, 1, 5);
                } else {
                    postRepeated(() -> {
                        getApi().sendBrightnessCommand(meshDevice.sourceId, dimLevel);
                    }, 3, 5);
                }
                result.scheduled = true;
                retryCount++;
                this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1500);
            }
        } else {
            // Without repeat the task does not wait for onReply to confirm anything before
            // completing.
            postRepeated(() -> {
                getApi().sendLevelTypeCommand(meshDevice.sourceId, level, presetType, dimLevel);
            }, 3, 5);
            result.scheduled = true;
            result.finished = true;
            this.state = TaskState.Completed;
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device reply, int opcode, byte[] payload, boolean isGroup) {

        TaskResult result = new TaskResult();

        // Only replies with this opcode and at least six bytes are read. Bytes 2, 3 and 4 hold the
        // trim, start-up and max levels as unsigned values.
        if (65323 == opcode && payload.length >= 6) {

            int trimLevel = payload[2] & 0xff;
            int startUpLevel = payload[3] & 0xff;
            int maxLevel = payload[4] & 0xff;

            String.format("handleDINPresetLevel trim: %d, startUp: %d, max: %d", trimLevel, startUpLevel, maxLevel);

            boolean valid = false;

            // Only the field matching presetType is compared, and a difference of one is
            // tolerated. A requested 100 accepts a reported 99, 100 or 101.
            if (presetType == DeviceManager.LevelType.Trim && Math.abs(level - trimLevel) <= 1) {
                valid = true;
            }
            else if (presetType == DeviceManager.LevelType.StartUp && Math.abs(level - startUpLevel) <= 1) {
                valid = true;
            }
            else if (presetType == DeviceManager.LevelType.Max && Math.abs(level - maxLevel) <= 1) {
                valid = true;
            }

            if (valid) {

                // If the table has no entry for level, Collections.max throws
                // NoSuchElementException on the empty collection. The exception is printed and the
                // field keeps its old value, but the task still marks the device for sync and
                // completes.
                try {
                    if (presetType == DeviceManager.LevelType.Trim) {
                        device.minLevel = Collections.max(minLevels.get(level));
                    }
                    else if (presetType == DeviceManager.LevelType.StartUp) {
                        device.startUpLevel = Collections.max(minLevels.get(level));
                    }
                    else if (presetType == DeviceManager.LevelType.Max) {
                        device.maxLevel = Collections.max(maxLevels.get(level));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                device.setSyncAction(SyncableEntity.SyncAction.Sync);

                EventBus.getDefault().post(new MotionDevice(reply, presetType));

                // remove
                this.meshDevice.cancelTask(this);

                result.finished = true;
                result.completedNow = true;
                this.state = TaskState.Completed;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Two preset tasks are equal when they share a preset type, regardless of level or device.
        return other instanceof PresetLevelTask && ((PresetLevelTask) other).presetType == this.presetType;
    }
}
