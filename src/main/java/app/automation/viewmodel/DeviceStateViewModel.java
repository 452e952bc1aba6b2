/*
 * Holds LiveData for a selected device, a device list, device and sector settings, circadian mode
 * settings and a circadian profile. Every field is null until assigned, and SelectedDeviceObserver
 * writes selectedDevice.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;

public class DeviceStateViewModel extends ViewModel {
    public MediatorLiveData<Device> selectedDevice;
    public MediatorLiveData<List<Device>> devices;
    public LiveData<List<DeviceSetting>> deviceSettings;
    public LiveData<List<DeviceSetting>> sectorSettings;
    public LiveData<List<CircadianModeSetting>> modeSettings;
    public LiveData<CircadianProfile> circadian;
}
