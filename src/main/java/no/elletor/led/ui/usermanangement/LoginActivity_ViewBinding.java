/*
 * Binds the login screen's views to LoginActivity and holds its click and input handlers. The
 * constructor looks up each view by id, assigns the typed fields on the activity, then attaches
 * listeners. The remember-me switch writes its state to preferences, and the email and password
 * get live validators. The login button sends credentials to the gateway, two buttons open the
 * reset and registration screens for a result, and a label toggles the switch.
 */
package no.elletor.led.ui.usermanangement;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.control.AppPreferences;
import app.model.response.ConfigSnapshotResponse;
import app.net.response.LoginCallback;
import app.core.AppState;

import no.elletor.core.network.NetworkManager;
import app.util.UiHelper;

public class LoginActivity_ViewBinding implements Unbinder {
  public TextWatcher emailTextWatcher;

  public TextWatcher passwordTextWatcher;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.remember_me, "field 'rememberMeSwitch' and method 'rememberMe'");
    target.rememberMeSwitch = Utils.castView(view, R.id.remember_me, "field 'rememberMeSwitch'", SwitchCompat.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // castParam checks that the listener's first argument is a SwitchCompat. The new state is
        // written straight to the rememberMe preference with apply, which saves asynchronously.
        SwitchCompat rememberMeSwitch = Utils.castParam(button, "onCheckedChanged", 0, "rememberMe", 0, SwitchCompat.class);
        AppPreferences.instance.prefs.edit().putBoolean("rememberMe", rememberMeSwitch.isChecked()).apply();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'emailTextInput' and method 'onEmailChanged'");
    target.emailTextInput = Utils.castView(view, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
    // Each edit runs the check again, so a field gets its blank error as soon as its text is
    // cleared.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.validateEmail(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.password, "field 'passwordTextInput' and method 'onPasswordChanged'");
    target.passwordTextInput = Utils.castView(view, R.id.password, "field 'passwordTextInput'", TextInputEditText.class);
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.validatePassword(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The email is trimmed but the password is kept as typed, so spaces count towards it.
        target.pendingEmail = target.emailTextInput.getText().toString().trim();
        target.pendingPassword = target.passwordTextInput.getText().toString();
        // The && short-circuits: with a blank email the password is not checked, so its error is
        // not refreshed on this click. For example, email "" and password "" marks only the email
        // field.
        if (target.validateEmail(target.pendingEmail) && target.validatePassword(target.pendingPassword)) {
          NetworkManager networkManager = AppState.gatewayNetworkManager;
          String email = target.pendingEmail;
          String password = target.pendingPassword;
          String url = networkManager.baseUrl + "api/login";
          // Parameters come from buildLoginParams and then addCommonParams. LoginCallback receives
          // the same email and password along with the network manager.
          JsonObject params = networkManager.buildLoginParams(email, password);
          networkManager.addCommonParams(params);
          networkManager.request(1, url, params, false, ConfigSnapshotResponse.class,
              new LoginCallback(networkManager, email, password, null));
          // Progress is shown only when both checks pass and the request has been handed off.
          // LoginActivity's FlagEvent and WrappedErrorEvent handlers hide it again.
          UiHelper.showProgress(target.progressBar, target.getWindow());
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'forgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // request code 1 is handled in LoginActivity.onActivityResult
        Intent intent = new Intent(target, ForgotPasswordActivity.class);
        // With these flags, if an instance of the target screen already sits in the task, the
        // screens above it are cleared and that instance is reused instead of a new one being
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.startActivityForResult(intent, 1);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Intent intent = new Intent(target, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Registration uses the same request code as the reset screen, so onActivityResult cannot
        // tell which one returned; it only reads the extras.
        target.startActivityForResult(intent, 1);
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_me_label, "method 'checkSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Toggling the switch fires its checked-change listener above, so tapping the label also
        // updates the stored preference.
        target.rememberMeSwitch.toggle();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
