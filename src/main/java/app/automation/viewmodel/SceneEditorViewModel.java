/*
 * Holds the state of a scene editor: the selected household, scene and device, per-slot scene and
 * settings LiveData, and at most one pending ButtonTransferJob. The fields are public and filled
 * by callers. The class itself only creates the slot maps and manages the pending job.
 */
package app.automation.viewmodel;

import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;

import app.control.job.sync.ButtonTransferJob;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.GroupPhoto;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.ThermostatSettings;
import app.db.entity.SceneSetting;
import l.a.a.h2.e.thermostat.SectorThermostatTimers;

public class SceneEditorViewModel extends ViewModel {

    public LiveData<Group> sceneInfo;

    public Household selectedSceneData;
    public Scene selectedScene;
    public Device selectedDevice;

    public LiveData<GroupPhoto> groupInfo;

    /**
     * Slot 0 is selected until a caller changes it.
     */
    public int sceneSlot = 0;
    public int sceneSlotCount;
    public LiveData<List<DeviceSetting>> groupScenes;
    public ButtonTransferJob pendingRequest;
    public LiveData<List<ThermostatSettings>> groupActions;
    public LiveData<List<SectorThermostatTimers>> groupDevices;
    public MediatorLiveData<List<Device>> groupDevicesLive;
    /**
     * Both SparseArrays are keyed by slot number and sized for 4 slots.
     */
    public SparseArray<LiveData<Scene>> sceneLiveDataBySlot = new SparseArray<>(4);
    public SparseArray<MutableLiveData<List<SceneSetting>>> sceneActionsBySlot = new SparseArray<>(4);

    public SceneEditorViewModel() {
        new HashMap<>();
    }

    /**
     * Cancels the stored job if there is one, then clears the field, so a repeated call does
     * nothing.
     */
    public void cancelPending(final ButtonTransferJob job) {
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        this.pendingRequest = null;
    }
}
