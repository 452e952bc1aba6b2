/*
 * Maps a Scene to a LiveData holding a single snapshot of its scene settings: the first list from
 * the DAO is kept and later database changes are ignored. A null scene maps to a LiveData that
 * already holds an empty list.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class SceneDevicesMapper implements Function<Scene, LiveData<List<SceneSetting>>> {
    public final DataModelManager infoSource;
    
    public SceneDevicesMapper(final SceneEditorViewModel owner, final DataModelManager infoSource) {
        this.infoSource = infoSource;
    }
    
    @Override
    public LiveData<List<SceneSetting>> apply(final Scene group) {
        MutableLiveData<List<SceneSetting>> actionLiveData;
        // The settings query takes the scene's sceneNumber first and its deviceId as the second
        // argument.
        if (group != null) {
            MediatorLiveData<List<SceneSetting>> mediatorLiveData = new MediatorLiveData<List<SceneSetting>>();
            actionLiveData = mediatorLiveData;
            // DeviceListOnceObserver copies only the first emission into the mediator. The DAO
            // source stays attached and is observed for as long as the mediator is active.
            mediatorLiveData.addSource(this.infoSource.getSceneSettingDao().observeBySceneNumberAndSectorId(group.sceneNumber, group.deviceId), new DeviceListOnceObserver(this, mediatorLiveData));
        } else {
            // An empty list is set at once, so observers receive a value without waiting for a
            // query.
            actionLiveData = new MutableLiveData<List<SceneSetting>>();
            actionLiveData.setValue(new ArrayList<SceneSetting>());
        }
        return actionLiveData;
    }
}
