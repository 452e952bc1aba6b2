/*
 * Handles a tap on one of the preset buttons of a device row. It looks up the row's device, its
 * stored setting and its preset list, shows the chosen preset on the row's controls, and writes it
 * into the setting as powered on with circadian control off. When live view is on, it also sends
 * the preset to the device.
 */
package app.norrelin.runnable;

import android.view.View;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control2.UserDeviceManager;
import app.control.NamedValue;
import app.control.PowerState2;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import app.util.SeekBarUtils;

public class DevicePresetClickListener implements View.OnClickListener {

    public final NorreLinDetailsActivity.DeviceViewHolder holder;
    public final View view;

    public DevicePresetClickListener(
            NorreLinDetailsActivity.DeviceViewHolder viewHolder,
            NorreLinDetailsActivity activity,
            View view) {
        this.holder = viewHolder;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The device is read from the tag of the row view captured at construction, not from the
        // tapped button.
        Device item = ((NorreLinDetailsActivity.DeviceItem)this.view.getTag()).device;
        NorreLinSetting setting = holder.activity.settingsByDevice.get(item.serverId);
        List<NamedValue> values = holder.activity.presetsByDevice.get(item);

        if (holder.normalSeekBar != null) {
            holder.normalSeekBar.setEnabled(true);
        }
        if (holder.normalTwSeekbar != null) {
            holder.normalTwSeekbar.setEnabled(true);
        }
        holder.normalPowerButton.setSelected(true);

        // The second to fourth buttons pick presets 1 to 3, and any other id falls back to preset
        // 0; the list therefore needs at least four entries.
        int id = view.getId();
        NamedValue value;
        if (id == R.id.preset2_button) {
            value = values.get(1);
        } else if (id == R.id.preset3_button) {
            value = values.get(2);
        } else if (id == R.id.preset4_button) {
            value = values.get(3);
        } else {
            value = values.get(0);
        }
        // A preset's order field drives the tunable-white slider and the Kelvin label, and its
        // index field drives the level slider and the percentage label; for example, index 40
        // shows "40%".
        SeekBarUtils.setSeekBarValue(holder.normalTwSeekbar, value.order, true);
        SeekBarUtils.setSeekBarValue(holder.normalSeekBar, value.index, false);
        holder.normalPercentage.setText(value.index + "%");
        holder.normalTwTemperature.setText(item.getKelvinForIndex(value.order) + "K");

        holder.clearPresetSelection();
        view.setSelected(true);
        setting.warmWhite = value.order;
        setting.level = value.index;
        setting.power = PowerState2.On;
        setting.circadianEnabled = false;
        if (holder.activity.normalLiveViewOn) {
            UserDeviceManager.getInstance().setLevelNow(item, value.order);
            UserDeviceManager manager = UserDeviceManager.getInstance();
            int level = value.index;
            // The level change is posted to the manager's callback thread handler, so it runs
            // after the immediate call above has already been made.
            UserDeviceManager.SetLevelTask task = new UserDeviceManager.SetLevelTask(manager, item, level);
            manager.callbackThread.getHandler().post(task);
        }
    }
}
