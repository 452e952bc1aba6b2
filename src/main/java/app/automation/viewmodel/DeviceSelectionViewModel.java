/*
 * A view model with two device LiveData fields, both null until assigned. DeviceChangeObserver2
 * writes into device.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.db.entity.Device;
import androidx.lifecycle.MutableLiveData;

public class DeviceSelectionViewModel extends ViewModel {
    public MediatorLiveData<Device> device;
    public MutableLiveData<Device> deviceLive;
}
