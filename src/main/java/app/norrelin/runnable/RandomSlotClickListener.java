/*
 * Handles the add button of the list screen. If ten astro clocks already exist, it shows a warning
 * toast and stops. Otherwise it draws random slot numbers until it finds one that no existing
 * clock uses, then opens the details activity for that slot with the sector id, slot and name
 * number as extras.
 */
package app.norrelin.runnable;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sgas.leddimapp.R;

import java.util.Random;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import no.elletor.led.ui.norrelin.NorreLinListActivity;

public class RandomSlotClickListener implements View.OnClickListener {

    public final NorreLinListActivity.NorreLinAdapter owner;
    public final Random random;

    public RandomSlotClickListener(NorreLinListActivity.NorreLinAdapter adapter, Random random) {
        this.owner = adapter;
        this.random = random;
    }

    @Override
    public void onClick(View view) {
        // Ten is both the cap checked here and the size of the slot range drawn below, so under
        // the cap a free slot exists as long as the existing slots are distinct values from 1 to
        // 10.
        if (owner.activity.astroClocks.size() == 10) {
            Toast.makeText(
                    view.getContext(),
                    owner.activity.getString(R.string.max_astro_clock_num_warning, 10),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Pick random slots from 1 to 10 until one is not used by an existing astro clock
        while (true) {
            // nextInt(10) returns 0 to 9, so adding one gives slots 1 to 10.
            int slot = random.nextInt(10) + 1;
            boolean isFree = true;
            for (int i = 0; i < owner.activity.astroClocks.size(); i++) {
                if (owner.activity.astroClocks.get(i).slot == slot) {
                    isFree = false;
                    break;
                }
            }

            if (isFree) {
                Intent intent = new Intent(view.getContext(), NorreLinDetailsActivity.class);
                intent.putExtra("sct_id", owner.activity.sectorId);
                intent.putExtra("slot", slot);
                intent.putExtra("name_num", owner.activity.norreLinIndex);
                // SINGLE_TOP with CLEAR_TOP reuses an existing details activity on the back stack
                // and finishes the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                owner.activity.startActivity(intent);
                return;
            }
        }
    }
}
