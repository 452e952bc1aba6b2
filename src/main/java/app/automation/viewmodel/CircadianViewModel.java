/*
 * Exposes, for the sector selected in DataModelManager, its devices, its ungrouped scene in slot 0
 * and that scene's live settings. Each stream is a switchMap on the selection, so a new sector
 * swaps the underlying query. sceneSettings chains off scene, so it follows scene changes as well
 * as sector changes.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.SceneSettingLiveData;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class CircadianViewModel extends ViewModel {

    /**
     * Set only inside the devicesOfSector switchMap, which runs only while devicesOfSector is
     * observed; until then it stays 0, and afterwards it holds the last non-null sector's
     * serverId.
     */
    public long sectorId;
    public LiveData<List<Device>> devicesOfSector = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        MediatorLiveData<List<Device>> deviceCountSource;
        if (sector != null) {
            sectorId = sector.serverId;
            // A fresh mediator per sector starts with no value, so DeviceCountObserver always
            // publishes the first list of the new sector.
            deviceCountSource = new MediatorLiveData<List<Device>>();
            deviceCountSource.addSource(DataModelManager.INSTANCE.getDeviceDao().observeDevicesBySector(sector.serverId), new DeviceCountObserver(CircadianViewModel.this, deviceCountSource));
        } else {
            deviceCountSource = null;
        }
        return deviceCountSource;
    });

    public LiveData<Scene> scene = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getSceneDao().observeUngroupedBySectorAndSlot(sector.serverId, 0);
        } else {
            return null;
        }
    });


    public LiveData<List<SceneSetting>> sceneSettings = Transformations.switchMap(scene, sceneBox -> {
        if (sceneBox != null) {
            SceneSettingDaoImpl sceneSettingDao = (SceneSettingDaoImpl) DataModelManager.INSTANCE.getSceneSettingDao();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where sceneId = ? and markDeleted = 0", 1);
            Long sceneId = sceneBox.serverId;
            // serverId is a boxed Long; a null id binds SQL NULL, and because sceneId = NULL is
            // never true the query returns no rows.
            if (sceneId == null) {
                query.bindNull(1);
            } else {
                query.bindLong(1, sceneId);
            }
            return new SceneSettingLiveData(sceneSettingDao, sceneSettingDao.__db.getQueryExecutor(), query).getLiveData();
        } else {
            return null;
        }
    });

}
