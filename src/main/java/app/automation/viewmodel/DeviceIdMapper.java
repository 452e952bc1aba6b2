/*
 * Maps a device list to a LiveData of the enabled timer settings for those devices. It serves as a
 * switchMap-style function.
 */
package app.automation.viewmodel;

import l.a.a.h2.e.thermostat.SectorThermostatTimers;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.db.dao.TimerSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.TimerSetting;

public class DeviceIdMapper implements Function<List<Device>, LiveData<List<SectorThermostatTimers>>> {
    public DeviceIdMapper(SceneEditorViewModel viewModel) {

    }
    @Override
    public LiveData<List<SectorThermostatTimers>> apply(List<Device> devices) {
        // Ids keep list order. For example, devices with serverIds 3 and 7 give the query the list
        // [3, 7], and an empty device list gives an empty id list.
        List<Long> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            deviceIds.add(device.serverId);
        }
        return ((TimerSettingDaoImpl) TimerSetting.settingDao()).observeEnabledByDeviceIds(deviceIds);
    }
}
