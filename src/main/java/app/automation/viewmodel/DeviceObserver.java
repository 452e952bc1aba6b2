/*
 * Feeds devices into MasterViewModel.selectedDevice, skipping a device that has the same uuid and
 * meshId as the one already selected.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import app.db.entity.Device;

public class DeviceObserver implements Observer {
    public final MasterViewModel viewModel;

    public DeviceObserver(MasterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object device) {
        if (device == null || viewModel.selectedDevice.getValue() == null) {
            // A null device, or an empty selection, is written straight away. After that, the uuid
            // and meshId check compares the device with itself and does not write again.
            viewModel.selectedDevice.setValue((Device) device);
        }
        if (device != null) {
            // A device is published when its uuid or its meshId differs from the current one.
            if (!((Device) device).uuid.equals(viewModel.selectedDevice.getValue().uuid)
            || ((Device) device).meshId != viewModel.selectedDevice.getValue().meshId){
                viewModel.selectedDevice.setValue((Device)device);

            }

        }
    }


}
