/*
 * Finds the about layout's name and version views in the source view and stores them in the
 * activity's public fields; findRequiredViewAsType fails if either view is missing or has another
 * type.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    target.appName = Utils.findRequiredViewAsType(source,
      R.id.app_name, "field 'appName'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source,
      R.id.app_version, "field 'appVersion'", TextView.class);
  }
  
  @Override
  public void unbind() {
  }
}
