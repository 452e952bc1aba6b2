/*
 * Serves group and device data for the selected sector. The basic device list and the group list
 * follow DataModelManager's selection through switchMap, and a null selection detaches the
 * previous query so each keeps its last value. getSharedDevices builds a separate query for each
 * call.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.DeviceListLiveData;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;

public class GroupDeviceViewModel extends ViewModel {


    public LiveData<List<Device>> devices = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getDeviceDao().getBasicDevicesBySectorId(sector.serverId);
        } else {
            return null;
        }
    });

    public LiveData<List<Group>> sectorMembers = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getGroupDao().observeBySectorId(sector.serverId);
        } else {
            return null;
        }
    });

    public GroupDeviceViewModel() {

    }

    /**
     * Each call acquires a new query and a new LiveData; nothing is cached per deviceId.
     */
    public LiveData<List<Device>> getSharedDevices(long deviceId) {
        GroupDeviceDaoImpl groupDeviceDao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.getGroupDeviceDao();
        // master devices of all groups the given device belongs to
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select distinct * from Device where markDeleted=0 and id in (select deviceId from GroupDevice where isMaster=1 and markDeleted=0 and groupId in (select groupId from GroupDevice where deviceId=? and markDeleted=0))",
                1);
        // Example: if device 7 belongs to groups 1 and 2, the inner select yields groups 1 and 2,
        // the middle select yields the master devices of those groups, and distinct removes
        // repeated rows. Device 7 itself appears only if it is a master of one of them.
        query.bindLong(1, deviceId);
        return new DeviceListLiveData(groupDeviceDao, groupDeviceDao.database.getQueryExecutor(), query).getLiveData();
    }


}
