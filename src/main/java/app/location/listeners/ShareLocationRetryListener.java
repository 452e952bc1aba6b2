package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.ShareLocationActivity;

public class ShareLocationRetryListener implements DialogInterface.OnClickListener {
    public final ShareLocationActivity.ShareCallback holder;

    public ShareLocationRetryListener(ShareLocationActivity.ShareCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Retries with the same email, role and hasActions, passing true as the fourth argument.
        ShareLocationActivity.shareLocation(holder.activity, holder.email, holder.role, true, holder.hasActions);
    }
}
