/*
 * Login screen: binds its views, checks the app version and reacts to login results posted on the
 * EventBus. LoginActivity_ViewBinding handles the field wiring, the login request and navigation
 * to the reset and registration screens. It fills pendingEmail and pendingPassword before sending,
 * and this class supplies the validators it calls and the handlers that hide the progress bar when
 * a result arrives. Bus registration in onCreate is undone in onDestroy, so events arrive only
 * while the activity exists.
 */
package no.elletor.led.ui.usermanangement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

import app.control.AppPreferences;
import app.net.response.FlagEvent;
import app.net.response.VersionInfo;
import app.net.response.WrappedErrorEvent;
import app.home.VersionCheckActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import app.util.UiHelper;

public class LoginActivity extends VersionCheckActivity {
    @BindView(R.id.email)
    public TextInputEditText emailTextInput;
    @BindView(R.id.password)
    public TextInputEditText passwordTextInput;
    @BindView(R.id.email_layout)
    public TextInputLayout emailLayout;
    @BindView(R.id.password_layout)
    public TextInputLayout passwordLayout;
    @BindView(R.id.progress)
    public ProgressBar progressBar;
    @BindView(R.id.remember_me)
    public SwitchCompat rememberMeSwitch;

    /**
     * Set from the inputs on each login click, the email trimmed and the password as typed.
     */
    public String pendingEmail;
    public String pendingPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        checkAppVersion(this);

        // ButterKnife.bind has already attached the switch's listener. If the switch starts
        // unchecked, this call fires it and stores true under rememberMe.
        rememberMeSwitch.setChecked(true);

        var email = AppPreferences.instance.getEmail();
        // The null check must come first because validateEmail calls toString on its argument. A
        // saved non-empty email is then filled in, while an empty one leaves the field blank and
        // shows the blank-email error.
        if (email != null && validateEmail(AppPreferences.instance.getEmail())) {
            emailTextInput.setText(AppPreferences.instance.getEmail());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestLoginFailEvent(WrappedErrorEvent event) {
        UiHelper.hideProgress(progressBar, getWindow());
        String message = event.error.getLocalizedMessage();
        Log.e(tag, String.valueOf(message));
        emailLayout.setError(getString(R.string.login_failed_message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestLoginSuccessEvent(FlagEvent event) {
        // When the event reports that gen1 settings were transferred, the start screen opens only
        // after the user confirms the dialog; otherwise it opens at once.
        boolean gen1SettingsTransferred = event.gen1SettingsTransferred;
        UiHelper.hideProgress(progressBar, getWindow());
        if (gen1SettingsTransferred) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.info))
                    .setMessage(getString(R.string.gen1_settings_transferred_message))
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    LoginActivity.this.openStartScreen();
                                }
                            });
            builder.show();
        } else {
            openStartScreen();
        }
    }

    /**
     * Only emptiness is checked here, without trimming, so "  " passes. Unlike the other screens
     * there is no at-sign test.
     */
    public boolean validateEmail(CharSequence charSequence) {
        var email = charSequence.toString();
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.blank_email_warning));
            return false;
        }
        emailLayout.setErrorEnabled(false);
        return true;
    }

    public boolean validatePassword(CharSequence charSequence) {
        var password = charSequence.toString();
        if (password.isEmpty()) {
            passwordLayout.setError(getString(R.string.password_cannot_be_blank_warning));
            return false;
        }
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppVersion(VersionInfo versionInfo) {
        // An unsuccessful version reply is ignored.
        if (versionInfo.success) {
            handleVersionInfo(versionInfo.minVersion,
                    versionInfo.currentVersion,
                    versionInfo.storeUrl,
                    this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Request code 1 is used for both the reset and registration screens. RegisterActivity
        // returns RESULT_OK with dialog_title and dialog_message extras, which are shown here in a
        // dialog with a single OK button.
        if (requestCode == 1 && responseCode == RESULT_OK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(data.getStringExtra("dialog_title"))
                    .setMessage(data.getStringExtra("dialog_message"))
                    .setPositiveButton(getString(R.string.ok), null);
            builder.show();
        }
    }
}
