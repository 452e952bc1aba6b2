/*
 * Registration screen: checks the username, email and a repeated password, asks the user to
 * confirm the email, then posts the account details to the gateway's register endpoint through a
 * Volley request. Results come back as EventBus events while the activity is registered, between
 * onCreate and onDestroy. A failure is routed to the field its message mentions. Success saves the
 * email, hands a dialog title and message back to the caller as the result and closes the screen.
 * registeredEmail carries the email from register to the success handler.
 */
package no.elletor.led.ui.usermanangement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

import com.android.volley.Request;

import app.core.AppState;
import app.control.AppPreferences;
import app.control.Language;
import app.net.response.ErrorEvent;
import app.net.response.ErrorForwarder;
import app.net.response.NoDataEvent;
import app.net.response.SimpleResponseListener;
import app.util.UiHelper;
import app.home.NoMenuActivity;

import no.elletor.core.network.NetworkManager;

import app.eventbus.Subscribe;
import app.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends NoMenuActivity {
    @BindView(R.id.email_layout)
    public TextInputLayout emailLayout;
    @BindView(R.id.email)
    public TextInputEditText emailTextInput;
    @BindView(R.id.password_layout)
    public TextInputLayout passwordLayout;
    @BindView(R.id.password)
    public TextInputEditText passwordTextInput;
    @BindView(R.id.confirm_password_layout)
    public TextInputLayout confirmPasswordLayout;
    @BindView(R.id.confirm_password)
    public TextInputEditText confirmPasswordTextInput;
    @BindView(R.id.username_layout)
    public TextInputLayout usernameLayout;
    @BindView(R.id.username)
    public TextInputEditText usernameTextInput;
    @BindView(R.id.progress)
    public ProgressBar progressBar;

    /**
     * Written on every register tap before validation, so it holds the latest entered email even
     * when no request is sent.
     */
    public String registeredEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRequestRegisterFailEvent(ErrorEvent event) {
        UiHelper.hideProgress(progressBar, getWindow());
        String message = event.error.getLocalizedMessage();
        // String.matches must match the whole message, hence the leading and trailing .*. The
        // checks run in order, so "Email and password invalid" goes to the email field only. Since
        // . does not match line breaks, a message on several lines falls through to the toast.
        if (message.matches(".*([eE])mail.*")) {
            emailLayout.setError(message);
        } else if (message.matches(".*([uU])sername.*")) {
            usernameLayout.setError(message);
        } else if (message.matches(".*([pP])assword.*")) {
            passwordLayout.setError(message);
            // A password message is shown under both password fields.
            confirmPasswordLayout.setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        Log.e(tag, message);
    }

    @Subscribe
    public void onRequestRegisterSuccessEvent(NoDataEvent event) {
        UiHelper.hideProgress(progressBar, getWindow());
        // Passes the email typed in register to saveLogin. The extras set below are read by
        // LoginActivity.onActivityResult, which launched this screen with request code 1.
        AppPreferences.instance.saveLogin(registeredEmail);
        Intent data = new Intent();
        data.putExtra("dialog_title", getString(R.string.registration_success));
        data.putExtra("dialog_message", getString(R.string.registration_success_message));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * ButterKnife.bind in onCreate attaches this method to the register button.
     */
    @OnClick(R.id.register)
    public void register(View view) {
        // Username and email are trimmed but the password is not. The values read here are the
        // ones the confirm dialog sends later.
        var username = usernameTextInput.getText().toString().trim();
        var email = emailTextInput.getText().toString().trim();
        registeredEmail = email;
        var password = passwordTextInput.getText().toString();

        // Checks stop at the first failure, so with an empty username the email and password
        // errors are left as they were.
        if (!validateUsername(username)
                || !validateEmail(email)
                || !validatePasswordMatch()) {
            return;
        }
        // The request is built only once the user confirms the email shown in the dialog; Cancel
        // just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.info))
                .setMessage(String.format(getString(R.string.confirm_register_email), email))
                .setPositiveButton(getString(R.string.register),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                NetworkManager networkManager = AppState.gatewayNetworkManager;
                                String url = networkManager.baseUrl + "api/register";
                                JSONObject params = new JSONObject();
                                // A JSONException in this first block skips its remaining fields
                                // but not the second block, so the request still goes out with
                                // fewer fields.
                                try {
                                    params.put("email", email);
                                    params.put("password", password);
                                    params.put("username", username);
                                    params.put("create_sector", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    params.put("platform", "android " + Build.VERSION.RELEASE);
                                    // Package name and version are loaded on first use. If either
                                    // is still null after loading, "Unknown" or "1.0" is sent
                                    // instead.
                                    if (networkManager.packageName == null) {
                                        networkManager.loadPackageInfo();
                                    }
                                    params.put("app_bundle_id", networkManager.packageName == null ? "Unknown" : networkManager.packageName);
                                    if (networkManager.versionName == null) {
                                        networkManager.loadPackageInfo();
                                    }
                                    params.put("app_version", networkManager.versionName == null ? "1.0" : networkManager.versionName);
                                    params.put("protocol_no", 1);
                                    Language language = AppPreferences.instance.getLanguage();
                                    // With no saved language, English's short code is sent.
                                    params.put("lang", language == null ? Language.English.getShortCode() : language.getShortCode());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Responses go to SimpleResponseListener and errors to
                                // ErrorForwarder, both built with the network manager.
                                SimpleResponseListener responseListener = new SimpleResponseListener(networkManager);
                                ErrorForwarder errorForwarder = new ErrorForwarder(networkManager);
                                Request request = networkManager.prepareJsonRequest(url, 1,
                                        params, responseListener, errorForwarder);
                                // Volley's response caching is turned off for this request.
                                request.setShouldCache(false);
                                networkManager.enqueueRequest(request);
                                UiHelper.showProgress(progressBar, getWindow());
                            }
                        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    public boolean validateEmail(CharSequence charSequence) {
        // Trims, then a blank value gets the blank-email error. A value accepted by
        // UiHelper.hasAtSign clears the error and passes, and anything else gets the invalid-email
        // error.
        String email = charSequence.toString().trim();
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.blank_email_warning));
        } else if (UiHelper.hasAtSign(email)) {
            emailLayout.setErrorEnabled(false);
            return true;
        } else {
            emailLayout.setError(getString(R.string.invalid_email));
        }
        return false;
    }

    /**
     * An empty password, an empty confirmation or two values that differ fail, for example "abc"
     * and "abd". Only two equal non-empty values pass this check and clear both errors.
     */
    public boolean validatePasswordMatch() {
        String password = passwordTextInput.getText().toString();
        String confirmPassword = confirmPasswordTextInput.getText().toString();
        if (password.isEmpty() || !password.equals(confirmPassword)) {
            String mismatchMessage = getString(R.string.confirm_password_not_match);
            passwordLayout.setError(mismatchMessage);
            confirmPasswordLayout.setError(mismatchMessage);
            return false;
        }
        passwordLayout.setErrorEnabled(false);
        confirmPasswordLayout.setErrorEnabled(false);
        return true;
    }

    public boolean validateUsername(CharSequence charSequence) {
        // Trimmed, so a name of only spaces counts as empty and fails.
        var username = charSequence.toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(getString(R.string.error_message_name_empty));

            return false;
        }

        usernameLayout.setErrorEnabled(false);
        return true;
    }
}
