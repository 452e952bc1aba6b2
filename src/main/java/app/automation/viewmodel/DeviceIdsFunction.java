/*
 * Turns a list of devices into a list of their serverIds and returns the timer-setting DAO's
 * observeEnabledByDeviceIds LiveData for those ids; the owner argument is unused.
 */
package app.automation.viewmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.arch.core.util.Function;

import app.db.dao.TimerSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.TimerSetting;

public class DeviceIdsFunction implements Function {
    public DeviceIdsFunction(DeviceListViewModel2 Owner) {
    }

    @Override
    public Object apply(Object source) {
        List devices = (List) source;
        ArrayList deviceIds = new ArrayList();
        Iterator iterator = devices.iterator();

        // Ids keep the device list's order, and an empty device list passes an empty id list to
        // the DAO.
        while(iterator.hasNext()) {
            Object member = iterator.next();
            Device device = (Device)member;
            deviceIds.add(device.serverId);
        }

        return ((TimerSettingDaoImpl) TimerSetting.settingDao()).observeEnabledByDeviceIds(deviceIds);
    }
}
