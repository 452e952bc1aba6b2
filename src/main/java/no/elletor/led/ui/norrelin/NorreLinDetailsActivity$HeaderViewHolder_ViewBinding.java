/*
 * Binds the header row: assigns its views to the HeaderViewHolder and attaches its listeners. Most
 * listeners just pass the clicked view to a target method. Several views share one method, which
 * receives the view that was clicked. The name field has a TextWatcher that writes edits straight
 * into activity.norreLin.name and marks the activity as having unsaved changes. The live-view
 * alert image opens its alert directly, with the activity and a formatted string.
 */
package no.elletor.led.ui.norrelin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;

import no.elletor.led.ui.widget.LiveViewAlertImage;

public class NorreLinDetailsActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept in a field so the listener instance stays reachable after construction; unbind does not
   * remove it.
   */
  public TextWatcher nameWatcher;

  public NorreLinDetailsActivity$HeaderViewHolder_ViewBinding(final NorreLinDetailsActivity.HeaderViewHolder target,
      View source) {
    target.activateSwitch = Utils.findRequiredViewAsType(source, R.id.activate_switch, "field 'activateSwitch'", SwitchCompat.class);
    View view;
    // Although the description names onNorreLinNameChanged, the edits are handled by the watcher
    // below, not by a target method.
    view = Utils.findRequiredView(source, R.id.astro_clock_name, "field 'norreLinNameTextView' and method 'onNorreLinNameChanged'");
    target.norreLinNameTextView = Utils.castView(view, R.id.astro_clock_name, "field 'norreLinNameTextView'", TextInputEditText.class);
    nameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before,
          int count) {
        NorreLinDetailsActivity activity = target.getActivity();
        // The untrimmed text is compared with the stored trimmed name. Stored "Hall" and typed
        // "Hall " differ, so the flag is set, yet the name stays "Hall".
        if (!text.toString().equals(activity.norreLin.name)) {
          activity.hasUnsavedChanges = true;
          activity.norreLin.name = text.toString().trim();
        }
      }

      // Only onTextChanged acts; the other two callbacks exist because TextWatcher requires them.
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
    };
    ((TextView) view).addTextChangedListener(nameWatcher);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTimeTextView'", TextView.class);
    target.endNorreLinTextView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endNorreLinTextView'", TextView.class);
    // Both midnight-cut time labels go to one target method; castParam checks that the clicked
    // view is a TextView before the call.
    view = Utils.findRequiredView(source, R.id.midnight_cut_start_time, "field 'midnightCutStartTimeTextView' and method 'onMidnightCutTimeLabelClicked'");
    target.midnightCutStartTimeTextView = Utils.castView(view, R.id.midnight_cut_start_time, "field 'midnightCutStartTimeTextView'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMidnightCutTimeLabelClicked(Utils.castParam(v, "doClick", 0, "onMidnightCutTimeLabelClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.midnight_cut_end_time, "field 'midnightCutEndTimeTextView' and method 'onMidnightCutTimeLabelClicked'");
    target.midnightCutEndTimeTextView = Utils.castView(view, R.id.midnight_cut_end_time, "field 'midnightCutEndTimeTextView'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMidnightCutTimeLabelClicked(Utils.castParam(v, "doClick", 0, "onMidnightCutTimeLabelClicked", 0, TextView.class));
      }
    });
    // The off, normal and midnight-cut live-view options all call onLiveViewSelected with the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.live_view_off, "field 'offLiveView' and method 'onLiveViewSelected'");
    target.offLiveView = Utils.castView(view, R.id.live_view_off, "field 'offLiveView'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveViewSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_live_view, "field 'normalLiveView' and method 'onLiveViewSelected'");
    target.normalLiveView = Utils.castView(view, R.id.normal_live_view, "field 'normalLiveView'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveViewSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.midnight_cut_live_view, "field 'midNightCutLiveView' and method 'onLiveViewSelected'");
    target.midNightCutLiveView = Utils.castView(view, R.id.midnight_cut_live_view, "field 'midNightCutLiveView'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveViewSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_view_alert_image, "field 'liveViewAlertImage' and method 'onLiveViewAlertImageClicked'");
    target.liveViewAlertImage = Utils.castView(view, R.id.live_view_alert_image, "field 'liveViewAlertImage'", LiveViewAlertImage.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam throws if the clicked view is not a LiveViewAlertImage.
        LiveViewAlertImage image = Utils.castParam(v, "doClick", 0, "onLiveViewAlertImageClicked", 0, LiveViewAlertImage.class);
        NorreLinDetailsActivity activity = target.getActivity();
        // The activity is passed for two parameters, and the alert text is the
        // live_view_alert_text resource formatted with the argument 20.
        image.showAlert(activity, activity, activity.getString(R.string.live_view_alert_text, 20));
      }
    });
    // These disable views are required plain Views with no listener.
    target.normalDisable = Utils.findRequiredView(source, R.id.normal_disable_live_view, "field 'normalDisable'");
    target.midnightCutDisable = Utils.findRequiredView(source, R.id.midnight_cut_disable_live_view, "field 'midnightCutDisable'");
    target.startNorreLinDisable = Utils.findRequiredView(source, R.id.start_astro_clock_mode_disable_view, "field 'startNorreLinDisable'");
    target.startSpecificTimeDisable = Utils.findRequiredView(source, R.id.start_specific_time_mode_disable_view, "field 'startSpecificTimeDisable'");
    target.endNorreLinDisable = Utils.findRequiredView(source, R.id.end_astro_clock_mode_disable_view, "field 'endNorreLinDisable'");
    target.endSpecificTimeDisable = Utils.findRequiredView(source, R.id.end_specific_time_mode_disable_view, "field 'endSpecificTimeDisable'");
    // Each of the seven day labels forwards its clicks to select with the day view that was
    // clicked.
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
    // The start and end mode icons, specific time and astro clock, share
    // onNorreLinModeIconsClicked.
    view = Utils.findRequiredView(source, R.id.start_specific_time_mode, "method 'onNorreLinModeIconsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinModeIconsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_astro_clock_mode, "method 'onNorreLinModeIconsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinModeIconsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_specific_time_mode, "method 'onNorreLinModeIconsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinModeIconsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_astro_clock_mode, "method 'onNorreLinModeIconsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinModeIconsClicked(v);
      }
    });
    // Clicks land on the start and end containers, not on the time TextViews inside them, and both
    // call onNorreLinTimeLabelClicked.
    view = Utils.findRequiredView(source, R.id.start_time_container, "method 'onNorreLinTimeLabelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinTimeLabelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_container, "method 'onNorreLinTimeLabelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNorreLinTimeLabelClicked(v);
      }
    });
    // Every day view is required, so nothing is filtered out: the list always has seven entries,
    // Monday through Sunday, the same views that carry the select listeners.
    target.weekDayTextViews = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.mon, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tue, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.wed, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.thur, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fri, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.sat, "field 'weekDayTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.sun, "field 'weekDayTextViews'", TextView.class)
        });
  }

  /**
   * Nothing is released here; nameWatcher and all click listeners stay attached.
   */
  @Override
  public void unbind() {
    // Nothing to release.
  }
}
