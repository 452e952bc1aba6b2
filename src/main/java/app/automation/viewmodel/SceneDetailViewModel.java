/*
 * Exposes per-sector lists for a scene detail view: device settings, groups and devices. Each list
 * is re-queried through its own switchMap when the selected sector changes. All three
 * transformations share one null rule: a null sector maps to null, so that list stops following
 * the database and keeps its last value. A scene LiveData and a sector id are also held for
 * callers.
 */
package app.automation.viewmodel;

import app.db.dao.CircadianSettingDaoImpl;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.Scene;

public class SceneDetailViewModel extends ViewModel {
    public enum Mode {
        Welcome, WakeUp, Night
    }

    /**
     * Never assigned in this class, so it starts null.
     */
    public LiveData<Scene> sceneLiveData;

    /**
     * Starts at 0 and is written only by the sceneScenesByGroup mapper.
     */
    public long sectorId;
    
    public LiveData<List<DeviceSetting>> sceneActionsByGroup = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> {
                LiveData<List<DeviceSetting>> result;
                if (input != null) {
                    // Reaches the DAO through DeviceSetting.deviceDao() and a cast to
                    // CircadianSettingDaoImpl. Any other implementation behind that DAO makes the
                    // cast throw ClassCastException.
                    result = ((CircadianSettingDaoImpl) DeviceSetting.deviceDao()).observeBySector(input.serverId);
                } else {
                    result = null;
                }
                return result;
            }
    );
    
    public LiveData<List<Group>> sceneDevicesByGroup = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> {
                LiveData<List<Group>> result;
                if (input != null) {
                    // Groups come from the DataModelManager singleton's group DAO, keyed by the
                    // sector serverId.
                    result = DataModelManager.INSTANCE.getGroupDao().observeBySectorId(input.serverId);
                } else {
                    result = null;
                }
                return result;
            }
    );

    
    /**
     * This lambda runs only while sceneScenesByGroup is observed, so sectorId is only
     * refreshed then.
     */
    public LiveData<List<Device>> sceneScenesByGroup = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> {
                LiveData<List<Device>> result;
                if (input != null) {
                    // sectorId is set to the sector serverId only for a non-null sector; a
                    // null sector leaves the previous value.
                    sectorId = input.serverId;
                    // Calls observeDevicesBySector, a different DAO method from the
                    // observeDevicesBySectorId used by GroupInfoViewModel and
                    // SceneManagerViewModel.
                    result = DataModelManager.INSTANCE.getDeviceDao().observeDevicesBySector(input.serverId);
                } else {
                    result = null;
                }
                return result;
            }
    );


}
