/*
 * Copies the views of one device row into the fields of a DeviceViewHolder and attaches its click
 * handlers. Views that every row must have are fetched with Utils.findRequiredView or
 * Utils.findRequiredViewAsType, which fail if the id is absent. Other views are fetched with
 * findViewById and may be null, because DeviceItem.getLayoutRes inflates one of three different
 * row layouts. A click handler is attached only when its view exists. Each handler forwards to a
 * method on the holder, which then reads and edits the fragment's scene settings.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SceneDetailsFragment$DeviceViewHolder_ViewBinding implements Unbinder {
  /**
   * Runs when ButterKnife.bind is called for a DeviceViewHolder. target is final so the anonymous
   * listeners can call back into it after the constructor returns.
   */
  public SceneDetailsFragment$DeviceViewHolder_ViewBinding(final SceneDetailsFragment.DeviceViewHolder target, View source) {
    // A missing scene_controls_layout, device_name, checkbox or failed_icon view makes the binding
    // fail, so every row layout must contain these four ids.
    target.sceneControlsLayout = Utils.findRequiredViewAsType(source, R.id.scene_controls_layout, "field 'sceneControlsLayout'", ConstraintLayout.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // seekBar and percentage may be null here. DeviceViewHolder checks seekBar for null before it
    // adds its listener.
    target.seekBar = Utils.castView(source.findViewById(R.id.seekbar), R.id.seekbar, "field 'seekBar'", IndicatorSeekBar.class);
    target.percentage = Utils.castView(source.findViewById(R.id.percentage), R.id.percentage, "field 'percentage'", TextView.class);
    View optionalView;
    // optionalView is reused for each optional clickable view. The listener is attached only when
    // findViewById found the view, so layouts without a power button bind without error.
    optionalView = source.findViewById(R.id.power_button);
    target.powerButton = Utils.castView(optionalView, R.id.power_button, "field 'powerButton'", Button.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // Utils.castParam casts the clicked view to Button. The method and parameter names are
          // passed only for the error message if the cast fails.
          target.onPowerButtonClicked(Utils.castParam(view, "doClick", 0, "onPowerButtonClicked", 0, Button.class));
        }
      });
    }
    // The failed icon is required because it carries both a field and the onFailedIconClicked
    // handler. For that reason its listener is attached without a null check.
    optionalView = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    target.failedIcon = Utils.castView(optionalView, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    optionalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFailedIconClicked();
      }
    });
    // The circadian, preset and warm-white views are optional. DeviceItem.bindViewHolder touches
    // them only on the RGBCCT path, and presetsLayout only after a null check.
    target.circadianBtn = Utils.castView(source.findViewById(R.id.circadian_button), R.id.circadian_button, "field 'circadianBtn'", TextView.class);
    target.presetsLayout = Utils.castView(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", ConstraintLayout.class);
    target.twSeekbar = Utils.castView(source.findViewById(R.id.tw_seekbar), R.id.tw_seekbar, "field 'twSeekbar'", IndicatorSeekBar.class);
    target.colorTemperature = Utils.castView(source.findViewById(R.id.tw_temperature), R.id.tw_temperature, "field 'colorTemperature'", TextView.class);
    // The comfort, eco and min buttons follow the same optional pattern. Their handlers each set
    // one HeatingMode on the row's SceneSetting.
    optionalView = source.findViewById(R.id.comfort_button);
    target.comfortButton = Utils.castView(optionalView, R.id.comfort_button, "field 'comfortButton'", ConstraintLayout.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onComfortSelected();
        }
      });
    }
    optionalView = source.findViewById(R.id.eco_button);
    target.ecoButton = Utils.castView(optionalView, R.id.eco_button, "field 'ecoButton'", ConstraintLayout.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onEcoSelected();
        }
      });
    }
    optionalView = source.findViewById(R.id.min_button);
    target.minButton = Utils.castView(optionalView, R.id.min_button, "field 'minButton'", ConstraintLayout.class);
    if (optionalView != null) {
      optionalView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onMinSelected();
        }
      });
    }
    target.comfortTemperature = Utils.castView(source.findViewById(R.id.comfort_temp), R.id.comfort_temp, "field 'comfortTemperature'", TextView.class);
    target.ecoTemperature = Utils.castView(source.findViewById(R.id.eco_temp), R.id.eco_temp, "field 'ecoTemperature'", TextView.class);
    target.minTemperature = Utils.castView(source.findViewById(R.id.min_temp), R.id.min_temp, "field 'minTemperature'", TextView.class);
    // Null entries are dropped, so presetBtns holds only the preset buttons this layout has, in
    // order 1 to 4. Preset j in presetsByDevice is shown on presetBtns.get(j).
    target.presetBtns = Utils.listFilteringNull(new TextView[]{Utils.castView(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)});
  }

  /**
   * Does nothing, so the bound fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
