/*
 * Restarts the manage-device screen with its original intent after clearing the searching flag.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class RestartActivityListener implements DialogInterface.OnClickListener {
    public final ManageDeviceActivity activity;

    public RestartActivityListener(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searching = false;
        // The intent is read before finish(), so the new instance starts with the same action and
        // extras.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

}
