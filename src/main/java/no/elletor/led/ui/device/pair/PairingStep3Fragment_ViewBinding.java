/*
 * Binds the pairing fragment's fields to views by resource id and attaches debounced click
 * handlers for the countdown row, the power button and the Save button. The countdown handler
 * offers 1 to 120 minutes, the power handler queues a toggle through the mesh cache, and the save
 * handler writes the chosen name and queues the pairing tasks. unbind does nothing.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.core.AppState;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.util.SingleValuePickerDialog;
import app.device.pairing.tasks.DinCountdownOptionClickListener;
import app.device.pairing.tasks.PowerToggleTask;
import app.device.pairing.tasks.StartPairingFlagsTask;
import app.device.pairing.tasks.FinishPairingTask;

public class PairingStep3Fragment_ViewBinding implements Unbinder {
  public PairingStep3Fragment_ViewBinding(final PairingStep3Fragment target, View source) {
    View view;
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEditText'", EditText.class);
    target.twLEDTypeRg = Utils.findRequiredViewAsType(source, R.id.led_radio_group, "field 'twLEDTypeRg'", RadioGroup.class);
    target.twApplicationRg = Utils.findRequiredViewAsType(source, R.id.tw_radio_group, "field 'twApplicationRg'", RadioGroup.class);
    target.din1000TypeRg = Utils.findRequiredViewAsType(source, R.id.din_radio_group, "field 'din1000TypeRg'", RadioGroup.class);
    // One lookup gives both the field and the view that receives the countdown click handler.
    view = Utils.findRequiredView(source, R.id.din_countdown_time_layout, "field 'dinCountdownTimerLayout' and method 'onDinCountdownTimerLayoutClicked'");
    target.dinCountdownTimerLayout = Utils.castView(view, R.id.din_countdown_time_layout, "field 'dinCountdownTimerLayout'", ConstraintLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Option i is shown as "(i+1)min" and carries the value i+1, so the list runs from 1 to
        // 120 minutes.
        String[] minuteStrings = new String[120];
        int[] minuteValues = new int[120];
        for (int i = 0; i < minuteStrings.length; i++) {
            minuteStrings[i] = String.format("%dmin", i+1);
            minuteValues[i] = i+1;
        }

        // The initial selection is the current countdown minus 1; for example, a 5-minute
        // countdown preselects index 4, shown as "5min". The device must already be loaded when
        // this row is clicked.
        SingleValuePickerDialog countdownOptions = new SingleValuePickerDialog(target.getActivity(), minuteStrings, target.device.getCountdownTime() - 1);
        countdownOptions.setTitle(target.getString(R.string.countdown_timer));
        countdownOptions.setPositiveButton(target.getString(android.R.string.yes), new DinCountdownOptionClickListener(target ,countdownOptions, minuteValues));
        countdownOptions.setNegativeButton(target.getString(android.R.string.no), null);
        countdownOptions.show();
      }
    });
    target.dinCountdownTimeTextView = Utils.findRequiredViewAsType(source, R.id.din_countdown_time_value, "field 'dinCountdownTimeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.power_button, "field 'powerButton' and method 'onPowerButtonClicked'");
    target.powerButton = Utils.castView(view, R.id.power_button, "field 'powerButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Check the current status of the power button, i.e. if the icon
        // is currently showing a power on or power off state.
        boolean isPowerOn = v.isSelected();

        // Nothing happens until the household is known, because the mesh lookup needs its id; it
        // also does nothing if the mesh cache returns no device.
        if (target.household != null) {
          MeshDevice device = MeshCache.getInstance().getOrCreateDevice(target.device, target.household.householdId);

          // If the device is known to the mesh, queue a task to toggle
          // the power state of the device.
          if (device != null) {
            AppState.runInBackground(new PowerToggleTask(target, isPowerOn, device));
          }
        }
      }
    });
    target.powerProgress = Utils.findRequiredViewAsType(source, R.id.power_progress, "field 'powerProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'saveButton' and method 'onSaveClicked'");
    target.saveButton = Utils.castView(view, R.id.save, "field 'saveButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        if (target.device != null) {
          String name = target.nameEditText.getText().toString();
          // A blank or whitespace-only entry keeps the device's existing name; otherwise the text
          // is trimmed, so "  Kitchen " becomes "Kitchen".
          if (name.trim().isEmpty()) {
            name = target.device.name;
          } else {
            name = target.nameEditText.getText().toString().trim();
          }

          target.device.name = name;

          target.deviceEditor.showProgress();

          // DIN 1000 and smart-floor devices also get StartPairingFlagsTask, queued before
          // FinishPairingTask; other devices get only the finishing task.
          if (target.device.isDin1000OrSmartFloor()) {
            AppState.runInBackground(new StartPairingFlagsTask(target));
          }

          AppState.runInBackground(new FinishPairingTask(target));
        }
      }
    });
  }

  @Override
  public void unbind() {
  }
}
