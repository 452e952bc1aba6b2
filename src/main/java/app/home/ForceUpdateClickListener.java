/*
 * Store button of the forced-update dialog: it opens the given URL with an ACTION_VIEW intent from
 * the version-check activity.
 */
package app.home;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ForceUpdateClickListener implements DialogInterface.OnClickListener {
  private final VersionCheckActivity activity;
  private final String url;

  public ForceUpdateClickListener(VersionCheckActivity vca, String url) {
    this.activity = vca;
    this.url = url;
  }
  @Override public void onClick(DialogInterface dialog, int which) {
    activity.getPackageName();

    try {
      // If no installed app can view the link, the exception is caught and the tap has no effect.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException anfe) {
    }
  }
}
