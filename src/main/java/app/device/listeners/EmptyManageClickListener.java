/*
 * Dialog click handler that takes a manage-screen view holder but keeps nothing and does nothing
 * when clicked.
 */
package app.device.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class EmptyManageClickListener implements DialogInterface.OnClickListener {
    public EmptyManageClickListener(ManageDeviceActivity.ViewHolder holder) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
