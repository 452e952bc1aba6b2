/*
 * A view model holding one mediator device list, which is null until something assigns it.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Device;

public class DeviceListHolder extends ViewModel {
    public MediatorLiveData<List<Device>> devices;
}
