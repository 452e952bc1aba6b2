/*
 * Binds the change-password views onto the activity and wires the change_password button. The
 * listener checks the three inputs and, only when all checks pass, blocks touches, shows the
 * progress bar and posts the old and new passwords to the gateway manager's change-password
 * endpoint. The result goes to a PasswordSaveCallback, which wraps a PasswordChangeCallback for
 * the activity.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.core.AppState;
import app.net.response.PasswordSaveCallback;
import app.model.response.BaseResponse;
import app.setting.callbacks.PasswordChangeCallback;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import no.elletor.core.network.NetworkManager;

import app.mesh.util.MeshStringUtils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    target.oldPassword = Utils.findRequiredViewAsType(source,
      R.id.old_password, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source,
      R.id.new_password, "field 'newPassword'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source,
      R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.oldPasswordLayout = Utils.findRequiredViewAsType(source,
      R.id.old_password_layout, "field 'oldPasswordLayout'", TextInputLayout.class);
    target.newPasswordLayout = Utils.findRequiredViewAsType(source,
      R.id.new_password_layout, "field 'newPasswordLayout'", TextInputLayout.class);
    target.confirmPasswordLayout = Utils.findRequiredViewAsType(source,
      R.id.confirm_password_layout, "field 'confirmPasswordLayout'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source,
      R.id.progress_bar, "field 'progressBar'", ProgressBar.class);

    Utils.findRequiredView(source, R.id.change_password,
      "method 'changePassword'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Errors from an earlier attempt are cleared on the three layouts first, so only the
        // current input's problems are shown.
        target.oldPasswordLayout.setError(null);
        target.newPasswordLayout.setError(null);
        target.confirmPasswordLayout.setError(null);

        boolean hasError;
        EditText oldPasswordEditText = target.oldPassword;
        EditText newPasswordEditText = target.newPassword;
        EditText confirmPasswordEditText = target.confirmPassword;

        // All checks run instead of stopping at the first failure, so several errors can show at
        // once. For example, old "", new "abc" and confirm "abd" flag both the blank old password
        // and the mismatch.
        hasError = false;

        if (oldPasswordEditText.getText().toString().length() == 0) {
          hasError = true;
          target.oldPasswordLayout.setError(target.getString(R.string.old_password_blank_msg));
        }
        if (newPasswordEditText.getText().toString().length() == 0) {
          hasError = true;
          target.newPasswordLayout.setError(target.getString(R.string.new_password_blank_msg));
        }
        // The comparison is exact and case-sensitive. When new and confirm are both empty they
        // count as equal here, and only the blank check above reports it. The mismatch error is
        // set on the confirm EditText itself, not on its layout.
        if (!newPasswordEditText.getText().toString().equals(
          confirmPasswordEditText.getText().toString())) {
          confirmPasswordEditText.setError(target.getString(R.string.new_password_not_match_msg));
          hasError = true;
        }

        if (!hasError) {
          // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request is running, so
          // the button cannot be pressed again meanwhile.
          target.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          target.progressBar.setVisibility(View.VISIBLE);

          NetworkManager networkManager = AppState.gatewayNetworkManager;
          String oldPassword = target.oldPassword.getText().toString();
          String newPassword = target.newPassword.getText().toString();

          PasswordChangeCallback callback = new PasswordChangeCallback(target);

          // The endpoint is the gateway manager's baseUrl followed directly by
          // "api/change-password".
          String uri = MeshStringUtils.appendTwoStrings(new StringBuilder(),
            networkManager.baseUrl, "api/change-password");
          JsonObject postData = new JsonObject();

          // The JSON body carries the current password under "password" and the new one under
          // "new_password"; the new password is also handed to PasswordSaveCallback.
          postData.addProperty("password", oldPassword);
          postData.addProperty("new_password", newPassword);
          networkManager.request(1, uri, postData, true, BaseResponse.class,
            new PasswordSaveCallback(networkManager, newPassword, callback));
        }
      }
    });
  }

  @Override
  public void unbind() {
  }
}
