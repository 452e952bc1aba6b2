/*
 * Resets a device and its associated mesh nodes one stage per run, then waits for the device to be
 * rediscovered. The first run registers for events and limits discovery to Gen2Only. Each reset
 * stage sends a reset with the stored key, sets the discovery time to now plus 8 s, searches for
 * the device's broadcast name and requeues after 5 s. After the last reset, the bridge is
 * disconnected if it is the device itself, and the task waits 15 s before timing out. A matching
 * PlugDevice event deletes the stored device and completes the task.
 */
package app.mesh.task;

import android.util.Log;

import com.calterex.csrmesh2.MeshService;

import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.spongycastle.util.Arrays;
import org.spongycastle.util.encoders.Hex;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.PlugDevice;
import app.core.SmartPushDevice;
import app.core.TimerDevice;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.DeviceAssociation;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class ResetDevicesTask extends MeshTask {

    public Device device;
    public List<DeviceAssociation> devices;
    /**
     * When true, stage 0 resets the device itself and the association stages shift by one.
     */
    public boolean resetFirst;

    public ResetDevicesTask(MeshDevice scheduler, Device device, List<DeviceAssociation> deviceDevices) {
        super(scheduler);
        this.device = device;
        this.devices = deviceDevices;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();

        // With resetFirst set, there is nothing to reset, so the task ends at once and posts a
        // TimerDevice event for the device.
        if (resetFirst && (devices == null || devices.size() == 0)) {
            result.finished = true;
            state = TaskState.Cancelled;
            EventBus.getDefault().post(new TimerDevice(device));
            return result;
        }

        // Example: two associations without resetFirst give totalSize 2, so runs 0 and 1 reset
        // devices[0] and devices[1], run 2 handles the bridge and run 3 times out; with
        // resetFirst, every stage moves one run later.
        int totalSize = devices.size();
        if (resetFirst) { totalSize += 1; }

        String.format("doTask : stage %d, total stage %d", retryCount, totalSize);

        if (retryCount == 0) {
            this.state = TaskState.Processing;
            // Registered on the first run so onDeviceDiscovered can end the task early; the
            // timeout branch and the discovery handler both unregister.
            EventBus.getDefault().register(this);

            AppState.deviceManager.setGenerationFilter(DeviceManager.GenerationFilter.Gen2Only);
        }

        // reset first if needed
        if (resetFirst && retryCount == 0) {
            MeshService meshService = AppState.deviceManager.meshService;
            if (meshService != null) {
                meshService.resetDevice(device.meshId, device.resetKey);
            } else {
                Log.e("DeviceManager", "resetDevice: meshServer==null");
            }
            UserDeviceManager userDeviceManager = (UserDeviceManager) AppState.deviceManager;
            // Moving the discovery time 8 s ahead gives the node time to reset before the next
            // discovery.
            userDeviceManager.lastDiscoveryTime = org.threeten.bp.LocalDateTime.now().plusSeconds(8L);

            MeshCache.getInstance().gateway.enqueueFindTarget(4, device.broadcastName, null);
            String.format("doTask :dissociate with %s", Hex.toHexString(device.resetKey));
            result.scheduled = true;
            target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            retryCount += 1;

        } else if (retryCount < totalSize) {
            // With resetFirst, run 1 resets devices[0], because run 0 was used for the device
            // itself.
            final int fixedIndex = resetFirst ? retryCount - 1 : retryCount;
            DeviceAssociation node = devices.get(fixedIndex);

            String.format("doTask :dissociate with %s", Hex.toHexString(Arrays.clone(node.resetKey)));
            MeshService meshService = AppState.deviceManager.meshService;
            if (meshService != null) {
                meshService.resetDevice((int) node.deviceMeshId, node.resetKey);
            } else {
                Log.e("DeviceManager", "resetDevice: meshServer==null");
            }
            UserDeviceManager userDeviceManager = (UserDeviceManager) AppState.deviceManager;
            userDeviceManager.lastDiscoveryTime = org.threeten.bp.LocalDateTime.now().plusSeconds(8L);

            MeshCache.getInstance().gateway.enqueueFindTarget(4, device.broadcastName, null);

            result.scheduled = true;
            target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);

            retryCount += 1;

        } else if (retryCount == totalSize) {
            String broadcastName = device.broadcastName;
            UserDeviceManager deviceManager = (UserDeviceManager) AppState.deviceManager;
            // If the device being reset is the primary bridge, the connection is closed; the 15 s
            // wait then gives it time to come back before the task times out.
            if (broadcastName != null && broadcastName.equals(deviceManager.primaryBridge.name)) {
                String.format("disconnectBridgeIfNeeded: %s", broadcastName);
                deviceManager.primaryBridge.disconnect();
            }

            target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 15000);
            retryCount += 1;

        } else { //time out
            result.finished = true;

            state = TaskState.TimedOut;
            // Timeout still restores normal mesh handling, but it signals the result with a
            // TimerDevice event instead of SmartPushDevice.
            AppState.deviceManager.onMeshReady();

            EventBus.getDefault().post(new TimerDevice(device));
            EventBus.getDefault().unregister(this);
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceDiscovered(PlugDevice discovered) {
        // Discovery events for other broadcast names are ignored, so only the reset device
        // reappearing ends the task.
        if (!discovered.device.broadcastName.equals(device.broadcastName)) return;

        Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
        DeviceDao4 deviceDao = Device.getDatabase();

        //remove from db
        Device old = ((DeviceDaoImpl) deviceDao).findBySectorIdAndBroadcastName(household.serverId, device.broadcastName);
        if (old != null) {
            old.deleteRelated();
            old.setSyncAction(SyncableEntity.SyncAction.Sync);
        }

        AppState.deviceManager.onMeshReady();

        EventBus.getDefault().post(new SmartPushDevice(device));
        EventBus.getDefault().unregister(this);

        state = TaskState.Completed;
        // Cancelling first drops the pending 5 s or 15 s requeue, then endTask closes the task out
        // without waiting for the timeout.
        target.cancelTask(this);
        target.endTask(this, false);
    }
}
