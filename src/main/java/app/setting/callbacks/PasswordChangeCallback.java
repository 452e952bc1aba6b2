/*
 * Receives the result of a password change request on the change-password screen. In every case it
 * hides the progress bar and lets touches through again. On failure it shows the exception message
 * as an error under the confirm-password field; on success it shows a confirmation toast and
 * closes the screen.
 */
package app.setting.callbacks;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sgas.leddimapp.R;

import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.setting.ChangePasswordActivity;

public class PasswordChangeCallback implements NetworkManager.ResultCallback {
  public final ChangePasswordActivity activity;

  public PasswordChangeCallback(ChangePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result, Exception exception) {
    BaseResponse response = (BaseResponse) result;
    activity.progressBar.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    if (exception != null) {
      activity.confirmPasswordLayout.setError(exception.getMessage());
    } else {
      Toast.makeText(activity, R.string.password_changed_msg, Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }
}
