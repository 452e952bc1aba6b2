/*
 * Replaces the details activity's device-to-setting map with the observed list, keyed by each
 * setting's device id, then refreshes the adapter if it exists. A null list is ignored and the
 * previous map is kept.
 */
package app.norrelin.runnable;

import java.util.List;

import app.db.entity.NorreLinSetting;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import androidx.lifecycle.Observer;

public class ScheduleListObserver implements Observer {

    public final NorreLinDetailsActivity.SettingsObserver owner;

    public ScheduleListObserver(NorreLinDetailsActivity.SettingsObserver settingsObserver) {
        this.owner = settingsObserver;
    }

    @Override
    public void onChanged(Object obj) {
        List<NorreLinSetting> settings = (List<NorreLinSetting>) obj;
        if (settings == null) {
            return;
        }

        // Clearing first drops settings that are no longer in the list; if two settings share a
        // device id, the last one wins.
        owner.activity.settingsByDevice.clear();
        for (NorreLinSetting setting : settings) {
            owner.activity.settingsByDevice.put(setting.deviceId, setting);
        }

        if (owner.activity.adapter != null) {
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
