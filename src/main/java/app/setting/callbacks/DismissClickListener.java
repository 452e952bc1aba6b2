/*
 * Dialog button listener that closes whichever dialog it is attached to, whatever button was
 * pressed.
 */
package app.setting.callbacks;

import android.content.DialogInterface;

import no.elletor.led.ui.setting.RemoveAccountActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
  public DismissClickListener(RemoveAccountActivity activity) {

  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
