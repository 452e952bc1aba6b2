package no.elletor.led.ui.scene;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import d.b.b_2;
import d.b.d_2;

/**
 * Three row layouts (standard, two-slider and thermostat) share this holder, so views found
 * through findViewById may be null for a given layout.
 */
public class SceneDetailsFragment$DeviceViewHolder_ViewBinding implements Unbinder {
  public SceneDetailsFragment$DeviceViewHolder_ViewBinding(final SceneDetailsFragment.DeviceViewHolder target, View source) {
    target.sceneControlsLayout = d_2.e(source, R.id.scene_controls_layout, "field 'sceneControlsLayout'", ConstraintLayout.class);
    target.deviceName = d_2.e(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.checkBox = d_2.e(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.seekBar = d_2.b(source.findViewById(R.id.seekbar), R.id.seekbar, "field 'seekBar'", IndicatorSeekBar.class);
    target.percentage = d_2.b(source.findViewById(R.id.percentage), R.id.percentage, "field 'percentage'", TextView.class);
    View optionalView;
    optionalView = source.findViewById(R.id.power_button);
    target.powerButton = d_2.b(optionalView, R.id.power_button, "field 'powerButton'", Button.class);
    // The power listener is attached only when the layout contains the button.
    if (optionalView != null) {
      optionalView.setOnClickListener(new b_2() {
        @Override
        public void a(View view) {
          target.onPowerButtonClicked(d_2.a(view, "doClick", 0, "onPowerButtonClicked", 0, Button.class));
        }
      });
    }
    // The failed_icon listener is set without a null check, so every row layout must include that
    // view.
    optionalView = d_2.d(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    target.failedIcon = d_2.b(optionalView, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    optionalView.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onFailedIconClicked();
      }
    });
    target.circadianBtn = d_2.b(source.findViewById(R.id.circadian_button), R.id.circadian_button, "field 'circadianBtn'", TextView.class);
    target.presetsLayout = d_2.b(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", ConstraintLayout.class);
    target.twSeekbar = d_2.b(source.findViewById(R.id.tw_seekbar), R.id.tw_seekbar, "field 'twSeekbar'", IndicatorSeekBar.class);
    target.colorTemperature = d_2.b(source.findViewById(R.id.tw_temperature), R.id.tw_temperature, "field 'colorTemperature'", TextView.class);
    optionalView = source.findViewById(R.id.comfort_button);
    target.comfortButton = d_2.b(optionalView, R.id.comfort_button, "field 'comfortButton'", ConstraintLayout.class);
    // Thermostat buttons exist only in the thermostat layout, so each listener is attached only
    // when the view is present.
    if (optionalView != null) {
      optionalView.setOnClickListener(new b_2() {
        @Override
        public void a(View view) {
          target.onComfortSelected();
        }
      });
    }
    optionalView = source.findViewById(R.id.eco_button);
    target.ecoButton = d_2.b(optionalView, R.id.eco_button, "field 'ecoButton'", ConstraintLayout.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new b_2() {
        @Override
        public void a(View view) {
          target.onEcoSelected();
        }
      });
    }
    optionalView = source.findViewById(R.id.min_button);
    target.minButton = d_2.b(optionalView, R.id.min_button, "field 'minButton'", ConstraintLayout.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new b_2() {
        @Override
        public void a(View view) {
          target.onMinSelected();
        }
      });
    }
    target.comfortTemperature = d_2.b(source.findViewById(R.id.comfort_temp), R.id.comfort_temp, "field 'comfortTemperature'", TextView.class);
    target.ecoTemperature = d_2.b(source.findViewById(R.id.eco_temp), R.id.eco_temp, "field 'ecoTemperature'", TextView.class);
    target.minTemperature = d_2.b(source.findViewById(R.id.min_temp), R.id.min_temp, "field 'minTemperature'", TextView.class);
    // Preset buttons are listed in order 1 to 4, so index j of a device's presets maps to
    // presetBtns.get(j).
    target.presetBtns = d_2.g(new TextView[]{d_2.b(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class), d_2.b(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class), d_2.b(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class), d_2.b(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)});
  }
}
