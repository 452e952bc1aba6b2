/*
 * Binds one plug row of SmartPlugActivity: the device name, the hold-time label, the collapsible
 * timer controls and eight timer buttons. Tapping the name row shows or hides the timer controls.
 * A tap on any timer button goes to the holder's onTimerClicked, which reads the minutes from the
 * button's tag. The same eight buttons are collected into the holder's timers list, which bindItem
 * uses to mark the selected one.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class SmartPlugActivity$ViewHolder_ViewBinding implements Unbinder {
  public SmartPlugActivity$ViewHolder_ViewBinding(final SmartPlugActivity.ViewHolder target,
      View source) {
    View view;
    target.timerControlsLayout = Utils.findRequiredViewAsType(source, R.id.timer_controls_layout, "field 'timerControlsLayout'", ViewGroup.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.hold_time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_name_container, "method 'onDeviceNameClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Only GONE turns into VISIBLE; VISIBLE, and also INVISIBLE, turn into GONE.
        if (target.timerControlsLayout.getVisibility() == View.GONE) {
          target.timerControlsLayout.setVisibility(View.VISIBLE);
        }
        else {
          target.timerControlsLayout.setVisibility(View.GONE);
        }
      }
    });
    // Each timer button gets its own debouncing listener that passes the clicked view, so
    // onTimerClicked tells the buttons apart only by their tags.
    view = Utils.findRequiredView(source, R.id._15mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._30mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._45mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._60mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._90mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._120mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._180mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id._240mins, "method 'onTimerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimerClicked(clicked);
      }
    });
    // The list order follows the ids from 15 to 240 minutes. findRequiredViewAsType already throws
    // on a missing view, so none of the eight is filtered out as null.
    target.timers = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id._15mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._30mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._45mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._60mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._90mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._120mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._180mins, "field 'timers'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id._240mins, "field 'timers'", TextView.class)
    });
  }

  public void unbind() {
    // Nothing to release.
  }
}
