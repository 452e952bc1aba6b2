/*
 * Connects the password reset screen's views to ForgotPasswordActivity and sends the reset
 * request. The constructor binds the email field and attaches a watcher that rechecks it on every
 * edit. It then binds the layout and progress bar and makes the reset button post the trimmed
 * email to the gateway's request-reset-password endpoint. The reply goes to a
 * ResetPasswordCallback built with the activity, wrapped in a ChainedCallback.
 */
package no.elletor.led.ui.usermanangement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.AppState;
import app.net.response.ChainedCallback;
import app.model.response.BaseResponse;
import app.setting.callbacks.ResetPasswordCallback;

import no.elletor.core.network.NetworkManager;
import app.util.UiHelper;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  public TextWatcher emailTextWatcher;

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.email, "field 'emailTextInput' and method 'onEmailChanged'");
    target.emailTextInput = Utils.castView(view, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
    // Only onTextChanged acts: each edit runs validateEmail on the new text, so the error under
    // the field appears or clears while typing.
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
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.password_reset, "method 'resetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
            // The email is trimmed and checked again at click time, because the watcher only shows
            // errors and does not block the button. An invalid value returns before the progress
            // bar is shown.
            var username = target.emailTextInput.getText().toString().trim();
            if (!target.validateEmail(username)) {
                return;
            }

            // Progress is shown before the request is built and queued.
            UiHelper.showProgress(target.progressBar, target.getWindow());

            NetworkManager networkManager = AppState.gatewayNetworkManager;
            ResetPasswordCallback callback = new ResetPasswordCallback(target);
            // The body holds the email plus whatever addCommonParams adds, sent to baseUrl
            // followed by api/request-reset-password.
            String url = networkManager.baseUrl + "api/request-reset-password";
            JsonObject params = new JsonObject();
            params.addProperty("email", username);
            networkManager.addCommonParams(params);
            networkManager.request(1, url, params,
                    false, BaseResponse.class, new ChainedCallback(networkManager, callback));
      }
    });
  }

  @Override
  public void unbind() {
  }
}
