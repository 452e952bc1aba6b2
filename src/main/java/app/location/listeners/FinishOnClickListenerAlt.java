/*
 * Dialog button listener that finishes the activity held by the given ResultDialogCallback; the
 * dialog and which arguments are ignored, so whichever button it is set on simply closes the
 * screen.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.MemberDetailsActivity;

public class FinishOnClickListenerAlt implements DialogInterface.OnClickListener {
    public final MemberDetailsActivity.ResultDialogCallback dialogHolder;

    public FinishOnClickListenerAlt(MemberDetailsActivity.ResultDialogCallback dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogHolder.activity.finish();
    }
}
