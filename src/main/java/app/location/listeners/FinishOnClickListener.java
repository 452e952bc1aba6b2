/*
 * Dialog button listener that finishes the activity held by the given ResultDialogCallback; it
 * reads neither the dialog nor the which index, so every button it is attached to acts the same.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.MemberDetailsActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final MemberDetailsActivity.ResultDialogCallback dialogHolder;

    public FinishOnClickListener(MemberDetailsActivity.ResultDialogCallback dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogHolder.activity.finish();
    }
}
