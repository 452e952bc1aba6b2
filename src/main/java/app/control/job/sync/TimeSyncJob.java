/*
 * Sends each TimerSetting in the batch to its device after two gateway entries that go before the
 * base batch entries: a discover-all, then a find-device-types request. Each of those entries
 * issues one command, and then startEntry hands the entry to the base class. runItem sends the
 * configuration only to devices that report power. For any other device it deletes the setting,
 * posts a GroupRecallCommand and starts no task.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.List;

import app.core.DataModelManager;
import app.core.GroupRecallCommand;
import app.db.entity.Device;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.mesh.sync.MeshCache;

import app.eventbus.EventBus;

/**
 * Sends timer settings to their devices after syncing time through the gateway
 */
public class TimeSyncJob extends BatchJob {

    final static String SYNC_TIME_GEN1_JOB_TASK = "SYNC_TIME_GEN1_JOB_TASK";
    final static String TIME_OFFSET_GEN2_JOB_TASK = "TIME_OFFSET_GEN2_JOB_TASK";

    /**
     * batchSize is also passed as the second argument to getOrCreateDevice and to
     * enqueueFindDeviceTypes.
     */
    public TimeSyncJob(List batchItems, int batchSize) {
        super(batchItems, batchSize);
    }

    // Override functions

    @Override
    public void initEntries() {
        super.initEntries();
        // The inserts at 0 and 1 place both gateway entries before every entry the base class
        // created.
        entries.add(0, new TaskEntry(SYNC_TIME_GEN1_JOB_TASK));
        entries.add(1, new TaskEntry(TIME_OFFSET_GEN2_JOB_TASK));
    }

    @Override
    public Device toResult(Object batchItem) {
        // Deleted devices are included, so a setting whose device was deleted still resolves to a
        // device.
        return DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(((TimerSetting) batchItem).deviceId);
    }

    @Override
    public long runItem(Object batchItem) {
        TimerSetting setting = (TimerSetting) batchItem;
        Device targetDevice = DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(setting.deviceId);
        ThermostatTimer2 baseSetting = DataModelManager.INSTANCE.getTimerDao().getTimerById(setting.timerId);
        // Only power-reportable devices receive the configuration, with the flag set to true. The
        // returned task id tracks the send.
        if (targetDevice.isPowerReportableDevice()) {
            return MeshCache.getInstance().getOrCreateDevice(targetDevice, this.batchSize).sendConfigWithFlag(targetDevice, baseSetting, setting, true);
        }
        Log.e("SetTimerJob", "device do not support Timer");
        // Unsupported devices lose the setting: settingFailed is cleared, the setting is deleted
        // and a GroupRecallCommand is posted. -1 means no task was started.
        setting.settingFailed = false;
        setting.delete();
        EventBus.getDefault().post(new GroupRecallCommand(targetDevice, setting));
        return -1L;
    }

    @Override
    public long startEntry(TaskEntry jobEntry) {

        int stage = -1;
        // Names other than the two gateway entries map to -1 and go straight to super.startEntry.
        switch (jobEntry.name) {
            case (TIME_OFFSET_GEN2_JOB_TASK):
                stage = 1;
                break;
            case (SYNC_TIME_GEN1_JOB_TASK):
                stage = 0;
                break;
            default:
                stage = -1;
                break;
        }

        long commandId = -1;

        switch (stage) {
            case (0): {
                this.entryCount = 1;
                // One command per gateway entry. entryStep is incremented before returning, so the
                // next call breaks out to super.startEntry.
                if (this.entryStep == 0) {
                    this.entryStep++;
                    commandId = MeshCache.getInstance().gateway.enqueueDiscoverAll();
                    return commandId;
                }
                break;
            }
            case (1): {
                this.entryCount = 1;
                if (this.entryStep == 0) {
                    this.entryStep++;
                    commandId = MeshCache.getInstance().gateway.enqueueFindDeviceTypes(123, batchSize);
                    return commandId;
                }
                break;
            }
        }

        super.startEntry(jobEntry);
        return commandId;
    }
}
