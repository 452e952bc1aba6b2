/*
 * Holds empty LiveData slots for a sector screen and two DAOs taken from DataModelManager when the
 * instance is built.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.AssociationHistoryDao;
import app.db.dao.DeviceDao4;
import app.db.entity.SectorSchedule;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;

public class SectorViewModel extends ViewModel {
    public LiveData<List<Group>> sectorMembers;
    public LiveData<List<Device>> devices;
    public LiveData<SectorSchedule> sector;
    public LiveData<List<DeviceSetting>> groups;

    public AssociationHistoryDao norreLinDao= DataModelManager.INSTANCE.norreLinDao();
    public DeviceDao4 deviceDao= DataModelManager.INSTANCE.deviceDao();

    {
        // Field initializers and this block run in source order, so the DAOs are set first and the
        // four LiveData fields end up null.
        sector = null;
        devices = null;
        sectorMembers = null;
        groups = null;
    }
}
