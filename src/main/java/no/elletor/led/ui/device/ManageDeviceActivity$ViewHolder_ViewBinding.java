/*
 * Connects a manage-device list row to its holder. It looks up each required child view of the row
 * by id, casts it to the field's type and stores it on the holder. It also attaches click
 * listeners that forward taps on the remove text, failed icon and power button to the holder's
 * handler methods. All of this happens once, when the row is created; unbind releases nothing.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class ManageDeviceActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the quoted
   * description goes into the message. A layout without one of these ids therefore fails as soon
   * as the row is inflated, not on first use.
   */
  public ManageDeviceActivity$ViewHolder_ViewBinding(final ManageDeviceActivity.ViewHolder target, View source) {
    View view;
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTextView'", TextView.class);
    target.serialTextView = Utils.findRequiredViewAsType(source, R.id.serial, "field 'serialTextView'", TextView.class);
    target.deviceTypeTextView = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'deviceTypeTextView'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is fetched untyped first
    // and then cast separately.
    view = Utils.findRequiredView(source, R.id.remove, "field 'removeTextView' and method 'onSwipeLayoutTextClicked'");
    target.removeTextView = Utils.castView(view, R.id.remove, "field 'removeTextView'", TextView.class);
    // DebouncingOnClickListener ignores rapid repeat clicks after the first, so a quick double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeLayoutTextClicked(p0);
      }
    });
    target.deviceInfoLayout = Utils.findRequiredViewAsType(source, R.id.device_information_layout, "field 'deviceInfoLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    target.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFailedIconClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_button, "field 'powerButton' and method 'onPowerButtonClicked'");
    target.powerButton = Utils.castView(view, R.id.power_button, "field 'powerButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerButtonClicked(p0);
      }
    });
    target.workingIndicator = Utils.findRequiredViewAsType(source, R.id.progress, "field 'workingIndicator'", ProgressBar.class);
    target.countDownIcon = Utils.findRequiredViewAsType(source, R.id.countdown_icon, "field 'countDownIcon'", ImageView.class);
    target.countDownLabel = Utils.findRequiredViewAsType(source, R.id.countdown_label, "field 'countDownLabel'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the holder keeps its view fields after unbind.
   */
  public void unbind() {
  }
}
