/*
 * Opens a chooser to write a support email to the address in the support_email resource. The body
 * starts with blank lines left for the user's message. After them come diagnostic lines: the
 * stored account email, the current household's name and id when one exists, the Android release,
 * the device maker and model, and the app version.
 */
package app.setting.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sgas.leddimapp.R;

import app.control.AppPreferences;
import app.core.DataModelManager;
import app.db.entity.Household;

import no.elletor.led.ui.setting.GuideActivity;

public class SendFeedbackTask implements Runnable {
  public final GuideActivity activity;

  public SendFeedbackTask(GuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // ACTION_SENDTO with a mailto URI limits the choice to email apps. The recipient is set
    // through EXTRA_EMAIL rather than in the URI.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.support_email)});
    intent.putExtra(Intent.EXTRA_SUBJECT, "Lumen App feedback");
    StringBuilder builder = new StringBuilder()
        .append("\n\n\n\n\n")
        .append(String.format("User %s\n",
            AppPreferences.instance.getEmail()));

    Household householdResponse = DataModelManager.INSTANCE.getCurrentAccountMember();
    // The household line is left out when getCurrentAccountMember returns null, so the rest of the
    // body is still built.
    if (householdResponse != null) {
      builder.append(String.format("%s (%s)\n", householdResponse.name, householdResponse.uuid));
    }

    String settingsContent = builder
        .append(String.format("Android %s\n", Build.VERSION.RELEASE))
        .append(String.format("%s %s\n", Build.MANUFACTURER, Build.MODEL))
        .append(String.format("Lumen App %s\n\n", "2.19.134")).toString();

    intent.putExtra(Intent.EXTRA_TEXT, settingsContent);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(Intent.createChooser(intent, "Send email ..."));
  }
}
