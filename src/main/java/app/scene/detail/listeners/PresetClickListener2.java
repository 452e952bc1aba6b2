/*
 * Applies one of a device's four default presets when its preset button is tapped. It finds the
 * row's device and scene setting, picks a preset by the button's id, moves both seek bars and
 * labels to it, stores it in the setting as on and non-circadian, and flags the setting modified.
 * In live mode it also sends the preset to the device right away.
 */
package app.scene.detail.listeners;

import android.view.View;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control.NamedValue;
import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.control2.UserDeviceManager.SetLevelTask;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.util.SeekBarUtils;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class PresetClickListener2 implements View.OnClickListener {

    private final GroupSceneDetailsFragment.ViewHolder holder;

    public PresetClickListener2(GroupSceneDetailsFragment.ViewHolder v, GroupSceneDetailsFragment f) {
        this.holder = v;
    }

    @Override
    public void onClick(View view) {
        // Notifies the fragment first, before the row and state are changed.
        GroupSceneDetailsFragment.onPresetTouched(holder.fragment);

        Device d = holder.fragment.displayedDevices.get(holder.getAdapterPosition());
        SceneSetting state = holder.fragment.sceneSettings.get(d.serverId);
        // presets must hold at least as many entries as the button used needs: preset4 reads index
        // 3, so fewer than four entries throws.
        List<NamedValue> presets = holder.fragment.presetsByDevice.get(d);
        holder.powerButton.setSelected(true);
        int slot = view.getId();
        NamedValue defPreset;
        // Any id other than the preset2 to preset4 buttons, including preset1, falls back to the
        // first preset.
        switch (slot) {
            case R.id.preset2_button:
                defPreset = presets.get(1);
                break;
            case R.id.preset3_button:
                defPreset = presets.get(2);
                break;
            case R.id.preset4_button:
                defPreset = presets.get(3);
                break;
            default:
                defPreset = presets.get(0);
                break;

        }
        // A preset's order drives the warm-white bar and Kelvin label, and its index drives the
        // level bar and percentage; a preset with index 60 shows "60%".
        SeekBarUtils.setSeekBarValue(holder.twSeekbar, defPreset.order, true);
        SeekBarUtils.setSeekBarValue(holder.seekBar, defPreset.index, false);
        holder.percentage.setText(defPreset.index + "%");
        holder.colorTemperature.setText(d.getKelvinForIndex(defPreset.order) + "K");
        holder.clearPresetSelection();
        view.setSelected(true);
        state.setWarmWhite(defPreset.order);
        state.level = defPreset.index;
        state.power = PowerState2.On;
        state.circadianEnabled = false;
        state.modified = true;
        // Outside live mode only the in-memory setting changes and nothing is sent.
        if (holder.fragment.liveMode) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            int level = defPreset.index;
            // The level is posted to the manager's callback thread, while the setLevelNow call on
            // the next line runs immediately on this thread with the preset's order.
            SetLevelTask levelTask = new SetLevelTask(manager, d, level);
            manager.callbackThread.getHandler().post(levelTask);
            UserDeviceManager.getInstance().setLevelNow(d, defPreset.order);
        }
    }

}
