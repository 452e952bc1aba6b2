/*
 * Derives three lists from the selected sector: its devices, its groups, and the rows of the
 * sector member DAO. Each list has its own switchMap and is rebuilt when the selection changes.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Account;
import app.db.entity.Device;
import app.db.entity.Group;

public class GroupInfoViewModel extends ViewModel {

    /**
     * Each field subscribes to the selected-sector LiveData separately, and only while that field
     * itself is observed. All three read input.serverId, so each expects a non-null sector.
     */
    public LiveData<List<Device>> groupDevices = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> DataModelManager.INSTANCE.getDeviceDao().observeDevicesBySectorId(input.serverId));
    public LiveData<List<Group>> groupScenes = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> DataModelManager.INSTANCE.getGroupDao().observeBySectorId(input.serverId));
    public LiveData<List<Account>> groupSectors = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> DataModelManager.INSTANCE.getSectorMemberDao().observeBySectorId(input.serverId));
}
