/*
 * Dialog button listener that unchecks the check box of the captured dimmer view holder when that
 * dialog button is clicked.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class TwDimmerCheckReset implements DialogInterface.OnClickListener {

    public final CircadianDetailsActivity.TwDimmerViewHolder holder;

    public TwDimmerCheckReset(CircadianDetailsActivity.TwDimmerViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        holder.checkBox.setChecked(false);
    }
}
