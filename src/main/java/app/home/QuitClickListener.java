/*
 * Quit button of the forced-update dialog: finishAffinity closes this activity and the ones below
 * it that share its task affinity.
 */
package app.home;

import android.content.DialogInterface;

public class QuitClickListener implements DialogInterface.OnClickListener {
  private final VersionCheckActivity activity;

  public QuitClickListener(VersionCheckActivity vca) {
    this.activity = vca;
  }
  @Override public void onClick(DialogInterface dialog, int which) {
    activity.finishAffinity();
  }
}
