/*
 * Holds four LiveData fields for trigger, action, timer-set and condition data. The class never
 * assigns them, so each starts null.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Action;
import app.db.entity.Condition;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;

public class DeviceListViewModel extends ViewModel {
    
    public LiveData<List<Trigger>> sectorGroups;

    
    public LiveData<List<Action>> sectorScenes;

    
    public LiveData<ThermostatTimerSet> sectorInfo;

    
    public LiveData<Condition> sectorDevices;

}
