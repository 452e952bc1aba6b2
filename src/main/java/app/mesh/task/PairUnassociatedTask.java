/*
 * Starts association of a discovered but unassociated device through the mesh service. Its first
 * run copies the mesh id and broadcast name onto the gateway's record for the device hash, asks
 * the service to associate it, and requeues itself for one minute. The second run times out. Any
 * exception ends the task as Cancelled.
 */
package app.mesh.task;

import android.util.Log;

import com.calterex.csrmesh2.MeshService;

import app.eventbus.EventBus;

import app.core.AppState;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshDiscoverSource;
import app.mesh.sync.TaskQueue;

public class PairUnassociatedTask extends MeshTask {

    public MeshDevice taskQueue;
    public Device device;
    public String label;

    public PairUnassociatedTask(MeshDevice scheduler, Device device, String label) {
        super(scheduler);
        taskQueue = scheduler;
        this.device = device;
        this.label = label;
    }

    @Override
    public TaskResult execute() {
        String.format("doTask %s %s", target.sourceId, target.getName());
        TaskResult result = TaskResult.create();
        state = TaskState.Processing;

        try {
            if (this.retryCount == 0) {
                String.format("doTask pairUnassociatedDevice hash: %d meshId: %d", this.device.hash, this.device.meshId);

                MeshDiscoverSource gateway = MeshCache.getInstance().gateway;
                // The mesh id and name are copied onto the gateway's record before associating.
                Device mapped = gateway.getOrCreateDevice(device.hash);
                mapped.meshId = device.meshId;
                mapped.broadcastName = device.broadcastName;

                DeviceManager deviceManager = AppState.deviceManager;
                MeshService meshService = deviceManager.meshService;
                if (meshService != null) {
                    // With no mesh service, only an error is logged; the task still waits the full
                    // minute before timing out.
                    meshService.associateDevice(device.hash, 0L, false, device.meshId);
                } else {
                    Log.e("DeviceManager", "pairUnassociatedDevice: meshServer==null");
                }

                // The 60000 ms delay is the time allowed for association; the next run goes to
                // handleTimeout.
                taskQueue.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000 * 60);
                result.scheduled = true;
            } else {
                String.format("doTask handleTimeout hash: %d meshId: %d", this.device.hash, this.device.meshId);
                result = this.handleTimeout();
            }

            // The increment runs after either branch, so the first run moves the task to its
            // timeout stage.
            this.retryCount += 1;
        } catch (Exception e) {
            String.format("Exception: %s", e.getMessage());
            state = TaskState.Cancelled;
            result.finished = true;
        }

        return result;
    }

    /**
     * Marks the task TimedOut, removes it from the queue and returns a finished result for execute
     * to pass back.
     */
    public TaskResult handleTimeout() {
        String.format("handleTimeout %s %s", target.sourceId, target.getName());
        state = TaskState.TimedOut;

        TaskResult result = TaskResult.create();
        result.finished = true;

        taskQueue.cancelTask(this);
        EventBus.getDefault().unregister(this);

        return result;
    }
}
