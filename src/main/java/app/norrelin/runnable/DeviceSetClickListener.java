/*
 * Handles a tap on the circadian button of a device row. It makes that button the only selected
 * one among the row's presets, switches the device's stored setting to circadian control, and
 * disables the row's level and tunable-white sliders, each only if it is present.
 */
package app.norrelin.runnable;

import android.view.View;

import app.db.entity.NorreLinSetting;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class DeviceSetClickListener implements View.OnClickListener {

    public final NorreLinDetailsActivity.DeviceViewHolder holder;
    public final View view;

    public DeviceSetClickListener(
            NorreLinDetailsActivity.DeviceViewHolder viewHolder,
            NorreLinDetailsActivity activity,
            View view) {
        this.holder = viewHolder;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        Device item = ((NorreLinDetailsActivity.DeviceItem)this.view.getTag()).device;
        NorreLinSetting setting = holder.activity.settingsByDevice.get(item.serverId);
        // Clearing the selection first leaves only the tapped button highlighted.
        holder.clearPresetSelection();
        view.setSelected(true);

        setting.circadianEnabled = true;
        if (holder.normalSeekBar != null) {
            holder.normalSeekBar.setEnabled(false);
        }
        if (holder.normalTwSeekbar != null) {
            holder.normalTwSeekbar.setEnabled(false);
        }
    }
}
