/*
 * Wires one device row of the thermostat timer screen to its ThermostatViewHolder. Each view is
 * looked up by id in the row and cast into the holder's field; a missing view or a wrong type
 * fails at once. The row layout and the checkbox both call onDeviceSelected, and the failure icon
 * calls onFailedIconClicked. The debouncing listener drops taps that come in quick succession.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ThermostatTimerDetailActivity$ThermostatViewHolder_ViewBinding implements Unbinder {
  public ThermostatTimerDetailActivity$ThermostatViewHolder_ViewBinding(final ThermostatTimerDetailActivity.ThermostatViewHolder target,
      View source) {
    View view;
    // The same view object is both stored in the field and given the click listener, so the
    // listener always acts on the bound view.
    view = Utils.findRequiredView(source, R.id.tw_device_layout, "field 'twDeviceLayout' and method 'onDeviceSelected'");
    target.twDeviceLayout = Utils.castView(view, R.id.tw_device_layout, "field 'twDeviceLayout'", ConstraintLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onDeviceSelected'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceSelected(p0);
      }
    });
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tw_device_name, "field 'deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    target.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFailedIconClicked();
      }
    });
  }

  /**
   * Does nothing, so the holder's fields and the click listeners stay attached for as long as the
   * row exists.
   */
  @Override
  public void unbind() {
  }
}
