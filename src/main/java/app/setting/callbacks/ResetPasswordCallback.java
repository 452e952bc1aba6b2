/*
 * Handles the reply to the password reset request. It hides the progress UI on both paths and then
 * branches only on whether an exception arrived; result is never read.
 */
package app.setting.callbacks;

import android.widget.Toast;

import com.sgas.leddimapp.R;

import app.util.UiHelper;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.usermanangement.ForgotPasswordActivity;

/**
 * Hides the progress UI, then either marks the address as invalid or confirms the request and
 * closes the screen.
 */
public class ResetPasswordCallback implements NetworkManager.ResultCallback {
  public final ForgotPasswordActivity activity;

  public ResetPasswordCallback(ForgotPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result, Exception exception) {
    // Hidden before branching so the progress UI is gone on both paths. The method touches views,
    // so it must run on the main thread.
    UiHelper.hideProgress(activity.progressBar, activity.getWindow());
    if (exception != null) {
      // Any exception, whatever its cause, is shown as an invalid address, because its type is not
      // examined.
      activity.showInvalidEmail();
    } else {
      Toast.makeText(activity, R.string.request_sent, Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }
}
