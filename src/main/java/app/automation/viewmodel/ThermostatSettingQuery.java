/*
 * Builds a LiveData of non-deleted thermostat settings for a list of devices, writing the SQL by
 * hand with one placeholder per device id.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.db.dao.ThermostatSettingDaoImpl;
import app.db.dao.ThermostatSettingLoader;
import app.db.entity.Device;
import app.db.entity.ThermostatSettings;

public class ThermostatSettingQuery implements Function<List<Device>, LiveData<List<ThermostatSettings>>> {


    public ThermostatSettingQuery(SceneEditorViewModel viewModel) {

    }

    @Override
    public LiveData<List<ThermostatSettings>> apply(List<Device> devices) {
        List<Long> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            deviceIds.add(device.serverId);
        }
        ThermostatSettingDaoImpl dao = (ThermostatSettingDaoImpl) ThermostatSettings.getThermostatSettingDao();
        StringBuilder builder = new StringBuilder("SELECT * From ThermostatSetting where ThermostatSetting.markDeleted = 0 and ThermostatSetting.deviceId in (");
        int size = deviceIds.size();
        // For devices with serverIds 5 and 9, the text ends in "in (?,?)" and the ids bind as 5
        // and 9. An empty list gives "in ()", which SQLite accepts and which matches no rows.
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size);
        // Bind positions start at 1, as SQLite counts them, and follow the id order.
        int index = 1;
        for (Long deviceId : deviceIds) {
            if (deviceId == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, deviceId);
            }
            index++;
        }
       return new ThermostatSettingLoader(dao, dao.database.getQueryExecutor(), query).getLiveData();
    }
}
