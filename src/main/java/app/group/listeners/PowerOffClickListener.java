/*
 * Dialog confirm listener that switches one device off from the group control screen. It flips the
 * power button's selected state and sends PowerState2.Off through the device manager. It then
 * refreshes the group and starts the holder's busy indicator, in that order.
 */
package app.group.listeners;

import android.content.DialogInterface;

import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.db.entity.Device;

import no.elletor.led.ui.group.GroupControlActivity;

public class PowerOffClickListener implements DialogInterface.OnClickListener {
    public final GroupControlActivity.ViewHolder holder;
    public final Device device;

    public PowerOffClickListener(GroupControlActivity.ViewHolder holder, final Device device) {
        this.holder = holder;
        this.device = device;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The selection is inverted rather than set to a fixed value, so the result depends on the
        // button's state before the click.
        holder.powerButton.setSelected(!holder.powerButton.isSelected());
        UserDeviceManager.getInstance().setPower(device, PowerState2.Off);
        GroupControlActivity.refreshGroup(holder.activity);
        holder.startPowerBusy();
    }
}
