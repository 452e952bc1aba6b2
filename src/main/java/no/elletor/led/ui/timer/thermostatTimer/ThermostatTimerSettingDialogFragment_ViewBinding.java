/*
 * Wires the thermostat timer dialog's views to fields of ThermostatTimerSettingDialogFragment and
 * sends clicks on the seven weekday labels to its select method. The constructor does all of the
 * work at once. It looks up each view by id under source, casts it to the declared type and
 * assigns it to the fragment. It then attaches the click listeners and finally builds the weekday
 * list from the same views.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mikhaellopez.circleview.CircleView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ThermostatTimerSettingDialogFragment_ViewBinding implements Unbinder {
  /**
   * Each Utils lookup throws if the id is absent under source, and the quoted description names
   * the field or method in the message. A layout missing any of these ids therefore fails here
   * instead of leaving a null field.
   */
  public ThermostatTimerSettingDialogFragment_ViewBinding(final ThermostatTimerSettingDialogFragment target, View source) {
    target.arcView = Utils.findRequiredViewAsType(source, R.id.canvas_circle, "field 'arcView'", ThermostatTimerArcView.class);
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggableView, "field 'draggableView'", ImageView.class);
    // Kept as a plain View, since no narrower type is requested.
    target.liveViewInfoView = Utils.findRequiredView(source, R.id.live_view_info, "field 'liveViewInfoView'");
    target.liveViewColorIndicatorView = Utils.findRequiredViewAsType(source, R.id.color_indicator, "field 'liveViewColorIndicatorView'", CircleView.class);
    target.buttonArcLayout = Utils.findRequiredViewAsType(source, R.id.arc_layout, "field 'buttonArcLayout'", ArcLayout.class);
    target.trashcanView = Utils.findRequiredViewAsType(source, R.id.trashcan, "field 'trashcanView'", ImageView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'timeLabel'", TextView.class);
    target.tempLabel = Utils.findRequiredViewAsType(source, R.id.temp_label, "field 'tempLabel'", TextView.class);
    View view;
    // Every weekday label gets its own listener that passes the clicked view itself to select, so
    // select has to tell the days apart by the view it receives. DebouncingOnClickListener drops a
    // click that arrives before an earlier one has been handled.
    view = Utils.findRequiredView(source, R.id.mon, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tue, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wed, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thur, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fri, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sat, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sun, "method 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select(v);
      }
    });
    // The same seven views are gathered again, in Monday to Sunday order. Every lookup is
    // required, so none can be null, the null filtering removes nothing and the list holds seven
    // entries.
    target.weekDayTextViews = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.mon, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tue, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.wed, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.thur, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.fri, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.sat, "field 'weekDayTextViews'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.sun, "field 'weekDayTextViews'", TextView.class));
  }

  @Override
  public void unbind() {
  }
}
