/*
 * Filters device list updates into the sector list view model. It publishes only when the list's
 * size or the toString text of any element changes.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class DeviceListObserver2 implements Observer {
    public final SectorListViewModel viewModel;

    public DeviceListObserver2(SectorListViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override
    public void onChanged(Object devices) {


        // A null on either side, or a size change, publishes at once without checking elements.
        if (viewModel.devices.getValue() == null || devices == null || viewModel.devices.getValue().size() != ((List)devices).size()) {
            viewModel.devices.setValue((List<Device>) devices);
        } else {
            List<Device> changed = viewModel.devices.getValue();
            // Elements are paired by index, so a reorder of devices whose text differs counts as a
            // change. The first mismatch publishes and returns.
            for (int i = 0; i < changed.size(); i++) {
                Device entity = changed.get(i);
                Device newEntity = ((List<Device>)devices).get(i);
                if (!entity.toString().equals(newEntity.toString())) {
                    viewModel.devices.setValue((List<Device>)devices);
                    return;
                }
            }

        }
    }
}
