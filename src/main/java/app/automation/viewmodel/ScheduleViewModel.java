/*
 * State holder for a thermostat schedule screen. Its LiveData fields start null and are assigned
 * by callers, and two maps keyed by channel number start empty.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;

public class ScheduleViewModel extends ViewModel {

    public LiveData<List<Device>> devices;
    public LiveData<List<ThermostatTimerMember>> members;
    public LiveData<List<ThermostatTimerMember>> timers;
    public LiveData<ThermostatTimerSet2> summary;

    public long sectorId, timerSetId;

    /**
     * ListSourceObserver and ValueSourceObserver take this class as owner; each fills such a
     * mediator with one value from a source and then detaches that source.
     */
    public Map<Integer, MediatorLiveData<ThermostatTimerDayGroup>> settingByChannel = new HashMap<>();
    public Map<Integer, MediatorLiveData<List<ThermostatTimer>>> settingsListByChannel = new HashMap<>();
}
