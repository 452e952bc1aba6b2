/*
 * Holds the state for a device and timer view: a sector id, LiveData slots for devices, groups and
 * timer settings, and two DAOs fetched from DataModelManager.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.dao.DeviceDao4;
import app.db.dao.ThermostatSettingDao;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import l.a.a.h2.e.thermostat.SectorThermostatTimers;
import app.core.DataModelManager;

public class DeviceListViewModel2 extends ViewModel {
    public long sectorId;
    public LiveData<ThermostatTimer2> device = null;
    public LiveData<List<Device>> devices = null;
    public LiveData<List<Group>> masterLinks = null;
    public LiveData<List<SectorThermostatTimers>> settingsList;
    /**
     * Both DAOs are fetched once, when the view model is constructed. The LiveData fields stay
     * null until assigned, apart from groupedSettings, which starts empty.
     */
    public ThermostatSettingDao timerDao = DataModelManager.INSTANCE.timerDao();
    public DeviceDao4 deviceDao = DataModelManager.INSTANCE.deviceDao();
    public MediatorLiveData<List<TimerSetting>> groupedSettings = new MediatorLiveData<>();

}
