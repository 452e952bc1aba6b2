/*
 * OK button listener for MemberListLeaveCallback's failure dialog; its click handler is empty.
 */
package app.location.listeners;

import android.content.DialogInterface;

public class MemberListLeaveCancelListener implements DialogInterface.OnClickListener {
    public MemberListLeaveCancelListener(MemberListLeaveCallback memberListLeaveCallback) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
