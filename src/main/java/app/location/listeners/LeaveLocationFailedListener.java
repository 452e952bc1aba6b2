/*
 * Button listener for the leave-failed dialog shown by LeaveMemberCallback; clicking it runs no
 * code of its own.
 */
package app.location.listeners;

import android.content.DialogInterface;

public class LeaveLocationFailedListener implements DialogInterface.OnClickListener {

    public LeaveLocationFailedListener(LeaveMemberCallback callback) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
