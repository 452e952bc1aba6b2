/*
 * Holds device-selection state for one screen: result LiveData that callers set, search, sort and
 * filter text, the chosen device, and a DeviceSetupJob with a failure flag. Nothing here loads
 * data or links the fields; ViewModelFactory hands out one shared instance of this class.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.control.job.sync.DeviceSetupJob;
import app.db.entity.Device;

public class DeviceGroupViewModel extends ViewModel {
    public final MutableLiveData<List<Device>> devicesResult = new MutableLiveData<>();
    public final MutableLiveData<Device> deviceResult = new MutableLiveData<>();
    public LiveData<List<Device>> selectedDevices;

    public List<Device.DeviceType> deviceOptions = new ArrayList<>();

    public String searchText;
    public String broadcastName;
    public String deviceUuid;
    public String sortOrder;
    public String filterText;
    public boolean isEditing = false;
    public Device selectedDevice;
    public DeviceSetupJob deviceSelector;
    public boolean jobFailed;
}
