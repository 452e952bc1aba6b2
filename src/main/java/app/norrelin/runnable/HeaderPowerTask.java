/*
 * Runnable that dismisses the details activity's loading dialog, which it reaches through the
 * header view holder it captures.
 */
package app.norrelin.runnable;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class HeaderPowerTask implements Runnable {

    public final NorreLinDetailsActivity.HeaderViewHolder holder;

    public HeaderPowerTask(NorreLinDetailsActivity.HeaderViewHolder headerVh) {
        this.holder = headerVh;
    }

    @Override
    public void run() {
        holder.activity.loadingDialog.dismiss();
    }
}
