/*
 * Shows the lock settings. Each checkbox is set from stored preferences: app lock from the
 * "appLock" boolean, which defaults to false, and setting lock from getSettingLock(). The checkbox
 * listeners that save changes, and the click handler for changing the pattern, are installed by
 * the view binding during ButterKnife.bind.
 */
package no.elletor.led.ui.setting;

import android.os.Bundle;
import android.widget.CheckBox;

import app.control.AppPreferences;
import app.home.VersionCheckActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

public class PasscodeSettingActivity extends VersionCheckActivity {

    @BindView(R.id.app_lock)
    public CheckBox appLockCheckBox;
    @BindView(R.id.setting_lock)
    public CheckBox settingLockCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setting);
        ButterKnife.bind(this);
        // ButterKnife.bind runs before this line, so if the restored value changes the box, the
        // binding's listener writes that same value back.
        appLockCheckBox.setChecked(
                AppPreferences.instance.prefs.getBoolean("appLock", false));
        settingLockCheckBox
                .setChecked(AppPreferences.instance.getSettingLock());
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
