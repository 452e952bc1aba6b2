/*
 * Builds and holds the editing state for one group in one sector: the group row, its photo, the
 * sector's devices, a frozen copy of the group's devices, and four scene slots. Each slot has a
 * Scene LiveData and a settings LiveData. init must run once before getSceneLiveData,
 * getSceneActions or setSceneActions are used, because it creates every source and every per-slot
 * entry. Rows read from the database are wrapped in MediatorLiveData that put in new placeholder
 * objects when rows are missing. Device lists and scene settings keep only their first emission,
 * so later database changes do not overwrite edits. One query is observed forever and is detached
 * in onCleared.
 */
package app.automation.viewmodel;

import app.db.dao.GroupPhotoDao;
import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.room.RoomSQLiteQuery;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.core.DataModelManager;
import app.db.schema.SceneNumberPool;
import app.db.dao.DeviceQueryLiveData;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupPhoto;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class SceneManagerViewModel extends AndroidViewModel {
    /**
     * deviceLiveData and groupInfo exist from construction but get their sources only in init.
     */
    public MediatorLiveData<Group> deviceLiveData = new MediatorLiveData<>();
    /**
     * -1 marks a model that has not been initialised, and it is the value init's guard tests.
     */
    public long groupId = -1L;
    public LiveData<List<Device>> groupDevices = null;
    public MediatorLiveData<GroupPhoto> groupInfo = new MediatorLiveData<>();
    public LiveData<List<Device>> groupSectors = null;
    /**
     * groupScenes and groupActions stay null until init creates them.
     */
    public MediatorLiveData<List<Device>> groupScenes = null;
    public MediatorLiveData<List<Device>> groupActions = null;
    public SparseArray<LiveData<Scene>> sceneLiveDataBySlot = new SparseArray<>(4);
    public SparseArray<MutableLiveData<List<SceneSetting>>> sceneActionsBySlot = new SparseArray<>(4);
    /**
     * Written by the enabled-count observer set up in init.
     */
    public int selectedSceneIndex;
    public long sectorId;
    public long lastSceneId;
    private LiveData<Integer> enabledCountLiveData;
    private Observer<Integer> enabledCountObserver;

    public SceneManagerViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // observeForever is not bound to a lifecycle. Without this removal the query LiveData
        // would keep referencing the observer, and through it this ViewModel, after the ViewModel
        // is cleared.
        if (enabledCountLiveData != null && enabledCountObserver != null) {
            enabledCountLiveData.removeObserver(enabledCountObserver);
        }
        super.onCleared();
    }

    public LiveData<Scene> getSceneLiveData(int sceneSlot) {
        // Returns null before init, or for any slot outside 0 to 3.
        return sceneLiveDataBySlot.get(sceneSlot);
    }

    public LiveData<List<SceneSetting>> getSceneActions(int sceneSlot) {
        return sceneActionsBySlot.get(sceneSlot);
    }


    // Non-master devices of the group whose latest setting failed
    public LiveData<List<Device>> getDevices() {
        // The cast to the generated DAO implementation gives access to its database and query
        // executor.
        GroupDeviceDaoImpl dao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.getGroupDeviceDao();
        Long id = groupId;
        // Joins Device to GroupDevice, keeps this group's non-master links, groups them per
        // deviceId and filters each group with the HAVING clause.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select Device.* from Device inner join GroupDevice on GroupDevice.deviceId = Device.id where GroupDevice.groupId = ? and GroupDevice.isMaster = 0 group by deviceId having MAX(GroupDevice.updatedAt) and GroupDevice.settingFailed = 1",
                1);
        if (id == null) {
            query.bindNull(1);
        } else {
            // Binds the boxed groupId as the query's single parameter.
            query.bindLong(1, id);
        }
        // Every call builds a new query LiveData, so repeated calls return separate instances.
        return new DeviceQueryLiveData(dao, dao.database.getQueryExecutor(), query).getLiveData();
    }

    public void init(Context context, long sectorId, long groupId) {
        // groupId is the only init marker: it starts at -1 and is assigned below, so a second call
        // throws. The exception is a first call that passed -1 as groupId, which leaves the marker
        // at -1.
        if (this.groupId != -1) {
            throw new IllegalStateException("Already Initialized");
        }

        SceneNumberPool.instance.refreshAvailable();
        final DataModelManager dataModelManager = DataModelManager.INSTANCE;
        this.sectorId = sectorId;

        // These are all devices of the sector. The group's own members come from groupSectors
        // further down.
        groupDevices = DataModelManager.INSTANCE.getDeviceDao().observeDevicesBySectorId(sectorId);
        this.groupId = groupId;

        enabledCountLiveData = Scene.getSceneDao().observeCountEnabledInGroupsBySector(sectorId);
        enabledCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null count leaves selectedSceneIndex at its previous value.
                if (integer != null) {
                    selectedSceneIndex = integer;
                    int index = selectedSceneIndex;
                }
            }
        };
        // Keeps selectedSceneIndex current without a lifecycle owner. The matching removal is in
        // onCleared.
        enabledCountLiveData.observeForever(enabledCountObserver);


        deviceLiveData.addSource(dataModelManager.getGroupDao().observeById(groupId), new Observer<Group>() {
            @Override
            public void onChanged(Group device) {
                // A missing group row yields a new Group for the sector, but only while nothing is
                // set yet. A later null therefore keeps the group already shown.
                if (device == null) {
                    if (deviceLiveData.getValue() == null) deviceLiveData.setValue(Group.create(sectorId));
                } else {
                    deviceLiveData.setValue(device);
                }

            }
        });

        groupInfo.addSource(((GroupPhotoDao) dataModelManager.groupPhotoDao()).getByGroupId(groupId), new Observer<GroupPhoto>() {
            @Override
            public void onChanged(GroupPhoto groupPhoto) {
                // An existing photo always replaces the held value. A missing one is replaced once
                // by a new GroupPhoto with a random UUID and this groupId.
                if (groupPhoto != null) {
                    groupInfo.setValue(groupPhoto);
                } else {
                    if (groupInfo.getValue() == null) {
                        GroupPhoto newGroupPhoto = new GroupPhoto();
                        newGroupPhoto.uuid = UUID.randomUUID().toString();
                        newGroupPhoto.groupId = groupId;
                        groupInfo.setValue(newGroupPhoto);
                    }
                }
            }
        });

        groupSectors = DataModelManager.INSTANCE.getGroupDeviceDao().observeDevicesInGroup(groupId);

        groupScenes = new MediatorLiveData<>();
        groupScenes.addSource(groupSectors, new Observer<List<Device>>() {
            @Override
            public void onChanged(List<Device> devices) {
                // Takes a mutable copy of the first device list and then detaches the source.
                // Later database changes never reach groupScenes, and edits to the copy do not
                // touch the query's list.
                if (groupScenes.getValue() == null) {
                    groupScenes.setValue(new ArrayList<>(devices));
                    groupScenes.removeSource(groupSectors);
                }
            }
        });

        groupActions = new MediatorLiveData<>();
        // groupActions is fed from groupScenes, so it sees the copied snapshot and not the live
        // query.
        groupActions.addSource(groupScenes, new Observer<List<Device>>() {
            @Override
            public void onChanged(List<Device> devices) {
                if (groupActions.getValue() == null) {
                    List<Device> actionList = new ArrayList<>();
                    for (Device d : devices) {
                        // Keeps a device only when isNotSmartSwitch is true and isThermostatAlt is
                        // false for its type. Like groupScenes, this list is built once and then
                        // the source is removed.
                        if (d.isNotSmartSwitch()) {
                            if (!Device.isThermostatAlt(d.deviceType)) {
                                actionList.add(d);
                            }
                        }
                    }
                    groupActions.setValue(actionList);
                    groupActions.removeSource(groupScenes);
                }
            }
        });

        // Fixed slots 0 to 3, matching the capacity of both SparseArrays.
        for (int i = 0; i < 4; ++i) {
            final int sceneIndex = i;
            LiveData<Scene> floaterLiveData = dataModelManager.getSceneDao().observeByGroupAndSlot(groupId, i);

            MediatorLiveData<Scene> slotLiveData = new MediatorLiveData<>();
            slotLiveData.addSource(floaterLiveData, new Observer<Scene>() {
                @Override
                public void onChanged(Scene scene) {
                    // An absent slot row becomes a placeholder Scene, so observers always get an
                    // object. Its name is formatted with the slot index plus one, for example 1
                    // for slot 0.
                    if (scene == null) {
                        scene = Scene.create(sceneIndex, sectorId);
                        scene.sceneNumber = -2; //init to what means not enabled
                        scene.sceneId = groupId;
                        scene.name = context.getString(R.string.new_scene_name_format, sceneIndex + 1);
                        slotLiveData.setValue(scene);
                    } else {
                        // A stored scene that is not enabled also gets -2, the same value the
                        // placeholder uses.
                        if (!scene.enabled) {
                            scene.sceneNumber = -2;
                        }
                        slotLiveData.setValue(scene);
                    }
                }
            });

            MutableLiveData<List<SceneSetting>> result;

            // each scene's settings are collected once into their own LiveData
            result = (MutableLiveData<List<SceneSetting>>) Transformations.switchMap(floaterLiveData, new Function<Scene, LiveData<List<SceneSetting>>>() {
                @Override
                public LiveData<List<SceneSetting>> apply(Scene s) {
                    MutableLiveData<List<SceneSetting>> result;

                    // Settings are keyed by the stored scene's sceneNumber and this sector. A slot
                    // with no row gets a LiveData that already holds an empty list.
                    if (s != null) {
                        MediatorLiveData<List<SceneSetting>> actionLiveData = new MediatorLiveData<List<SceneSetting>>();
                        actionLiveData.addSource(
                                dataModelManager.getSceneSettingDao()
                                        .observeBySceneNumberAndSectorId(s.sceneNumber, sectorId)
                                , new SceneListOnceObserver(this, actionLiveData));
                        result = actionLiveData;
                    } else {
                        result = new MutableLiveData<>();
                        result.setValue(new ArrayList<SceneSetting>());
                    }
                    return result;
                }
            });

            // Both maps use the slot index as key, so a slot's scene and its settings share the
            // same key.
            sceneLiveDataBySlot.put(i, slotLiveData);
            sceneActionsBySlot.put(i, result);
        }
    }

    public void setSceneActions(int sceneIndex, List<SceneSetting> actions) {
        // Needs init to have run and sceneIndex between 0 and 3; otherwise get returns null and
        // this line throws NullPointerException. The list set here stays until a new Scene
        // emission for the slot makes switchMap build a new settings source.
        sceneActionsBySlot.get(sceneIndex).setValue(actions);
    }
}
