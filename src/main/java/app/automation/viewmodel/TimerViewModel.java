package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.SceneDao;
import app.db.dao.EntityDao5;
import app.db.entity.Device;
import app.db.entity.SensorSettings;

/**
 * timerSummary stays null until assigned. devices starts as a MediatorLiveData with no sources, so
 * it emits nothing until one is added.
 */
public class TimerViewModel extends ViewModel {
    public LiveData<SensorSettings> timerSummary = null;
    public LiveData<List<Device>> devices = new MediatorLiveData<>();

    public SceneDao settingRepository;
    public EntityDao5 timerRepository;

    {
        settingRepository = DataModelManager.INSTANCE.getConditionDao();
        timerRepository= DataModelManager.INSTANCE.getTimerDao();
    }

}
