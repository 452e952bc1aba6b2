/*
 * Dialog button listener that cancels its dialog on click; the fragment passed to the constructor
 * is not kept.
 */
package app.group.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.group.GroupIconMediaRecordFragment;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {

    public CancelDialogListener2(GroupIconMediaRecordFragment activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also fires the dialog's cancel listener if one is set.
        dialog.cancel();
    }
}
