/*
 * OK button listener for the leave-failed dialog of LocationAccessLeaveCallback; its click handler
 * is empty.
 */
package app.location.listeners;

import android.content.DialogInterface;

public class LocationAccessFailedOkListener implements DialogInterface.OnClickListener {
    public LocationAccessFailedOkListener(LocationAccessLeaveCallback locationAccessLeaveCallback) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
