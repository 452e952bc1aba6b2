/*
 * Holds the selected device LiveData, a pending-selection flag, a target device id, and a map from
 * master devices to their groups, which SectorMasterLoader fills.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import app.db.entity.Device;
import app.db.entity.Group;

public class MasterViewModel extends ViewModel {
    public MediatorLiveData<Device> selectedDevice;
    /**
     * Starts at -1, before any device has been unpaired.
     */
    public long targetDeviceId = -1;
    public boolean selectionPending = false;
    public Map<Device, Group> masterMap = new HashMap<>();

}
