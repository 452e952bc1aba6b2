/*
 * Dialog click listener with an empty body. Its constructor ignores the GroupControlActivity
 * holder and keeps no state.
 */
package app.group.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.group.GroupControlActivity;

public class DeviceDialogCancelListener implements DialogInterface.OnClickListener {
    public DeviceDialogCancelListener(GroupControlActivity.ViewHolder holder) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
