/*
 * Gathers, for the sector selected in DataModelManager, its devices of all types, its groups and
 * the current user's Account entry. It also builds, for mode slots 0 to 3, the ungrouped scene and
 * that scene's enabled settings. Every stream is a switchMap on the selection, and each settings
 * stream chains off its slot's scene stream, so a sector change flows through both levels. The
 * class also keeps the selected group and one ButtonTransferJob.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control.AppPreferences;
import app.control.job.sync.ButtonTransferJob;
import app.core.DataModelManager;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.SceneSettingLiveData2;
import app.db.entity.Account;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class SectorDetailViewModel extends ViewModel {
    public Group selectedMember = null;
    public ButtonTransferJob currentSelection;

    /**
     * Starts empty and is not filled in this class.
     */
    public Map<String, LiveData<List<Device>>> devicesByKey = new HashMap<>();
    public LiveData<List<Device>> devices = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getDeviceDao().observeAllTypesBySectorId(sector.serverId);
        } else {
            return null;
        }
    });

    public LiveData<List<Group>> groups = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getGroupDao().observeBySectorId(sector.serverId);
        } else {
            return null;
        }
    });

    /**
     * The email is read from AppPreferences each time the selection emits, so a changed email
     * takes effect only at the next sector emission.
     */
    public LiveData<Account> account = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        if (sector != null) {
            return DataModelManager.INSTANCE.getSectorMemberDao().observeBySectorAndEmail(sector.serverId, AppPreferences.instance.getEmail());
        } else {
            return null;
        }
    });

    public static int slotCount = 9;

    public List<LiveData<Scene>> modeScenes = new ArrayList<>();
    public List<LiveData<List<SceneSetting>>> sceneSettingSources = new ArrayList<>();

    {
        // Index i of modeScenes and of sceneSettingSources both belong to slot i, so callers can
        // pair the two lists by position.
        for (int i = 0; i < 4; i++) {
            // Copying the counter into an effectively final local lets each lambda capture its own
            // slot number: 0, 1, 2 or 3.
            int slot = i;
            LiveData<Scene> groupSceneSource = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
                if (sector == null) {
                    return null;
                }
                return DataModelManager.INSTANCE.getSceneDao().observeUngroupedBySectorAndSlot(sector.serverId, slot);
            });
            LiveData<List<SceneSetting>> groupSettingSource = Transformations.switchMap(groupSceneSource, scene -> {
                if (scene == null) {
                    // An empty MutableLiveData replaces the previous settings source. That source
                    // never emits, so the old scene's settings stop updating and the result keeps
                    // its last value.
                    return new MutableLiveData<>();
                }
                SceneSettingDaoImpl sceneSettingDao = (SceneSettingDaoImpl) DataModelManager.INSTANCE.getSceneSettingDao();
                // only enabled settings of the scene that are not marked deleted
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where sceneId = ? and markDeleted = 0 and enabled > 0",
                        1);
                Long sceneId = scene.serverId;
                // A null id binds SQL NULL, which matches no sceneId, so the result is an empty
                // list.
                if (sceneId == null) {
                    query.bindNull(1);
                } else {
                    query.bindLong(1, sceneId);
                }
                return new SceneSettingLiveData2(sceneSettingDao, sceneSettingDao.__db.getQueryExecutor(), query).getLiveData();
            });
            modeScenes.add(groupSceneSource);
            sceneSettingSources.add(groupSettingSource);
        }

    }

    @Override
    public void onCleared() {

    }

    /**
     * Cancels the stored job if there is one and always resets the field to null; the deviceJob
     * argument is not read.
     */
    public void clearSelection(ButtonTransferJob deviceJob) {
        if (currentSelection != null) {
            currentSelection.cancel();
        }
        this.currentSelection = null;
    }
}
