/*
 * Binds the two lock checkboxes of PasscodeSettingActivity and wires their handlers. Each toggle
 * writes its boolean straight to preferences, and the change-passcode row opens
 * PasscodeInputActivity.
 */
package no.elletor.led.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.control.AppPreferences;

public class PasscodeSettingActivity_ViewBinding implements Unbinder {
  public PasscodeSettingActivity_ViewBinding(final PasscodeSettingActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.app_lock, "field 'appLockCheckBox' and method 'onAppLockChecked'");
    target.appLockCheckBox = Utils.castView(view, R.id.app_lock, "field 'appLockCheckBox'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // apply() commits the change to memory right away and writes it to disk in the background.
        AppPreferences.instance.prefs.edit().putBoolean("appLock", checked).apply();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_lock, "field 'settingLockCheckBox' and method 'onSettingLockChecked'");
    target.settingLockCheckBox = Utils.castView(view, R.id.setting_lock, "field 'settingLockCheckBox'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Works the same way as the app-lock box, but under the "settingLock" key.
        AppPreferences.instance.prefs.edit().putBoolean("settingLock", checked).apply();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_passcode, "method 'onChangePasscodeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // No "type" extra is added, so PasscodeInputActivity uses mode 201. The user must draw the
        // stored pattern before recording a new one, and that screen stays open for the recording.
        Intent intent = new Intent(target, PasscodeInputActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        target.startActivity(intent);
      }
    });
  }

  public void unbind() {
    // Nothing to release.
  }
}
