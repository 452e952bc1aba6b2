/*
 * Feeds devices into DeviceStateViewModel.selectedDevice. It publishes when either side is null,
 * the devices are not equal, or their ledType differs, so an equal device with a new ledType is
 * still published.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import app.db.entity.Device;

public class SelectedDeviceObserver implements Observer {
    public final DeviceStateViewModel viewModel;

    public SelectedDeviceObserver(DeviceStateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object device) {
        if (viewModel.selectedDevice.getValue() == null || device == null || !((Device) device).equals(viewModel.selectedDevice.getValue()) ||
                ((Device) device).ledType != viewModel.selectedDevice.getValue().ledType) {
            viewModel.selectedDevice.setValue((Device) device);
        }
    }
}
