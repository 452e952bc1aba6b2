/*
 * Handles taps on the preset buttons of a device row in the scene details fragment. It picks a
 * preset from presetsByDevice by the tapped button's id, moves both seek bars and labels to it and
 * leaves only that button selected. It then writes the preset into the device's scene setting. In
 * live mode it also sends the level and warm-white value to the device through UserDeviceManager.
 * The fragment argument is not stored; the holder's fragment is used instead.
 */
package app.scene.detail.listeners;

import android.view.View;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control.PowerState2;
import app.control.NamedValue;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.scene.SceneDetailsFragment;
import app.util.SeekBarUtils;

public class DevicePresetClickListener implements View.OnClickListener {
    public final SceneDetailsFragment.DeviceViewHolder holder;
    public final View view;

    public DevicePresetClickListener(SceneDetailsFragment.DeviceViewHolder holder, SceneDetailsFragment fragment, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.notifyDone();
        // The device comes from the tag of the row view captured at construction, not from the
        // tapped button v.
        Device device = ((SceneDetailsFragment.DeviceItem) view.getTag()).device;
        SceneSetting settings = holder.fragment.deviceSettings.get(device.serverId);
        List<NamedValue> presets = holder.fragment.presetsByDevice.get(device);
        holder.powerButton.setSelected(true);

        NamedValue preset;
        // The preset2, preset3 and preset4 ids map to list indexes 1, 2 and 3, and any other id
        // takes index 0, so the fourth button needs a list of at least four presets.
        switch (v.getId()) {
            case R.id.preset2_button:
                preset = presets.get(1);
                break;
            case R.id.preset3_button:
                preset = presets.get(2);
                break;
            case R.id.preset4_button:
                preset = presets.get(3);
                break;
            default:
                preset = presets.get(0);
        }

        // preset.order drives the tunable-white bar and the Kelvin label, and preset.index drives
        // the level bar and the percent label; for example, an index of 40 shows "40%".
        SeekBarUtils.setSeekBarValue(holder.twSeekbar, preset.order, true);

        SeekBarUtils.setSeekBarValue(holder.seekBar, preset.index, false);

        holder.percentage.setText(preset.index + "%");
        holder.colorTemperature.setText(device.getKelvinForIndex(preset.order) + "K");
        // Clearing every preset button before v.setSelected(true) leaves just the tapped one
        // highlighted.
        holder.clearPresetSelection();

        v.setSelected(true);
        // A preset forces power On and turns circadian off, the reverse of PresetClickListener.
        // notifyDone runs after the fields are set.
        settings.setWarmWhite(preset.order);
        settings.level = preset.index;
        settings.power = PowerState2.On;
        settings.circadianEnabled = false;
        settings.modified = true;
        holder.fragment.notifyDone();

        // In live mode the level goes as a SetLevelTask posted to the controller's callback thread
        // handler, while setWarmWhite is called directly on the current thread.
        if (holder.fragment.liveMode) {
            UserDeviceManager controller = UserDeviceManager.getInstance();
            int level = preset.index;
            UserDeviceManager.SetLevelTask setLevel = new UserDeviceManager.SetLevelTask(controller, device, level);
            controller.callbackThread.getHandler().post(setLevel);
            UserDeviceManager.getInstance().setWarmWhite(device, preset.order);
        }

    }
}
