/*
 * Tracks one device by id and pushes sync requests. setDeviceId builds a filtered device LiveData
 * from the DAO, and syncDevice marks a device for sync through a background runnable.
 * LevelSyncTask reads deviceId, so setDeviceId must run before it.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.core.AppState;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.core.DataModelManager;

public class DeviceSyncViewModel2 extends ViewModel {
    public long deviceId;
    public MediatorLiveData<Device> deviceLive;


    /**
     * Each call replaces deviceLive with a new mediator, so observers attached to the previous one
     * stop getting updates and must subscribe again. deviceLive is null before the first call.
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
        LiveData<Device> deviceObj =((DeviceDaoImpl)DataModelManager.INSTANCE.getDeviceDao()).observeById(deviceId);
        deviceLive = new MediatorLiveData<>();
        deviceLive.addSource(deviceObj, new Observer(){
            @Override
            public void onChanged(Object device) {
                // Uses the same filter as DeviceChangeObserver2: an update is published only when
                // either side is null, or when name, deviceType, stored-live flag, ledType or
                // cctApplication differs.
                if (DeviceSyncViewModel2.this.deviceLive.getValue() == null || device == null || !((Device)device).name.equals(DeviceSyncViewModel2.this.deviceLive.getValue().name) ||
                        !((Device)device).deviceType.equals(DeviceSyncViewModel2.this.deviceLive.getValue().deviceType) ||
                        ((Device)device).isStoredLive() != DeviceSyncViewModel2.this.deviceLive.getValue().isStoredLive() ||
                        ((Device)device).ledType != DeviceSyncViewModel2.this.deviceLive.getValue().ledType ||
                        ((Device)device).cctApplication != DeviceSyncViewModel2.this.deviceLive.getValue().cctApplication) {
                    DeviceSyncViewModel2.this.deviceLive.setValue(((Device)device));
                }
            }
        });

    }

    public void syncDevice(Device device) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The sync action is set inside the runnable handed to AppState.runInBackground,
                // not on the caller's thread.
                device.setSyncAction(SyncableEntity.SyncAction.Sync);
            }
        };
        AppState.runInBackground(r);
    }
}
