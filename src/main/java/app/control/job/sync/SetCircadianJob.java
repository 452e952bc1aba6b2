/*
 * Sends one CircadianProfile to the device behind each DeviceSetting in a batch. Each item is
 * either sent as a settings bundle or, when the device is not tunable white, dropped with its
 * setting deleted.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.List;

import app.core.DataModelManager;
import app.core.RelayDevice;
import app.mesh.sync.MeshCache;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;

public class SetCircadianJob extends BatchJob {
    /**
     * The single profile sent to every device in the batch.
     */
    public CircadianProfile settings;

    public SetCircadianJob(CircadianProfile settings, List<DeviceSetting> items, int slot) {
        super(items, slot);
        this.settings = settings;
    }

    /**
     * Looks up deleted devices too, so every setting still maps to its device.
     */
    @Override
    public Device toResult(Object item) {
        DeviceSetting setting = (DeviceSetting) item;
        return DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(setting.deviceId);
    }

    @Override
    public long runItem(Object item) {
        DeviceSetting setting = (DeviceSetting) item;
        Device device = DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(setting.deviceId);
        long taskId = 0;

        // Devices that are not tunable white get no mesh task: their setting is deleted, a
        // RelayDevice event is posted and -1 is returned.
        if(!device.isTunableWhiteDevice()) {
            Log.e("SetCircadianJob", "device do not support Circadian");
            setting.settingFailed = false;
            setting.delete();
            app.eventbus.EventBus.getDefault().post(new RelayDevice(device));
            taskId = -1;
        } else {
            // Returns the mesh task id of the bundle sent to the device's cached mesh device.
            taskId = MeshCache.getInstance().getOrCreateDevice(device, batchSize).sendSettingsBundle(device, settings, setting);
        }
        return taskId;
    }
}
