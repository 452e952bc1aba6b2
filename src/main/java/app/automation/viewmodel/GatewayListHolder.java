/*
 * A view model holding one mediator device list, which is null until assigned. ListForwardObserver
 * fills it.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Device;

public class GatewayListHolder extends ViewModel {
    public MediatorLiveData<List<Device>> devices;
}
