/*
 * Binds one device row of the group screen into a GroupControlActivity.ViewHolder and attaches the
 * row's tap and long-press handlers. The name, power button, progress bar, timer icon, swipe
 * layout and settings action are required and throw when missing. Every other view comes from
 * findViewById, and its listener is attached only when the view exists, so the same binder serves
 * layouts that omit the dimmer, preset or thermostat controls. Most handlers map the holder
 * position minus one to the activity's devices list and read sensorSettingsByDevice or MeshCache
 * as needed. They post a command Runnable to UserDeviceManager's callback thread and update the
 * row's labels at once, and several end with adapter.notifyItemChanged to redraw the row.
 */
package no.elletor.led.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;
import com.skydoves.balloon.Balloon;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.skydoves.balloon.ArrowPositionRules;

import app.core.AppState;
import app.control.AppPreferences;
import app.control.HeatingMode;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshCache;
import app.db.entity.Device;
import app.db.entity.ThermostatSettings;
import app.control2.SetThermostatOverrideCommand;
import app.control2.SetThermostatThresholdCommand;
import app.control2.UserDeviceManager;
import app.util.UiHelper;
import app.group.listeners.DeviceSyncRetryTask;
import app.group.listeners.DeviceSyncTask;

import no.elletor.led.ui.TransferBottomSheetDialogFragment;
import no.elletor.led.ui.device.DeviceDetailsActivity;
import com.skydoves.balloon.BalloonAnimation;

public class GroupControlActivity$ViewHolder_ViewBinding implements Unbinder {
  public GroupControlActivity$ViewHolder_ViewBinding(final GroupControlActivity.ViewHolder target, View source) {
    View view;
    // Required view: its absence throws, and the debug text names both the field and the
    // long-press method for that error.
    view = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName' and method 'onDeviceNameLongClicked'");
    target.deviceName = Utils.castView(view, R.id.device_name, "field 'deviceName'", TextView.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        GroupControlActivity.ViewHolder holder = target;
        // Adapter position p maps to devices index p - 1, so the row at position 1 shows
        // devices[0]; no device maps to position 0.
        int position = holder.getAdapterPosition() - 1;
        Device device = holder.activity.devices.get(position);
        // The checks run in order: a pending device gets a warning with an error title, then a
        // disconnected bridge gets a warning, and only when both pass does the transfer sheet
        // open.
        if (device.isPending()) {
          GroupControlActivity activity = holder.activity;
          activity.toastHelper.showMessage(activity.getString(R.string.activate_device_first_warning),
              holder.activity.getString(R.string.error));
        } else if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          GroupControlActivity activity = holder.activity;
          activity.toastHelper.showMessage(activity.getString(R.string.bridge_not_connected), null);
        } else {
          GroupControlActivity activity = holder.activity;
          // The selected device and anchor view are stored for the transfer sheet, whose choice
          // starts the transfer (onTransferOption).
          activity.viewModel.selectedDevice = device;
          activity.transferView = view;
          TransferBottomSheetDialogFragment sheet = new TransferBottomSheetDialogFragment();
          // The sheet's two-button layout follows the transfer-CCT preference as it stands at the
          // moment of the press.
          sheet.useTwoButtons = AppPreferences.instance.isTransferCct();
          sheet.show(activity.getSupportFragmentManager(), null);
          // Redraws this row after the sheet is shown, using the holder's adapter position
          // directly rather than the offset index.
          holder.activity.adapter.notifyItemChanged(holder.getAdapterPosition());
        }
        // Returning true consumes the long press in every branch, the warnings included, so no
        // click fires after it.
        return true;
      }
    });
    // Optional views: findViewById returns null when the row layout has no such view, so the
    // holder must null-check these fields before using them.
    target.seekBar = Utils.castView(source.findViewById(R.id.seekbar), R.id.seekbar, "field 'seekBar'", IndicatorSeekBar.class);
    target.percentage = Utils.castView(source.findViewById(R.id.percentage), R.id.percentage, "field 'percentage'", TextView.class);
    target.twSeekBar = Utils.castView(source.findViewById(R.id.tw_seekbar), R.id.tw_seekbar, "field 'twSeekBar'", IndicatorSeekBar.class);
    target.twLevelTv = Utils.castView(source.findViewById(R.id.tw_percentage), R.id.tw_percentage, "field 'twLevelTv'", TextView.class);
    view = source.findViewById(R.id.circadian_button);
    target.circadianBtn = Utils.castView(view, R.id.circadian_button, "field 'circadianBtn'", TextView.class);
    // The listener is attached only when the layout has a circadian button.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          int position = holder.getAdapterPosition() - 1;
          Device device = holder.activity.devices.get(position);
          // A disabled device ignores the tap, and its row is not refreshed.
          if (device.enabled) {
            // Tapping an already selected circadian button sends nothing, but the row still
            // redraws. Otherwise the presets are cleared first, so no preset stays highlighted,
            // and then SetModeCommand is posted with mode 101.
            if (!holder.circadianBtn.isSelected()) {
              holder.clearPresetSelection();
              UserDeviceManager manager = UserDeviceManager.getInstance();
              UserDeviceManager.SetModeCommand command = new UserDeviceManager.SetModeCommand(manager, device, 101);
              manager.callbackThread.getHandler().post(command);
            }
            holder.activity.adapter.notifyItemChanged(holder.getAdapterPosition());
          }
        }
      });
    }
    target.presetsLayout = Utils.castView(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", LinearLayout.class);
    // Required view whose click goes through the holder's onPowerButtonClicked, which the
    // countdown handler also reuses.
    view = Utils.findRequiredView(source, R.id.power_button, "field 'powerButton' and method 'onPowerButtonClicked'");
    target.powerButton = Utils.castView(view, R.id.power_button, "field 'powerButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPowerButtonClicked();
      }
    });
    // Uses the same R.id.progress id as the group row's groupProgressIndicator; each binder looks
    // it up in its own row view.
    target.workingIndicator = Utils.findRequiredViewAsType(source, R.id.progress, "field 'workingIndicator'", ProgressBar.class);
    target.timerIcon = Utils.findRequiredViewAsType(source, R.id.timer_icon, "field 'timerIcon'", ImageView.class);
    view = source.findViewById(R.id.countdown_icon);
    target.countDownIcon = Utils.castView(view, R.id.countdown_icon, "field 'countDownIcon'", ImageView.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          Device device = holder.activity.devices.get(holder.getAdapterPosition() - 1);
          // There are three cases. If the countdown is on and the device is powered,
          // setCountdownEnabled(device, true) restarts it and a toast appears. If the countdown is
          // on but the device is off, the tap acts as a power-button press. If the countdown is
          // off, it is set to the inverse of the icon's selected flag, so an unselected icon turns
          // it on.
          if (device.isCountdownEnabled()) {
            if (device.getPowerState().powerOn()) {
              UserDeviceManager.getInstance().setCountdownEnabled(device, true);
              GroupControlActivity activity = holder.activity;
              activity.toastHelper.show(activity.getString(R.string.countdown_restarted));
            } else {
              holder.onPowerButtonClicked();
            }
          } else {
            UserDeviceManager.getInstance().setCountdownEnabled(device, !view.isSelected());
          }
          // All three cases redraw the row so the icon shows the new countdown state.
          holder.activity.adapter.notifyItemChanged(holder.getAdapterPosition());
        }
      });
    }
    target.countDownLabel = Utils.castView(source.findViewById(R.id.countdown_label), R.id.countdown_label, "field 'countDownLabel'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.normalThresholdButtons = Utils.castView(source.findViewById(R.id.normal_threshold_buttons), R.id.normal_threshold_buttons, "field 'normalThresholdButtons'", ConstraintLayout.class);
    view = source.findViewById(R.id.comfort_button);
    target.comfortButton = Utils.castView(view, R.id.comfort_button, "field 'comfortButton'", ConstraintLayout.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          // Uses getLayoutPosition, whereas the name, circadian and countdown handlers use
          // getAdapterPosition; both subtract one for the same devices offset.
          int position = holder.getLayoutPosition() - 1;
          Device device = holder.activity.devices.get(position);
          // Settings are keyed by the device's serverId; when there is no entry for it, the tap
          // does nothing.
          ThermostatSettings settings = holder.activity.sensorSettingsByDevice.get(device.serverId);
          if (settings != null) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            HeatingMode mode = HeatingMode.Comfort;
            UserDeviceManager.SetHeatingModeCommand command = new UserDeviceManager.SetHeatingModeCommand(manager, device, mode);
            manager.callbackThread.getHandler().post(command);
            // Shows homeThreshold as the comfort target immediately, before the posted command has
            // run on the callback thread.
            holder.targetThresholdText.setText(UiHelper.formatDegrees(settings.homeThreshold));
          }
        }
      });
    }
    view = source.findViewById(R.id.min_button);
    target.minButton = Utils.castView(view, R.id.min_button, "field 'minButton'", ConstraintLayout.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // The min button and the basic-heat min button both go to onAwayThresholdButtonClick.
          target.onAwayThresholdButtonClick();
        }
      });
    }
    view = source.findViewById(R.id.eco_button);
    target.ecoButton = Utils.castView(view, R.id.eco_button, "field 'ecoButton'", ConstraintLayout.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          int position = holder.getLayoutPosition() - 1;
          Device device = holder.activity.devices.get(position);
          ThermostatSettings settings = holder.activity.sensorSettingsByDevice.get(device.serverId);
          if (settings != null) {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            HeatingMode mode = HeatingMode.Eco;
            UserDeviceManager.SetHeatingModeCommand command = new UserDeviceManager.SetHeatingModeCommand(manager, device, mode);
            manager.callbackThread.getHandler().post(command);
            // Shows nightThreshold for eco, just as the comfort handler shows homeThreshold.
            holder.targetThresholdText.setText(UiHelper.formatDegrees(settings.nightThreshold));
          }
        }
      });
    }
    // Labels for the comfort, min and eco buttons; each is null in rows whose layout lacks that
    // label.
    target.comfortTemperature = Utils.castView(source.findViewById(R.id.comfort_temp), R.id.comfort_temp, "field 'comfortTemperature'", TextView.class);
    target.minTemperature = Utils.castView(source.findViewById(R.id.min_temp), R.id.min_temp, "field 'minTemperature'", TextView.class);
    target.ecoTemperature = Utils.castView(source.findViewById(R.id.eco_temp), R.id.eco_temp, "field 'ecoTemperature'", TextView.class);
    view = source.findViewById(R.id.basic_heat_min_button);
    target.basicHeatMinButton = Utils.castView(view, R.id.basic_heat_min_button, "field 'basicHeatMinButton'", ConstraintLayout.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onAwayThresholdButtonClick();
        }
      });
    }
    target.basicHeatMinTemperature = Utils.castView(source.findViewById(R.id.basic_heat_min_temp), R.id.basic_heat_min_temp, "field 'basicHeatMinTemperature'", TextView.class);
    view = source.findViewById(R.id.child_lock_button);
    target.childLockButton = Utils.castView(view, R.id.child_lock_button, "field 'childLockButton'", Button.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          int position = holder.getLayoutPosition() - 1;
          Device device = holder.activity.devices.get(position);
          Button childLockButton = holder.childLockButton;
          // Flips the button first and then sends the flag it ends with, so tapping a selected
          // button sends false. The command gets null for its other override argument alongside
          // the lock flag.
          childLockButton.setSelected(!childLockButton.isSelected());
          boolean selected = holder.childLockButton.isSelected();
          UserDeviceManager manager = UserDeviceManager.getInstance();
          Boolean childLock = selected;
          SetThermostatOverrideCommand command = new SetThermostatOverrideCommand(manager, device, null, childLock);
          manager.callbackThread.getHandler().post(command);
        }
      });
    }
    target.heatingIcon = Utils.castView(source.findViewById(R.id.heating_icon), R.id.heating_icon, "field 'heatingIcon'", ImageView.class);
    target.windowIcon = Utils.castView(source.findViewById(R.id.window_icon), R.id.window_icon, "field 'windowIcon'", ImageView.class);
    target.basicHeatIcon = Utils.castView(source.findViewById(R.id.basic_heat_icon), R.id.basic_heat_icon, "field 'basicHeatIcon'", ImageView.class);
    target.targetThresholdLayout = Utils.castView(source.findViewById(R.id.target_threshold_layout), R.id.target_threshold_layout, "field 'targetThresholdLayout'", ConstraintLayout.class);
    target.targetThresholdText = Utils.castView(source.findViewById(R.id.target_threshold), R.id.target_threshold, "field 'targetThresholdText'", TextView.class);
    target.currentTemperatureText = Utils.castView(source.findViewById(R.id.current_temperature), R.id.current_temperature, "field 'currentTemperatureText'", TextView.class);
    view = source.findViewById(R.id.target_threshold_plus);
    target.currentThresholdPlus = Utils.castView(view, R.id.target_threshold_plus, "field 'currentThresholdPlus'", TextView.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          int position = holder.getLayoutPosition() - 1;
          Device device = holder.activity.devices.get(position);
          // Reads the cached mesh state for the current sector household. In the steps below, its
          // rssiValue is the threshold being stepped and its maxHops is the basic-heat percentage
          // being stepped.
          MeshDevice state = MeshCache.getInstance().getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
          ThermostatSettings settings = holder.activity.sensorSettingsByDevice.get(device.serverId);
          if (settings != null) {
            // Normal mode steps the threshold in degrees; any other operating mode steps the
            // basic-heat percentage instead.
            if (settings.operatingMode == ThermostatSettings.OperatingMode.Normal) {
              // Raises the threshold by 0.5 with a cap of 35.0: 21.0 becomes 21.5, and 34.8
              // becomes 35.0 rather than 35.3.
              float threshold = Math.min(35.0F, state.state.rssiValue + 0.5F);
              UserDeviceManager manager = UserDeviceManager.getInstance();
              SetThermostatThresholdCommand command = new SetThermostatThresholdCommand(manager, device, threshold);
              manager.callbackThread.getHandler().post(command);
              // The label shows the new threshold at once, ahead of the command on the callback
              // thread.
              holder.targetThresholdText.setText(UiHelper.formatDegrees(threshold));
            } else {
              // basic heat mode steps in tens of percent
              int percentage = state.state.maxHops + 10;
              // A step is applied only while the result is at most 90: 80 becomes 90 and displays
              // 9, while 90 would become 100, so nothing is sent or shown.
              if (percentage <= 90) {
                // Changes the settings object held in sensorSettingsByDevice in place before
                // sending it, so later reads of that map see the new percentage.
                settings.basicHeatPercentage = percentage;
                UserDeviceManager manager = UserDeviceManager.getInstance();
                UserDeviceManager.SetThermostatSettingsCommand command = new UserDeviceManager.SetThermostatSettingsCommand(manager, device, settings);
                manager.callbackThread.getHandler().post(command);
                // The label shows tens of percent: 90 displays as 9 and 10 as 1.
                int level = percentage / 10;
                holder.targetThresholdText.setText(String.valueOf(level));
                // Queues DeviceSyncTask on the UI thread with the holder and the updated settings;
                // the minus handler queues DeviceSyncRetryTask instead.
                AppState.runOnUiThread(new DeviceSyncTask(holder, settings));
              }
            }
          }
        }
      });
    }
    view = source.findViewById(R.id.target_threshold_minus);
    target.currentThresholdMinus = Utils.castView(view, R.id.target_threshold_minus, "field 'currentThresholdMinus'", TextView.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          int position = holder.getLayoutPosition() - 1;
          Device device = holder.activity.devices.get(position);
          MeshDevice state = MeshCache.getInstance().getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
          ThermostatSettings settings = holder.activity.sensorSettingsByDevice.get(device.serverId);
          if (settings != null) {
            if (settings.operatingMode == ThermostatSettings.OperatingMode.Normal) {
              // Lowers the threshold by 0.5 with a floor of 5.0: 21.0 becomes 20.5, and 5.2
              // becomes 5.0 rather than 4.7.
              float threshold = Math.max(5.0F, state.state.rssiValue - 0.5F);
              UserDeviceManager manager = UserDeviceManager.getInstance();
              SetThermostatThresholdCommand command = new SetThermostatThresholdCommand(manager, device, threshold);
              manager.callbackThread.getHandler().post(command);
              holder.targetThresholdText.setText(UiHelper.formatDegrees(threshold));
            } else {
              int percentage = state.state.maxHops - 10;
              // A step is applied only while the result is at least 10: 20 becomes 10 and displays
              // 1, while 10 would become 0, so nothing is sent or shown.
              if (percentage >= 10) {
                settings.basicHeatPercentage = percentage;
                UserDeviceManager manager = UserDeviceManager.getInstance();
                UserDeviceManager.SetThermostatSettingsCommand command = new UserDeviceManager.SetThermostatSettingsCommand(manager, device, settings);
                manager.callbackThread.getHandler().post(command);
                int level = percentage / 10;
                holder.targetThresholdText.setText(String.valueOf(level));
                AppState.runOnUiThread(new DeviceSyncRetryTask(holder, settings));
              }
            }
          }
        }
      });
    }
    target.thresholdButtonLayout = Utils.castView(source.findViewById(R.id.threshold_button_layout), R.id.threshold_button_layout, "field 'thresholdButtonLayout'", ConstraintLayout.class);
    view = source.findViewById(R.id.error_icon);
    target.heatingErrorIcon = Utils.castView(view, R.id.error_icon, "field 'heatingErrorIcon'", ImageView.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          GroupControlActivity.ViewHolder holder = target;
          // tooltip anchored to the error icon
          Balloon.Builder builder = new Balloon.Builder(holder.activity);
          builder.setArrowSize(10);
          builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
          builder.setArrowPosition(0.5F);
          builder.setWidth(Integer.MIN_VALUE);
          builder.setWidthRatio(0.8F);
          builder.setHeight(Integer.MIN_VALUE);
          builder.setTextSize(15.0F);
          builder.setCornerRadius(5.0F);
          builder.setPaddingLeft(4);
          builder.setPaddingRight(4);
          builder.setPaddingTop(8);
          builder.setPaddingBottom(8);
          builder.setMarginLeft(5);
          builder.setMarginRight(5);
          builder.setText(holder.activity.getString(R.string.thermostat_max_floor_triggered_error));
          builder.setTextColor(ContextCompat.getColor(holder.activity, R.color.colorBlack));
          builder.setTextGravity(8388611);
          builder.setBackgroundColor(ContextCompat.getColor(holder.activity, R.color.colorWhite));
          builder.setBalloonAnimation(BalloonAnimation.FADE);
          // Setting the activity as lifecycle owner lets Balloon dismiss the tooltip when the
          // activity is destroyed.
          builder.setLifecycleOwner(holder.activity);
          // Shows the tooltip above the tapped error icon.
          builder.build().showAlignTop(view);
        }
      });
    }
    // Required view with no field; it exists only to carry the settings click.
    view = Utils.findRequiredView(source, R.id.device_setting, "method 'onDeviceSettingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        GroupControlActivity.ViewHolder holder = target;
        int position = holder.getLayoutPosition() - 1;
        // Closes the swiped row before leaving, so it is not left open when the user comes back.
        holder.swipeLayout.close();
        Device device = holder.activity.devices.get(position);
        Intent intent = new Intent(view.getContext(), DeviceDetailsActivity.class);
        // DeviceDetailsActivity receives the device under the keys device_id (its serverId) and
        // device_type.
        intent.putExtra("device_id", device.serverId);
        intent.putExtra("device_type", device.deviceType);
        // An existing DeviceDetailsActivity in the task is brought to the top and handed the
        // intent, rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        holder.activity.startActivity(intent);
      }
    });
    // listFilteringNull drops the buttons the layout lacks, so the list holds zero to four entries
    // and the indexes shift: without preset2, preset3 sits at index 1.
    target.presetBtns = Utils.listFilteringNull(new TextView[] {Utils.castView(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)});
  }

  @Override
  public void unbind() {

  }
}
