/*
 * When the dialog is clicked with the activity's confirm checkbox ticked, writes true under the
 * given key in the default shared preferences.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import no.elletor.led.ui.device.StartupAndTrimLevelActivity;

public class RememberChoiceListener implements DialogInterface.OnClickListener {
    public final StartupAndTrimLevelActivity activity;
    public final String prefKey;

    public RememberChoiceListener(StartupAndTrimLevelActivity activity, String prefKey) {

        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A missing or unticked checkbox writes nothing, and this code never sets the key back to
        // false. commit() writes synchronously on the calling thread.
        if (activity.confirmCheckBox != null && activity.confirmCheckBox.isChecked()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefs.edit().putBoolean(prefKey, true)
                    .commit();
        }
    }
}
