package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.db.dao.TimerSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.TimerSetting;

public class DeviceIdMapper implements Function<List<Device>, LiveData<List<TimerSetting>>> {
    public DeviceIdMapper(SceneEditorViewModel viewModel) {

    }
    @Override
    public LiveData<List<TimerSetting>> apply(List<Device> devices) {
        List<Long> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            deviceIds.add(device.serverId);
        }
        return ((TimerSettingDaoImpl) TimerSetting.settingDao()).observeEnabledByDeviceIds(deviceIds);
    }
}
