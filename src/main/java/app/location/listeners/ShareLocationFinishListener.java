/*
 * Closes the share location activity held by the share callback when a dialog button is pressed;
 * the button index is not read.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.ShareLocationActivity;

public class ShareLocationFinishListener implements DialogInterface.OnClickListener {
    public final ShareLocationActivity.ShareCallback holder;

    public ShareLocationFinishListener(ShareLocationActivity.ShareCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.finish();
    }
}
