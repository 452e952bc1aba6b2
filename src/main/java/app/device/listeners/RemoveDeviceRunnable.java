/*
 * Drops one device's server id from the manage screen's pending ids, then tells the adapter to
 * redraw every row.
 */
package app.device.listeners;

import app.db.entity.Device;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class RemoveDeviceRunnable implements Runnable {
    public final ManageDeviceActivity.ViewHolder holder;
    public final Device device;

    public RemoveDeviceRunnable(ManageDeviceActivity.ViewHolder holder, Device device) {

        this.holder = holder;
        this.device = device;
    }

    @Override
    public void run() {
        holder.activity.pendingDeviceIds.remove(device.serverId);
        holder.activity.adapter.notifyDataSetChanged();
    }
}
