/*
 * Dialog button listener whose click does nothing; the header view holder passed to its
 * constructor is not stored.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class HeaderDialogNoOp implements DialogInterface.OnClickListener {

    public HeaderDialogNoOp(NorreLinDetailsActivity.HeaderViewHolder headerViewHolder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
