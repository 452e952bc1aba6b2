/*
 * On a dialog click, opens RepairActivity in partial mode for just the given device. Its server id
 * goes in a one-element array under the same extras the repair-all path uses.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.db.entity.Device;

import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.repair.RepairActivity;

public class RepairSingleClickListener implements DialogInterface.OnClickListener {
    public final ManageDeviceActivity.ViewHolder holder;
    public final View view;
    public final Device device;

    public RepairSingleClickListener(ManageDeviceActivity.ViewHolder holder, View view, Device device) {
        this.holder = holder;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(view.getContext(), RepairActivity.class);
        intent.putExtra("repair_device_id_array", new long[]{device.serverId});
        intent.putExtra("repair_mode", "partial");
        // These are the same flags as the repair-all path, so an existing RepairActivity in the
        // task is reused rather than stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        holder.activity.startActivity(intent);
    }
}
