/*
 * On a dialog click, marks the astro clock of the holder's row for sync and uploads it through the
 * gateway network manager with an empty list. Both steps run on an AsyncTask background thread.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.core.AppState;

import no.elletor.led.ui.norrelin.NorreLinListActivity;

public class CircadianDeleteListener2 implements DialogInterface.OnClickListener {
    public final NorreLinListActivity.ViewHolder holder;

    public CircadianDeleteListener2(NorreLinListActivity.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void[] objects) {
                // The adapter position is offset by one, so row 1 maps to astroClocks index 0; the
                // position is read again for the upload, each time at the moment of that call.
                holder.activity.astroClocks.get(
                        holder.getAdapterPosition() - 1).markForSync();

                AppState.gatewayNetworkManager.uploadNorreLin(
                        holder.activity.astroClocks.get(holder.getAdapterPosition() - 1),
                        new ArrayList<>()
                );
                return null;
            }
        }.execute();
    }
}
