/*
 * Looks up the five views of one preset row by id and stores them in the holder's fields, so the
 * holder's fields are filled as soon as construction returns.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

public class DeviceApplicationSettingActivity$DevicePresetViewHolder_ViewBinding implements Unbinder {
  public DeviceApplicationSettingActivity$DevicePresetViewHolder_ViewBinding(
      DeviceApplicationSettingActivity.DevicePresetViewHolder target, View source) {
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error message.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.preset_name, "field 'nameEt'", EditText.class);
    target.seekBarBright = Utils.findRequiredViewAsType(source, R.id.seekbar_bright, "field 'seekBarBright'", IndicatorSeekBar.class);
    target.seekBarWarmWhite = Utils.findRequiredViewAsType(source, R.id.seekbar_warm_white, "field 'seekBarWarmWhite'", IndicatorSeekBar.class);
    target.brightTv = Utils.findRequiredViewAsType(source, R.id.bright, "field 'brightTv'", TextView.class);
    target.warmWhiteTv = Utils.findRequiredViewAsType(source, R.id.warm_white, "field 'warmWhiteTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
