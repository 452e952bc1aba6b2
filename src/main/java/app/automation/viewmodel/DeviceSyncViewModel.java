/*
 * Holds a device-list LiveData and a MediatorLiveData of the last accepted list, which
 * GroupDeviceListObserver reads and replaces. Both start null.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Device;

public class DeviceSyncViewModel extends ViewModel {
    
    public LiveData<List<Device>> devices;

    public MediatorLiveData<List<Device>> lastDevices;

}
