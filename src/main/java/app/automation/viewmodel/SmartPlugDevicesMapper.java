/*
 * Maps a Household to a LiveData of its non-deleted smart-plug devices, built from a hand-written
 * Room query. A null household yields null, so a switchMap using this mapper keeps its last list.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceLiveData6;
import app.db.entity.Device;
import app.db.entity.Household;

public class SmartPlugDevicesMapper implements Function<Household, LiveData<List<Device>>> {
    
    public SmartPlugDevicesMapper(final DeviceSyncViewModel owner) {
    }
    
    @Override
    public LiveData<List<Device>> apply(final Household input) {
        LiveData<List<Device>> deviceLiveData;
        if (input != null) {
            DeviceDaoImpl dao = (DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao();
            // The smart-plug enum constant's integer value is what the query compares against
            // deviceType.
            int deviceType = Device.DeviceType.SmartPlug.getValue();
            // Two placeholders, so the query is acquired with an argument count of 2. Parameter 1
            // is the household's serverId and parameter 2 is the device type.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Device where sectorId = ? and deviceType = ? and markDeleted = 0", 2);
            query.bindLong(1, input.serverId);
            query.bindLong(2, deviceType);
            // The LiveData runs the query on the database's query executor.
            deviceLiveData = new DeviceLiveData6(dao, dao.database.getQueryExecutor(), query).getLiveData();
        } else {
            deviceLiveData = null;
        }
        return deviceLiveData;
    }
}
