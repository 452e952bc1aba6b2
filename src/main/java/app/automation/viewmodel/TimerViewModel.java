/*
 * Holds a timer summary that starts null, a devices MediatorLiveData with no sources yet, and two
 * DAOs fetched from DataModelManager at construction.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.GroupDeviceDao;
import app.db.dao.SensorSettingsDao;
import app.db.entity.Device;
import app.db.entity.SensorSettings;

public class TimerViewModel extends ViewModel {
    public LiveData<SensorSettings> timerSummary = null;
    /**
     * Declared as LiveData but created as a MediatorLiveData, so code that holds the concrete type
     * can add sources to it.
     */
    public LiveData<List<Device>> devices = new MediatorLiveData<>();

    public GroupDeviceDao groupDeviceDao;
    public SensorSettingsDao pirSettingDao;

    {
        groupDeviceDao = DataModelManager.INSTANCE.groupDeviceDao();
        pirSettingDao= DataModelManager.INSTANCE.pirSettingDao();
    }

}
