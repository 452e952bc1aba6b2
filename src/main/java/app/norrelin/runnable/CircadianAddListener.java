/*
 * Handles the add button of the circadian list. With fewer than 10 settings, it picks a random
 * unused slot from 1 to 10 and opens the circadian details screen for that slot, passing the
 * activity's circadian index and sector id. At exactly 10 settings it shows a warning toast
 * instead.
 */
package app.norrelin.runnable;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sgas.leddimapp.R;

import java.util.Random;

import no.elletor.led.ui.norrelin.NorreLinListActivity;
import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class CircadianAddListener implements View.OnClickListener {

    public final NorreLinListActivity.NorreLinAdapter owner;
    public final Random random;

    public CircadianAddListener(NorreLinListActivity.NorreLinAdapter owner, Random random) {
        this.owner = owner;
        this.random = random;
    }

    @Override
    public void onClick(View v) {
        // When fewer than 10 settings exist and each uses a distinct slot from 1 to 10, a free
        // slot remains, so the retry loop below ends.
        if (owner.activity.circadianSettings.size() == 10) {
            String warning = owner.activity.getString(
                    R.string.max_circadian_num_warning,
                    10);

            Toast.makeText(v.getContext(), warning, Toast.LENGTH_SHORT).show();
        } else {
            while (true) {
                // pick a random slot from 1 to 10 until a free one is found
                int slot = random.nextInt(10) + 1;
                boolean found = true;

                // The slot is free only if no existing setting uses it.
                for (int i = 0; i < owner.activity.circadianSettings.size(); i++) {
                    if (owner.activity.circadianSettings.get(i).slot == slot) {
                        found = false;
                        break;
                    }
                }

                if (found) {
                    Intent intent = new Intent(v.getContext(), CircadianDetailsActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses a details screen already on the stack and
                    // closes the screens above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("slot", slot);
                    intent.putExtra("name_num", owner.activity.circadianIndex);
                    intent.putExtra("sector_id", owner.activity.sectorId);
                    owner.activity.startActivity(intent);
                    break;
                }
            }
        }
    }
}
