/*
 * Adds a device to mesh groups or removes it from them by writing a group id into one of the
 * device's slots, then records the outcome in the GroupDevice table and posts events. A task
 * handles either one group (meshId and slot given) or a list of steps that stepIndex walks one at
 * a time. execute may first run a status-request phase (addingGroup) whose reply is handled in
 * onReply. It then sends the group write and waits; create, fed with the device's reply bundle,
 * confirms the step, persists it and re-enqueues the task for the next step. Dimmers of the first
 * generation and devices for which Device.isThermostatAlt holds skip the radio and are recorded
 * directly, and failures go out through reportFailure.
 */
package app.mesh.task;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.core.MeshDeviceRef;
import app.core.RoutineDeviceRef;
import app.core.SceneDeviceRef;
import app.core.ScheduleDeviceRef;
import app.core.TimerDeviceRef;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.TimestampedEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;

public class GroupTask extends MeshTask implements TaskCreator {
    public MeshDevice controller;

    /**
     * The slot on the device that holds the group id; -1 makes execute pick an unused one on the
     * first run.
     */
    public int slot;

    /**
     * The group id written to the slot; 0 means the slot is cleared, so the group is removed.
     */
    public int meshId;

    public int deviceId;

    public int locationId;

    public Group targetDevice;

    public Device deviceRef;

    public List<GroupDevice> groupSteps = new ArrayList<>();

    /**
     * The size of groupSteps as built by the list constructor; it stays 0 for a single-group task,
     * which makes create finish after its one confirmation.
     */
    public int stepCount;

    public int stepIndex;

    public List<GroupDevice> originalSteps;

    /**
     * While true, execute only requests status, until onReply clears it.
     */
    public boolean addingGroup;

    public int pendingStep = -1;

    public GroupTask(MeshDevice controller, Device deviceRef,  Group targetDevice, int meshId, int slot, int locationId, boolean addingGroup) {
        super(controller);

        this.controller = controller;
        this.deviceId = controller.sourceId;
        this.deviceRef = deviceRef;
        this.targetDevice = targetDevice;
        this.meshId = meshId;
        this.slot = slot;
        this.locationId = locationId;
        this.addingGroup = addingGroup;
    }

    /**
     * Puts originalSteps first and the other steps after them, so stepIndex reaches all of
     * originalSteps before the rest.
     */
    public GroupTask(MeshDevice controller, Device deviceRef, List<GroupDevice> originalSteps, List<GroupDevice> groupSteps, int locationId, boolean addingGroup) {
        super(controller);

        this.controller = controller;
        this.deviceId = controller.sourceId;
        this.deviceRef = deviceRef;
        this.originalSteps = originalSteps;
        this.locationId = locationId;
        this.addingGroup = addingGroup;

        this.groupSteps.addAll(originalSteps);
        this.groupSteps.addAll(groupSteps);
        this.stepCount = this.groupSteps.size();
    }


    @Override
    public TaskResult create(Bundle bundle) {
        bundle.getInt("MESHREQUESTID", 0);
        int groupId = bundle.getInt("GroupID", 0);
        int index = bundle.getInt("GroupIndex", -1);
        int deviceId = bundle.getInt("DeviceIdSrc", 0);

        TimestampedEntity currentMember = DataModelManager.INSTANCE.getCurrentAccountMember();

        TaskResult result = new TaskResult();

        // Acts only on a reply for this exact group id, source device and slot, and only after the
        // status phase; any other reply returns an empty, unfinished result.
        if (groupId == meshId && deviceId == this.deviceId && index == slot && !addingGroup) {
            if (currentMember == null) {
                return result;
            }

            // Resolves the replying device from the account member's server id and the reply's
            // source id.
            Device meshDevice = ((DeviceDaoImpl) Device.getDatabase()).findByMeshIdAndSectorId(currentMember.serverId, deviceId);

            if (meshDevice != null && index != -1) {
                Group group = this.targetDevice;
                if (group != null) {
                    String name = group.name;
                }

                GroupDevice groupDevice = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getByDeviceAndSlot(meshDevice.serverId, index);

                // A positive group id confirms an add, so the slot row is created or revived and
                // pointed at the target group; zero or below confirms a removal and clears the
                // row's scene settings.
                if (groupId > 0) {
                    if (groupDevice == null) {
                        groupDevice = new GroupDevice();
                        groupDevice.deviceId = meshDevice.serverId;
                        groupDevice.slot = index;

                    } else {
                        groupDevice .markDeleted = false;
                    }
                    groupDevice.groupId = targetDevice.serverId;
                    groupDevice.settingFailed = false;

                    groupDevice.persist();

                    EventBus.getDefault().post(new ScheduleDeviceRef(targetDevice, meshDevice));

                } else {
                    if (groupDevice != null) {
                        groupDevice.settingFailed = false;
                        groupDevice.deleteSceneSettings();
                    }

                    EventBus.getDefault().post(new TimerDeviceRef(targetDevice, meshDevice));
                }

                // The task is taken off the controller before it may be re-enqueued, so the next
                // step starts as a fresh entry after 50 ms with its retry count reset.
                controller.cancelTask(this);

                // With stepCount 3, replies at stepIndex 0 and 1 advance the index, and the reply
                // at 2 completes the task.
                if (stepIndex < stepCount - 1) {
                    retryCount = 0;
                    stepIndex++;

                    controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 50);

                } else {
                    result.finished = true;
                    result.completedNow = true;

                    state = TaskState.Completed;
                }
            }
        }

        return result;
    }

    @Override
    public TaskResult execute() {
        final TaskResult result = new TaskResult();

        // A controller with no source id, or one still pending pairing, gets no command, and every
        // outstanding step is reported failed.
        if (controller.sourceId == 0 || controller.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;

            result.finished = true;
            reportFailure();

            return result;
        }

        Device.DeviceType targetResolvedType = deviceRef.deviceType;

        // These device types get no radio write; the intended state is stored at once and the task
        // completes on this run.
        if (targetResolvedType == Device.DeviceType.DimmerGen1 || Device.isThermostatAlt(targetResolvedType)) {
            result.finished = true;
            state = TaskState.Completed;

             if (targetDevice != null) {
                 GroupDevice groupDevice = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getByDeviceAndSlot(deviceRef.serverId, slot);

                 if (groupDevice == null) {
                     groupDevice = new GroupDevice();
                     groupDevice.deviceId = deviceRef.serverId;
                     groupDevice.slot = slot;
                 }

                 groupDevice.groupId = targetDevice.serverId;
                 groupDevice.settingFailed = false;

                 // meshId 0 means removal, so the row's scene settings are deleted and the row is
                 // not persisted here.
                 if (meshId == 0) {
                     groupDevice.deleteSceneSettings();

                     EventBus.getDefault().post(new TimerDeviceRef(targetDevice, deviceRef));

                 } else {
                     groupDevice.markDeleted = false;

                     groupDevice.persist();

                     EventBus.getDefault().post(new ScheduleDeviceRef(targetDevice, deviceRef));
                 }

             } else if (groupSteps != null) {
                 // Each step row is persisted and reported by its markDeleted flag, not by whether
                 // it came from originalSteps.
                 for (GroupDevice groupDevice : groupSteps) {
                     groupDevice.settingFailed = false;

                     groupDevice.persist();

                     Group group = ((GroupDaoImpl) DataModelManager.INSTANCE.getGroupDao()).findById(groupDevice.groupId);

                     if (groupDevice.markDeleted) {
                         EventBus.getDefault().post(new TimerDeviceRef(group, deviceRef));

                     } else {
                         EventBus.getDefault().post(new ScheduleDeviceRef(group, deviceRef));
                     }
                 }
             }

            return result;
        }

        if (addingGroup) {
            String.format("doTask %s %s, %s", target.sourceId, target.getName(), "request status");

            state = TaskState.Processing;

            // In the status phase, runs 0 to 4 send a request 2 s apart, run 5 waits 5 s without
            // sending, and run 6 times out and reports failure.
            if (retryCount > 5) {
                state = TaskState.TimedOut;

                result.finished = true;

                reportFailure();

            } else if (retryCount > 4) {
                retryCount++;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);

            } else {
                target.scheduler.restartTimer();

                postRepeated(() -> getApi().sendHexCommand(controller.sourceId, controller.ownerId), 1, 5);

                result.scheduled = true;
                retryCount++;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            }

            return result;
        }

        // For a step list, targetDevice, meshId and slot are reloaded from the current step on
        // every run.
        if (!groupSteps.isEmpty()) {
            GroupDevice groupDevice = groupSteps.get(stepIndex);
            targetDevice = ((GroupDaoImpl) DataModelManager.INSTANCE.getGroupDao()).findById(groupDevice.groupId);

            // Steps from the original list are added, the others removed
            meshId = originalSteps.contains(groupDevice) ? targetDevice.meshId : 0;
            slot = groupDevice.slot;
        }

        String.format("doTask %s %s (Group: %s, id: %d, meshId: %d, slot: %d, locationId: %d), %s",
            target.sourceId, target.getName(), targetDevice != null ? targetDevice.name : "",
            targetDevice != null ? targetDevice.serverId : 0L, meshId, slot, locationId, meshId == 0 ? "remove group" : "add group");

        state = TaskState.Processing;

        // The int is passed by value, so the runnable gets this step's group id even if the field
        // changes later.
        final int meshId = this.meshId;

        // The write goes out only once per step; if the task runs again after 30 s because create
        // has not confirmed the step, the step times out.
        if (retryCount == 0) {
            if (slot == -1) {
                // An unset slot is filled with an unused one, chosen against the slots this device
                // already holds; -1 back means no slot is free.
                slot = Device.pickRandomUnused(GroupDevice.getGroupDeviceDao().getSlotsByDevice(deviceRef.serverId));

            }

            if (slot == -1) {
                state = TaskState.Cancelled;

                result.finished = true;

                reportFailure();

            } else {
                target.scheduler.restartTimer();

                result.scheduled = true;

                postRepeated(new GroupIdUpdateRunnable(this, meshId), 1, 5);

                retryCount++;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 30000);
            }

        } else {
            state = TaskState.TimedOut;

            result.finished = true;

            reportFailure();
        }

        return result;
    }

    @Override
    public TaskResult onReply(Device meshDevice, int replyCode, byte[] reply, boolean scanned) {
        TaskResult result = new TaskResult();

        if (addingGroup) {
            // Both controller times are set to one year before now before the status reply is
            // handled.
            controller.referenceTime = controller.endTime = LocalDateTime.now().minusYears(1L);

            // Once the status reply completes, the status phase ends: the counters reset and the
            // task is re-enqueued so that the next execute sends the group write for step 0.
            if (RequestStatusTask.handleStatusResponse(meshDevice, controller, reply, scanned).completedNow) {
                controller.cancelTask(this);

                retryCount = 0;
                stepIndex = 0;
                addingGroup = false;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 50);
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Only meshId and slot are compared; in a list task both change per step, so a match
        // follows the current step.
        if (obj instanceof GroupTask) {
            GroupTask groupTask = (GroupTask)obj;

            return groupTask.meshId == meshId && groupTask.slot == slot;
        }

        return false;
    }

    public final void reportFailure() {
        MeshDeviceRef deviceRef;

        // Report a failure
        if (groupSteps.isEmpty()) {
            // A single-group failure posts SceneDeviceRef for an add (non-zero meshId) and
            // RoutineDeviceRef for a removal.
            if (meshId != 0) {
                deviceRef = new SceneDeviceRef(targetDevice, this.deviceRef);
            } else {
                deviceRef = new RoutineDeviceRef(targetDevice, this.deviceRef);
            }

            EventBus.getDefault().post(deviceRef);

        } else {
            Group group;
            GroupDevice groupDevice;

            // Report every step from the current one to the last as failed
            for (int i = stepIndex; i < stepCount; i++) {
                groupDevice = groupSteps.get(i);

                group = ((GroupDaoImpl) DataModelManager.INSTANCE.getGroupDao()).findById(groupDevice.groupId);

                String.format("Set group failed for step %d for group %s total steps %d",
                    i, group.name, stepCount);

                // Steps from originalSteps are reported as SceneDeviceRef and the rest as
                // RoutineDeviceRef, matching how execute chooses between add and remove.
                deviceRef = originalSteps.contains(groupDevice) ?
                    new SceneDeviceRef(group, this.deviceRef): new RoutineDeviceRef(group, this.deviceRef);

                EventBus.getDefault().post(deviceRef);
            }

        }
    }

}
