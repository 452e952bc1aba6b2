/*
 * Looks up the views of one device row, assigns them to the DeviceViewHolder, and attaches its
 * three click handlers. Each handler gets the activity through target.getActivity() and the row's
 * Device from the DeviceItem held as itemView's tag. It then finds the device's setting in
 * activity.settingsByDevice by serverId and refreshes every adapter item with UPDATE_PAYLOAD.
 * Level and power commands are posted to the UserDeviceManager callback thread's handler.
 * Warm-white values go through a DeviceWarmTask that activity.handler runs 500 ms later.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.util.SeekBarUtils;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.control2.UserDeviceManager;
import app.norrelin.runnable.DeviceWarmTask;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;
import app.control.PowerState2;

/**
 * Binds one device row and wires its checkbox and its two power buttons. Each handler edits that
 * device's NorreLinSetting, records it in changedSettings and, while a live view is on, queues
 * commands to the device.
 */
public class NorreLinDetailsActivity$DeviceViewHolder_ViewBinding implements Unbinder {
  public NorreLinDetailsActivity$DeviceViewHolder_ViewBinding(final NorreLinDetailsActivity.DeviceViewHolder target,
      View source) {
    // findRequiredViewAsType throws if the layout has no such view, so every row layout must
    // contain device_name.
    target.name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'name'", TextView.class);
    View view;
    // The same view is both the checkBox field and the click target; the description string only
    // appears in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        CheckBox box = Utils.castParam(v, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class);
        NorreLinDetailsActivity activity = target.getActivity();
        // The row's tag must be a DeviceItem by the time it is clicked, or this cast throws
        // ClassCastException.
        Device device = ((NorreLinDetailsActivity.DeviceItem) target.itemView.getTag()).device;
        NorreLinSetting setting = activity.settingsByDevice.get(device.serverId);
        // The first check of a device with no stored setting creates one and caches it, so the
        // power-button handlers below can find it later.
        if (setting == null) {
          setting = NorreLinDetailsActivity.createSetting(activity, device);
          activity.settingsByDevice.put(device.serverId, setting);
        }
        // The contains check keeps each setting in changedSettings at most once, however often the
        // row is toggled.
        if (!activity.changedSettings.contains(setting)) {
          activity.changedSettings.add(setting);
        }
        // The click has already toggled the box, so isChecked is the new state and is copied into
        // the setting before any layout or command uses it.
        setting.enabled = box.isChecked();
        target.settingLayout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
        target.midnightSettingLayout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
        activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount(), NorreLinDetailsActivity.UPDATE_PAYLOAD);
        // presetsLayout comes from findViewById below and is null when the row's layout has no
        // preset controls.
        if (target.presetsLayout != null) {
          target.presetsLayout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
        }
        // Without a live view the whole list is redrawn. hasUnsavedChanges is set only in the
        // live-view branch.
        if (!NorreLinDetailsActivity.isLiveViewEnabled(activity)) {
          activity.adapter.notifyDataSetChanged();
        } else {
          // While a live view is shown, the change is sent to the device right away.
          if (device.isStoredLive() && box.isChecked()) {
            if (activity.normalLiveViewOn || activity.midnightLiveViewOn) {
              // A tunable-white device in circadian mode under the normal live view returns here:
              // no command, no warm task, and hasUnsavedChanges stays unchanged.
              if (device.supportsTunableWhite() && setting.circadianEnabled && activity.normalLiveViewOn) {
                return;
              }
              // Smart plugs get only a power command: setting.power under the normal live view,
              // otherwise Off (midnight view only).
              if (device.deviceType == Device.DeviceType.SmartPlug) {
                if (box.isChecked()) {
                  UserDeviceManager manager = UserDeviceManager.getInstance();
                  PowerState2 power = activity.normalLiveViewOn ? setting.power : PowerState2.Off;
                  UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, power);
                  manager.callbackThread.getHandler().post(task);
                }
              } else {
                // For other devices the normal view sends setting.level and the midnight view
                // sends Off; if both flags are true, the level task is posted first and then the
                // Off task.
                if (box.isChecked() && activity.normalLiveViewOn) {
                  UserDeviceManager manager = UserDeviceManager.getInstance();
                  UserDeviceManager.SetLevelTask task = new UserDeviceManager.SetLevelTask(manager, device, setting.level);
                  manager.callbackThread.getHandler().post(task);
                }
                if (box.isChecked() && activity.midnightLiveViewOn) {
                  UserDeviceManager manager = UserDeviceManager.getInstance();
                  UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, PowerState2.Off);
                  manager.callbackThread.getHandler().post(task);
                }
              }
              if (device.supportsTunableWhite()) {
                // The normal warm-white value is used whenever the normal view is on, else the
                // midnight one; e.g. normal off and midnight on sends midnightWarmWhite.
                int warmWhite = activity.normalLiveViewOn ? setting.warmWhite : setting.midnightWarmWhite;
                activity.handler.postDelayed(new DeviceWarmTask(target, device, warmWhite), 500L);
              }
            }
          }
          activity.hasUnsavedChanges = true;
        }
      }
    });
    // These optional views use findViewById, so they are null when absent from the layout, and the
    // handlers null-check them.
    target.normalSeekBar = Utils.castView(source.findViewById(R.id.normal_seekbar), R.id.normal_seekbar, "field 'normalSeekBar'", IndicatorSeekBar.class);
    target.midnightSeekbar = Utils.castView(source.findViewById(R.id.midnight_seekbar), R.id.midnight_seekbar, "field 'midnightSeekbar'", IndicatorSeekBar.class);
    target.normalPercentage = Utils.castView(source.findViewById(R.id.normal_percentage), R.id.normal_percentage, "field 'normalPercentage'", TextView.class);
    target.midnightPercentage = Utils.castView(source.findViewById(R.id.midnight_percentage), R.id.midnight_percentage, "field 'midnightPercentage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.normal_power_button, "field 'normalPowerButton' and method 'onPowerButtonClicked'");
    target.normalPowerButton = Utils.castView(view, R.id.normal_power_button, "field 'normalPowerButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The button's selected flag is flipped first, so every read below sees the new on/off
        // state.
        v.setSelected(!v.isSelected());
        NorreLinDetailsActivity activity = target.getActivity();
        Device device = ((NorreLinDetailsActivity.DeviceItem) target.itemView.getTag()).device;
        // Requires settingsByDevice to already hold a setting for this device, for example one
        // created by the checkbox handler.
        NorreLinSetting setting = activity.settingsByDevice.get(device.serverId);
        if (v.isSelected()) {
          setting.power = PowerState2.On;
          // Turning on from level 0 raises it to 1, so the row shows "1%" rather than an on state
          // at 0%.
          if (setting.level == 0) {
            setting.level = 1;
          }
          if (target.normalSeekBar != null) {
            SeekBarUtils.setProgress(target.normalSeekBar, setting.level);
          }
          if (target.normalPercentage != null) {
            target.normalPercentage.setText(setting.level + "%");
          }
        } else {
          // Turning off changes only power and the displayed 0%; setting.level is kept, so turning
          // on again restores the earlier level.
          setting.power = PowerState2.Off;
          if (target.normalPercentage != null) {
            target.normalPercentage.setText("0%");
          }
          if (target.normalSeekBar != null) {
            target.normalSeekBar.setProgress(0.0F);
          }
        }
        if (!activity.changedSettings.contains(setting)) {
          activity.changedSettings.add(setting);
        }
        activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount(), NorreLinDetailsActivity.UPDATE_PAYLOAD);
        // Commands go out only under the normal live view, and not for tunable-white devices in
        // circadian mode.
        if (activity.normalLiveViewOn && (!device.supportsTunableWhite() || !setting.circadianEnabled)) {
          if (device.deviceType == Device.DeviceType.SmartPlug) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, setting.power);
            manager.callbackThread.getHandler().post(task);
          } else if (v.isSelected()) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetLevelTask task = new UserDeviceManager.SetLevelTask(manager, device, setting.level);
            manager.callbackThread.getHandler().post(task);
          } else {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, PowerState2.Off);
            manager.callbackThread.getHandler().post(task);
          }
          // The normal warm-white value is sent whether the button was turned on or off.
          if (device.supportsTunableWhite()) {
            activity.handler.postDelayed(new DeviceWarmTask(target, device, setting.warmWhite), 500L);
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.midnight_power_button, "field 'midnightPowerButton' and method 'onMidnightPowerButtonClicked'");
    target.midnightPowerButton = Utils.castView(view, R.id.midnight_power_button, "field 'midnightPowerButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        v.setSelected(!v.isSelected());
        NorreLinDetailsActivity activity = target.getActivity();
        Device device = ((NorreLinDetailsActivity.DeviceItem) target.itemView.getTag()).device;
        NorreLinSetting setting = activity.settingsByDevice.get(device.serverId);
        // Midnight counterpart of the normal power button, working on midnightPower and
        // midnightLevel.
        if (v.isSelected()) {
          setting.midnightPower = PowerState2.On;
          // As with the normal level, a midnight level of 0 becomes 1 when turned on.
          if (setting.midnightLevel == 0) {
            setting.midnightLevel = 1;
          }
          if (target.midnightSeekbar != null) {
            SeekBarUtils.setProgress(target.midnightSeekbar, setting.midnightLevel);
            target.midnightPercentage.setText(setting.midnightLevel + "%");
          }
        } else {
          setting.midnightPower = PowerState2.Off;
          // Turning off zeroes only the seek bar display; midnightLevel keeps its value for the
          // next time it is turned on.
          if (target.midnightSeekbar != null) {
            SeekBarUtils.setProgress(target.midnightSeekbar, 0);
            target.midnightSeekbar.setProgress(0.0F);
          }
        }
        if (!activity.changedSettings.contains(setting)) {
          activity.changedSettings.add(setting);
        }
        activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount(), NorreLinDetailsActivity.UPDATE_PAYLOAD);
        // Unlike the normal button, there is no circadian check here, and the warm task is sent
        // only when turning on.
        if (activity.midnightLiveViewOn) {
          if (device.deviceType == Device.DeviceType.SmartPlug) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, setting.midnightPower);
            manager.callbackThread.getHandler().post(task);
          } else if (v.isSelected()) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetLevelTask task = new UserDeviceManager.SetLevelTask(manager, device, setting.midnightLevel);
            manager.callbackThread.getHandler().post(task);
            if (device.supportsTunableWhite()) {
              activity.handler.postDelayed(new DeviceWarmTask(target, device, setting.midnightWarmWhite), 500L);
            }
          } else {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            UserDeviceManager.SetPowerTask task = new UserDeviceManager.SetPowerTask(manager, device, PowerState2.Off);
            manager.callbackThread.getHandler().post(task);
          }
        }
      }
    });
    // Both layouts are required because the checkbox handler shows or hides them.
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'settingLayout'", ConstraintLayout.class);
    target.midnightSettingLayout = Utils.findRequiredViewAsType(source, R.id.midnight_cut_layout, "field 'midnightSettingLayout'", ConstraintLayout.class);
    target.normalTwSeekbar = Utils.castView(source.findViewById(R.id.normal_tw_seekbar), R.id.normal_tw_seekbar, "field 'normalTwSeekbar'", IndicatorSeekBar.class);
    target.midnightTwSeekbar = Utils.castView(source.findViewById(R.id.midnight_tw_seekbar), R.id.midnight_tw_seekbar, "field 'midnightTwSeekbar'", IndicatorSeekBar.class);
    target.normalTwTemperature = Utils.castView(source.findViewById(R.id.normal_tw_temperature), R.id.normal_tw_temperature, "field 'normalTwTemperature'", TextView.class);
    target.midnightTwTemperature = Utils.castView(source.findViewById(R.id.midnight_tw_temperature), R.id.midnight_tw_temperature, "field 'midnightTwTemperature'", TextView.class);
    target.circadianBtn = Utils.castView(source.findViewById(R.id.circadian_button), R.id.circadian_button, "field 'circadianBtn'", TextView.class);
    target.presetsLayout = Utils.castView(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", ConstraintLayout.class);
    // listFilteringNull drops preset buttons missing from the layout, so presetBtns holds zero to
    // four buttons in order 1 to 4.
    target.presetBtns = Utils.listFilteringNull(new TextView[]{
        Utils.castView(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class), 
        Utils.castView(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class), 
        Utils.castView(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class), 
        Utils.castView(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)
        });
  }

  /**
   * No listeners or references are cleared here; the click handlers stay attached to their views.
   */
  @Override
  public void unbind() {
    // Nothing to release.
  }
}
