/*
 * Binds the settings list and progress bar of SettingActivity. The sign-out button asks for
 * confirmation in a dialog titled with the stored email, and only its positive button, handled by
 * LogoutConfirmListener, goes on to sign out.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.control.AppPreferences;
import app.setting.callbacks.LogoutConfirmListener;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.signout, "method 'signout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // A new dialog is built on every tap, unlike the cached dialog on the remove-account
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        builder.setTitle(AppPreferences.instance.getEmail());
        builder.setMessage(target.getString(R.string.sign_out_message));
        builder.setPositiveButton(target.getString(R.string.sign_out), new LogoutConfirmListener(target));
        // With a null listener, Cancel only dismisses the dialog.
        builder.setNegativeButton(target.getString(R.string.cancel), null);
        builder.show();
      }
    });
  }

  public void unbind() {
    // Nothing to release.
  }
}
