package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.ThermostatTimerSet2;

public class OverviewViewModel extends ViewModel {
    public LiveData<Household> currentHousehold;

    public LiveData<List<Device>> devices;
    public LiveData<List<ThermostatTimerSet2>> timerSets;

    /**
     * currentHousehold follows the app-wide selection; devices and timerSets stay null until a caller assigns
     * them.
     */
    public OverviewViewModel() {
        new HashMap<>();
        currentHousehold = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
    }
}
