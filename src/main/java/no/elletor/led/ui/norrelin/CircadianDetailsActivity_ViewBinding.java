/*
 * Binds CircadianDetailsActivity's views and wires one click handler. Each required lookup throws
 * with the field name if its id is missing or has another type. The layout must therefore contain
 * every id listed, including those whose lookup result is discarded. The live view alert image
 * gets a debounced listener that casts the clicked view back to LiveViewAlertImage. It then calls
 * showAlert with the activity and a message formatted from a string resource. unbind is empty, so
 * bound fields keep their views afterwards.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circleview.CircleView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.sgas.leddimapp.R;

import no.elletor.led.helper.ArcView;
import no.elletor.led.ui.widget.LiveViewAlertImage;

public class CircadianDetailsActivity_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  public CircadianDetailsActivity_ViewBinding(final CircadianDetailsActivity target, View source) {
    target.arcView = Utils.findRequiredViewAsType(source, R.id.canvas_circle, "field 'arcView'", ArcView.class);
    target.twDimmerRecyclerView = Utils.findRequiredViewAsType(source, R.id.tw_dimmer_list, "field 'twDimmerRecyclerView'", RecyclerView.class);
    target.circadianName = Utils.findRequiredViewAsType(source, R.id.circadian_name, "field 'circadianName'", TextInputEditText.class);
    target.activateSwitch = Utils.findRequiredViewAsType(source, R.id.activate_switch, "field 'activateSwitch'", SwitchCompat.class);
    target.daylightSimulation = Utils.findRequiredViewAsType(source, R.id.daylight_simulation, "field 'daylightSimulation'", RadioButton.class);
    target.customized = Utils.findRequiredViewAsType(source, R.id.customized, "field 'customized'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.circadian_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.buttonArcLayout = Utils.findRequiredViewAsType(source, R.id.arc_layout, "field 'buttonArcLayout'", ArcLayout.class);
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggableView, "field 'draggableView'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.base_scroll_view, "field 'scrollView'", NestedScrollView.class);
    // Looked up only to verify that the view exists
    Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    // Plain findRequiredView gives the field the view as a View, with no type check.
    target.liveViewInfoView = Utils.findRequiredView(source, R.id.live_view_info, "field 'liveViewInfoView'");
    target.liveViewSwitch = Utils.findRequiredViewAsType(source, R.id.live_view_switch, "field 'liveViewSwitch'", SwitchCompat.class);
    target.liveViewColorIndicatorView = Utils.findRequiredViewAsType(source, R.id.color_indicator, "field 'liveViewColorIndicatorView'", CircleView.class);
    // The description names both the field and the click method, so a missing view's error points
    // at both. The same view object is then cast for the field and given the listener.
    View view = Utils.findRequiredView(source, R.id.live_view_alert_image, "field 'liveViewAlertImage' and method 'onLiveViewAlertImageClicked'");
    target.liveViewAlertImage = Utils.castView(view, R.id.live_view_alert_image, "field 'liveViewAlertImage'", LiveViewAlertImage.class);
    // DebouncingOnClickListener ignores rapid repeated clicks, so one tap opens one alert.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a LiveViewAlertImage and, if it is not,
        // reports the listener and method names in its error.
        LiveViewAlertImage image = Utils.castParam(v, "doClick", 0, "onLiveViewAlertImageClicked", 0, LiveViewAlertImage.class);
        // The activity is passed for both of the first two parameters, and 20 is the format
        // argument for the live_view_alert_text string.
        image.showAlert(target, target, target.getString(R.string.live_view_alert_text, 20));
      }
    });
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'timeLabel'", TextView.class);
    target.warmWhiteLabel = Utils.findRequiredViewAsType(source, R.id.cct_label, "field 'warmWhiteLabel'", TextView.class);
    target.levelLabel = Utils.findRequiredViewAsType(source, R.id.level_label, "field 'levelLabel'", TextView.class);
    target.trashcanView = Utils.findRequiredViewAsType(source, R.id.trashcan, "field 'trashcanView'", ImageView.class);
    // Looked up only to verify that the views exist
    Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.color_temperature_1, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_2, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_3, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_4, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_5, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_6, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_7, "field 'warmWhiteTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.color_temperature_8, "field 'warmWhiteTvs'", TextView.class));
    Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.percentage_1, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_2, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_3, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_4, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_5, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_6, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_7, "field 'brightTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.percentage_8, "field 'brightTvs'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
