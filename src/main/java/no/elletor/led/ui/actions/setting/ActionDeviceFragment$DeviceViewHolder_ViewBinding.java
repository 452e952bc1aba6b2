/*
 * Wires a device row's views into the fields of ActionDeviceFragment.DeviceViewHolder and sends
 * clicks on the checkbox and the power button to the holder's handler methods, each through a
 * DebouncingOnClickListener. The scene-controls layout, the name and the checkbox are looked up as
 * required views, so a row layout that lacks one of them fails when the holder is built. Every
 * other control is looked up with findViewById and can be left null. This lets one holder class
 * serve the plain, tunable-white and thermostat row layouts that DeviceItem chooses between.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActionDeviceFragment$DeviceViewHolder_ViewBinding implements Unbinder {
  public ActionDeviceFragment$DeviceViewHolder_ViewBinding(final ActionDeviceFragment.DeviceViewHolder target,
      View source) {
    target.sceneControlsLayout = Utils.findRequiredViewAsType(source, R.id.scene_controls_layout, "field 'sceneControlsLayout'", ConstraintLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'name'", TextView.class);
    // One lookup fills the checkBox field and also receives the click listener. The listener casts
    // the clicked view back to CheckBox before it calls onCheckBoxClicked.
    View view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    View view1 = view;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClicked(Utils.castParam(p0, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class));
      }
    });
    // From here on every lookup is optional. A layout without the control leaves the field null,
    // so any code that uses these fields has to allow for null.
    target.seekBar = Utils.castView(source.findViewById(R.id.seekbar), R.id.seekbar, "field 'seekBar'", IndicatorSeekBar.class);
    target.percentage = Utils.castView(source.findViewById(R.id.percentage), R.id.percentage, "field 'percentage'", TextView.class);
    view = source.findViewById(R.id.power_button);
    target.powerButton = Utils.castView(view, R.id.power_button, "field 'powerButton'", Button.class);
    view1 = view;
    // The power-button listener is attached only when the row layout actually contains that
    // button.
    if (view1 != null) {
      view1.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPowerButtonClicked(Utils.castParam(p0, "doClick", 0, "onPowerButtonClicked", 0, Button.class));
        }
      });
    }
    target.circadianBtn = Utils.castView(source.findViewById(R.id.circadian_button), R.id.circadian_button, "field 'circadianBtn'", TextView.class);
    target.presetsLayout = Utils.castView(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", ConstraintLayout.class);
    target.twSeekbar = Utils.castView(source.findViewById(R.id.tw_seekbar), R.id.tw_seekbar, "field 'twSeekbar'", IndicatorSeekBar.class);
    target.colorTemperature = Utils.castView(source.findViewById(R.id.tw_temperature), R.id.tw_temperature, "field 'colorTemperature'", TextView.class);
    // The comfort, eco and min buttons are looked up and type-checked, but they are kept only as
    // locals. No field or listener receives them.
    ConstraintLayout comfortButton = Utils.castView(source.findViewById(R.id.comfort_button), R.id.comfort_button, "field 'comfortButton'", ConstraintLayout.class);
    ConstraintLayout ecoButton = Utils.castView(source.findViewById(R.id.eco_button), R.id.eco_button, "field 'ecoButton'", ConstraintLayout.class);
    ConstraintLayout minButton = Utils.castView(source.findViewById(R.id.min_button), R.id.min_button, "field 'minButton'", ConstraintLayout.class);
    target.comfortTemperature = Utils.castView(source.findViewById(R.id.comfort_temp), R.id.comfort_temp, "field 'comfortTemperature'", TextView.class);
    target.ecoTemperature = Utils.castView(source.findViewById(R.id.eco_temp), R.id.eco_temp, "field 'ecoTemperature'", TextView.class);
    target.minTemperature = Utils.castView(source.findViewById(R.id.min_temp), R.id.min_temp, "field 'minTemperature'", TextView.class);
    // listFilteringNull drops any preset button the layout lacks, so presetBtns holds at most four
    // buttons and can be empty.
    target.presetBtns = Utils.listFilteringNull(new TextView[]{
        Utils.castView(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class),
        Utils.castView(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class),
        Utils.castView(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class),
        Utils.castView(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)});
  }

  /**
   * Nothing is cleared here. The holder keeps its view fields and click listeners after unbind.
   */
  @Override
  public void unbind() {
  }
}
