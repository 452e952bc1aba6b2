/*
 * "Not now" button of the update reminder: it does nothing, and the dialog closes on its own.
 */
package app.home;

import android.content.DialogInterface;

public class NotNowClickListener implements DialogInterface.OnClickListener {

  public NotNowClickListener(VersionCheckActivity vca) {
  }

  @Override public void onClick(DialogInterface dialog, int which) {
  }

}
