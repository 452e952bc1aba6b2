/*
 * On a dialog click, opens RepairActivity in partial mode for every device flagged true in the
 * manage screen's repairableDevices map, passing their server ids as a long array.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.Map;

import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.repair.RepairActivity;

public class RepairAllClickListener implements DialogInterface.OnClickListener {
    public final ManageDeviceActivity.ViewHolder holder;
    public final View view;

    public RepairAllClickListener(ManageDeviceActivity.ViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<Long, Boolean> map = holder.activity.repairableDevices;
        // A null map does nothing. An empty or all-false map still opens the repair screen, with
        // an empty array.
        if (map != null) {
            // Sized to the whole map but filled only with true entries, then trimmed to the filled
            // count: three entries with two true give {id, id}.
            long[] ids = new long[map.size()];
            int i = 0;
            for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
                if (entry.getValue()) {
                    ids[i] = entry.getKey();
                    i++;
                }
            }
            ids = Arrays.copyOf(ids, i);
            Intent intent = new Intent(view.getContext(), RepairActivity.class);
            intent.putExtra("repair_device_id_array", ids);
            intent.putExtra("repair_mode", "partial");
            // With CLEAR_TOP and SINGLE_TOP, an existing RepairActivity in the task is brought to
            // the top and receives this intent instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            holder.activity.startActivity(intent);
        }
    }
}
