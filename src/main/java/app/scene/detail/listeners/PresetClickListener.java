/*
 * Handles a tap on a preset control in a scene details device row. It clears the row's preset
 * selection, highlights the tapped view and marks the device's scene setting as circadian-enabled
 * and modified.
 */
package app.scene.detail.listeners;

import android.view.View;

import app.db.entity.SceneSetting;
import app.db.entity.TimestampedEntity;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class PresetClickListener implements View.OnClickListener {
    public final SceneDetailsFragment.DeviceViewHolder holder;
    public final View view;

    public PresetClickListener(SceneDetailsFragment.DeviceViewHolder holder, SceneDetailsFragment fragment, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.notifyDone();
        // The device is read from the tag of the row view given at construction, and its serverId
        // selects the setting; level and power are left unchanged.
        TimestampedEntity device = ((SceneDetailsFragment.DeviceItem) view.getTag()).device;
        SceneSetting settings = holder.fragment.deviceSettings.get(device.serverId);
        holder.clearPresetSelection();

        v.setSelected(true);
        settings.circadianEnabled = true;
        settings.modified = true;
    }
}
