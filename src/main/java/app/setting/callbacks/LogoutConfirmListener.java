/*
 * Handles the logout confirmation dialog. The positive button shows the activity's progress alert,
 * then on a background thread logs out of the gateway and the data model, and afterwards goes back
 * to the UI thread to hide the alert, close the dialog, finish the activity's task and open the
 * start screen. The negative button only dismisses the dialog, and any other button code does
 * nothing.
 */
package app.setting.callbacks;

import android.content.DialogInterface;

import app.core.AppState;
import app.core.DataModelManager;

import no.elletor.led.ui.setting.SettingActivity;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;

  public LogoutConfirmListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        if (activity.alertHelper != null) {
          activity.alertHelper.show();
        }
        AppState.runInBackground(new Runnable() {
          public void run() {
            AppState.gatewayNetworkManager.logout(null);
            DataModelManager.INSTANCE.logout();
            // Views may only be touched on the UI thread, so the clean-up after the background
            // logout is posted back there.
            AppState.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (activity.alertHelper != null) {
                  activity.alertHelper.dismiss();
                }
                dialog.dismiss();
                activity.finishAffinity();
                activity.openStartScreen();
              }
            });
          }
        });
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        dialog.dismiss();
        break;
    }
  }
}
