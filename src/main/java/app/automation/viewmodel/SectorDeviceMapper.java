/*
 * Turns the selected household into a LiveData of its active devices, queried by the household's
 * serverId.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.core.DataModelManager;

public class SectorDeviceMapper implements Function<Household, LiveData<List<Device>>>{


    public SectorDeviceMapper(SectorListViewModel viewModel) {

    }

    @Override
    public LiveData<List<Device>> apply(Household input) {
        // A null household returns null instead of a LiveData, so no device query runs for it.
        LiveData<List<Device>> livedata = null;
        if (input != null) {

            livedata = ((DeviceDaoImpl)DataModelManager.INSTANCE.getDeviceDao()).getActiveDevicesBySector(input.serverId);
        }
        return livedata;
    }
}
