/*
 * Dialog button listener that passes its captured device to the view holder's toggleDevice when
 * clicked. The field is named level, but it holds a Device rather than a number.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;

import app.db.entity.Device;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class TwDimmerDeleteListener implements DialogInterface.OnClickListener {

    public final CircadianDetailsActivity.TwDimmerViewHolder holder;
    public final Device level;

    public TwDimmerDeleteListener(
            CircadianDetailsActivity.TwDimmerViewHolder viewHolder,
            Device level) {
        this.holder = viewHolder;
        this.level = level;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        holder.toggleDevice(this.level);
    }
}
