/*
 * Dialog button listener for the PIR settings screen that takes no action on click and ignores its
 * activity argument.
 */
package app.device.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirNoOpListener implements DialogInterface.OnClickListener {
    public PirNoOpListener(PIRSettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
