/*
 * Store button of the optional update reminder: it opens the store URL with an ACTION_VIEW intent.
 */
package app.home;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateClickListener implements DialogInterface.OnClickListener {
  private final VersionCheckActivity activity;
  private final String url;

  public UpdateClickListener(VersionCheckActivity vca, String url) {
    this.activity = vca;
    this.url = url;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    try {
      // When no app handles the link, ActivityNotFoundException is caught and the tap has no
      // effect.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException anfe) {
    }
  }
}
