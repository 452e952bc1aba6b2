/*
 * Dialog button listener for the share location screen whose click handler is empty and which
 * stores no reference.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.ShareLocationActivity;

public class ShareLocationNoOpListener implements DialogInterface.OnClickListener {
    public ShareLocationNoOpListener(ShareLocationActivity.ShareCallback holder) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
