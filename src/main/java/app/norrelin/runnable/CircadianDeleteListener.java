/*
 * Handles the positive button of a delete dialog for one circadian row in the list screen. It
 * turns the row's adapter position into an index into the activity's circadian settings, marks
 * that profile disabled, and asks the activity to send the pending settings.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;

import no.elletor.led.ui.norrelin.NorreLinListActivity;

public class CircadianDeleteListener implements DialogInterface.OnClickListener {

    public final NorreLinListActivity.CircadianViewHolder holder;

    public CircadianDeleteListener(NorreLinListActivity.CircadianViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The pause flag is set and the failure list emptied before sendPendingSettings runs, so
        // that call starts with no failures left over from earlier sends.
        holder.activity.notifyPaused = true;
        holder.activity.failedItems.clear();

        // Circadian entries are listed after the astro clocks plus two extra rows
        int systemID = holder.activity.astroClocks.size() + 2;
        // Subtracting the offset turns an adapter position into a list index; for example, with 3
        // astro clocks the offset is 5, so adapter position 5 selects circadian entry 0.
        int position = this.holder.getAdapterPosition() - systemID;
        holder.activity.circadianProfile = holder.activity.circadianSettings.get(position);
        holder.activity.circadianProfile.enabled = false;
        holder.activity.sendPendingSettings();
    }
}
