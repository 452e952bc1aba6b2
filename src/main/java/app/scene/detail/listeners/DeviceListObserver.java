/*
 * Takes the scene's device list and prepares the scene screen from it. Thermostat devices each get
 * a DeviceStateObserver that stores their first settings in the fragment's thresholds. Presets are
 * rebuilt in the background by RebuildDeviceStatesTask. Group rows are built here or by
 * DeviceSceneStatusObserver, whichever sees the last group's members. A snapshot of each device's
 * current levels is kept so they can be put back later.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.automation.viewmodel.SceneDetailViewModel;
import app.control.RangeSettings;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.DeviceDao2;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.Device;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class DeviceListObserver implements Observer<List<Device>> {

    public final SceneDetailsFragment fragment;
    private final SceneDetailViewModel repository;

    public DeviceListObserver(SceneDetailsFragment fragment, SceneDetailViewModel viewModel) {
        this.fragment = fragment;
        this.repository = viewModel;
    }

    @Override
    public void onChanged(List<Device> deviceList) {

        fragment.devices = deviceList;
        for (Device d : deviceList) {
            // Only thermostat-type devices get a settings observer; other devices are skipped
            // here.
            if (Device.isThermostatAlt(d.deviceType)) {
                DeviceDao2 dao = DataModelManager.INSTANCE.getThermostatSettingDao();
                long deviceId = d.serverId;
                ((ThermostatSettingDaoImpl) dao).getLiveDataByDeviceId(deviceId).observe(fragment, new DeviceStateObserver(this, d));
            }
        }
        AppState.runInBackground(new RebuildDeviceStatesTask(fragment));
        // Removes this observer from sceneScenesByGroup, so if it was registered there it handles
        // only this first list.
        repository.sceneScenesByGroup.removeObserver(this);
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
        // Group rows are built only once every group has its member list and there is at least one
        // group; with 3 groups and 2 member lists the build waits for DeviceSceneStatusObserver.
        if (fragment.groupMembers.size() == fragment.groups.size() && fragment.groups.size() != 0) {
            SceneDetailsFragment.buildGroupItems(fragment);
        }
        // Cleared first so devices missing from this list do not keep stale saved levels.
        fragment.originalLevels.clear();
        fragment.restorableDevices = new ArrayList<>(deviceList);
        for (Device d : deviceList) {
            // Saved levels are keyed by serverId, so a later device with the same serverId
            // replaces an earlier one.
            fragment.originalLevels.put(d.serverId, new RangeSettings(d));
        }

    }

}
