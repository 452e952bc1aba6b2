/*
 * Click handler for the preset buttons in a timer device row. It maps the clicked button's id to
 * one of the device's presets and moves both seek bars and both labels to that preset. It leaves
 * only the clicked button selected, then writes the preset into the row's timer setting with power
 * on and circadian mode off. While live view is active, the same level and warm white are also
 * sent to the device at once.
 */
package app.timer.callbacks;

import android.view.View;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control.NamedValue;
import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.db.entity.TimerSetting;

import no.elletor.led.ui.timer.TimerDetailsActivity;
import app.util.SeekBarUtils;

public class PresetClickListener implements View.OnClickListener {
  public final TimerDetailsActivity.DeviceViewHolder holder;
  public final View view;

  public PresetClickListener(
      TimerDetailsActivity.DeviceViewHolder holder,
      TimerDetailsActivity activity,
      View view
  ) {
    this.holder = holder;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    TimerDetailsActivity.DeviceItem item = (TimerDetailsActivity.DeviceItem) view.getTag();
    final Device device = item.device;
    TimerSetting setting = holder.activity.deviceSettings.get(device.serverId);
    List<NamedValue> presets = holder.activity.presetsByDevice.get(device);
    // The seek bars are enabled again because choosing circadian mode disables them.
    holder.seekBar.setEnabled(true);
    if (holder.twSeekbar != null) {
      holder.twSeekbar.setEnabled(true);
    }
    holder.powerButton.setSelected(true);
    NamedValue selectedPreset;
    // The preset2–preset4 ids map to list positions 1–3, and any other id falls to position 0. The
    // presets list therefore needs four entries for the fourth button to work.
    switch (v.getId()) {
      case R.id.preset2_button:
        selectedPreset = presets.get(1);
        break;
      case R.id.preset3_button:
        selectedPreset = presets.get(2);
        break;
      case R.id.preset4_button:
        selectedPreset = presets.get(3);
        break;
      default:
        selectedPreset = presets.get(0);
        break;
    }
    // A preset's order field drives twSeekbar and the kelvin label, while its index field drives
    // the brightness seek bar and the percentage; for example, index 40 shows "40%".
    SeekBarUtils.setSeekBarValue(holder.twSeekbar, selectedPreset.order, true);
    SeekBarUtils.setSeekBarValue(holder.seekBar, selectedPreset.index, false);
    holder.percentage.setText(selectedPreset.index + "%");
    holder.colorTemperature.setText(device.getKelvinForIndex(selectedPreset.order) + "K");
    holder.clearPresetSelection();
    v.setSelected(true);
    setting.warmWhite = selectedPreset.order;
    setting.level = selectedPreset.index;
    setting.circadianEnabled = false;
    setting.power = PowerState2.On;
    if (holder.activity.liveViewActive) {
      UserDeviceManager.getInstance().setLevel(device, selectedPreset.index);
      UserDeviceManager.getInstance().setWarmWhite(device, selectedPreset.order);
    }
  }
}
