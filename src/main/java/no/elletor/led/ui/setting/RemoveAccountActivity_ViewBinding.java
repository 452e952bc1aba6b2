/*
 * Wires the remove-account button to a Yes/No warning dialog. The Yes button is handled by
 * RemoveAccountClickListener and the No button by DismissClickListener.
 */
package no.elletor.led.ui.setting;

import android.app.AlertDialog;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.setting.callbacks.DismissClickListener;
import app.setting.callbacks.RemoveAccountClickListener;

public class RemoveAccountActivity_ViewBinding implements Unbinder {
  public RemoveAccountActivity_ViewBinding(final RemoveAccountActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.remove_account, "method 'onRemoveAccountClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The dialog is built once and stored on the activity, so later taps reuse the same
        // instance.
        if (target.confirmDialog == null) {
          target.confirmDialog = new AlertDialog.Builder(target).setTitle(R.string.warning)
              .setMessage(R.string.remove_account_warning)
              .setPositiveButton(R.string.yes, new RemoveAccountClickListener(target))
              .setNegativeButton(R.string.no, new DismissClickListener(target)).create();
        }
        // Guards against a second show() while the dialog is already on screen, on top of the
        // debounce in the click listener.
        if (!target.confirmDialog.isShowing()) {
          target.confirmDialog.show();
        }
      }
    });
  }

  public void unbind() {
    // Nothing to release.
  }
}
