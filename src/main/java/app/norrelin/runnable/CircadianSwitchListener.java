/*
 * Handles the circadian on/off switch. Every device that has a stored setting under its server id
 * is queued once in the activity's pending list; then the profile's enabled flag is copied from
 * the switch and the screen is marked changed.
 */
package app.norrelin.runnable;

import android.widget.CompoundButton;

import app.db.entity.Device;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class CircadianSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final CircadianDetailsActivity activity;

    public CircadianSwitchListener(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (Device item : activity.devices) {
            // The contains check stops a device from being queued twice when the switch is toggled
            // several times.
            if (activity.settingsByDevice.containsKey(item.serverId)
                    && !activity.pendingDevices.contains(item)) {
                activity.pendingDevices.add(item);
            }
        }
        activity.circadian.enabled = activity.activateSwitch.isChecked();
        activity.changed = true;
    }
}
