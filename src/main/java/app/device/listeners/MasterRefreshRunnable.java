/*
 * Collects the group-device rows to resend for a master device and starts a timer-group job for
 * them on the UI thread. With a pending device, only that device's failed row is retried.
 * Otherwise pending adds and removes are saved as failed rows, and earlier failed rows are folded
 * back into the add and remove lists. The master's status also gains bit 0x400 and is marked for
 * sync.
 */
package app.device.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.GroupDevice;
import app.db.entity.SyncableEntity;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.device.MasterFunctionActivity;

public class MasterRefreshRunnable implements Runnable {
    public final MasterFunctionActivity activity;

    public MasterRefreshRunnable(MasterFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<GroupDevice> changed = new ArrayList<>();

        // If the pending device has no failed row, changed stays empty, and the job still starts
        // with a total of 1.
        if (activity.pendingDevice != null) {
            GroupDevice groupDevice = activity.failedSettings.get(activity.pendingDevice
                    .serverId);
            if (groupDevice != null) {
                changed.add(groupDevice);
            }
        } else {
            for (Device device : activity.devicesToAdd) {
                GroupDevice groupDevice = GroupDevice.findOrCreate(activity.masterGroup.serverId, device.serverId);
                // Rows for devices being added are saved with markDeleted true. The loop below
                // reads markDeleted true as belonging to devicesToAdd, so the two places must
                // agree.
                groupDevice.markDeleted = true;
                groupDevice.settingFailed = true;
                groupDevice.persist();

                changed.add(groupDevice);
            }

            for (Device device : activity.devicesToRemove) {
                GroupDevice groupDevice = GroupDevice.findOrCreate(activity.masterGroup.serverId, device.serverId);
                groupDevice.markDeleted = false;
                groupDevice.settingFailed = true;
                groupDevice.persist();

                changed.add(groupDevice);
            }

            // Leftover failed rows go back into the add or remove list according to markDeleted,
            // unless the device is already in one of them. Rows whose device is missing from
            // allDevices are skipped.
            for (Map.Entry<Long, GroupDevice> entry : activity.failedSettings.entrySet()) {
                long deviceId = entry.getKey();
                GroupDevice groupDevice = entry.getValue();

                Device device = null;
                for (Device d2 : activity.allDevices) {
                    if (d2.serverId == deviceId) {
                        device = d2;
                        break;
                    }
                }

                if (device != null) {
                    if (!activity.devicesToAdd.contains(device) && !activity.devicesToRemove.contains(device)) {
                        if (groupDevice.markDeleted) {
                            activity.devicesToAdd.add(device);
                        } else {
                            activity.devicesToRemove.add(device);
                        }
                        changed.add(groupDevice);
                    }
                }
            }
        }

        DeviceStatus status = DataModelManager.INSTANCE.getDevicePendingTaskDao()
                .getPendingTaskByDeviceId(activity.deviceId);
        // A missing status row is created with only 0x400 set. An existing row keeps its other
        // bits and gains 0x400.
        if(status == null) {
            status = new DeviceStatus();
            status.deviceId = activity.deviceId;
            status.pendingTasks = 0x400;
        } else {
            status.pendingTasks |= 0x400;
        }
        status.setSyncAction(SyncableEntity.SyncAction.Sync);

        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any running job is cancelled before it is replaced, so the activity holds only
                // the newest job.
                if (activity.currentJob != null) {
                    activity.currentJob.cancel();
                }
                activity.currentJob = UserDeviceManager.getInstance().createTimerGroupTask(changed);
                // The total counts one step beyond the changed rows. Two rows give 3, and progress
                // starts at 1/3.
                activity.jobTotal = changed.size() + 1;
                activity.progressView.show(String.format("%d/%d", 1, activity.jobTotal));
            }
        });
    }
}
