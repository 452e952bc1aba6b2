/*
 * Runnable that marks one thermostat settings entity with the Sync action. The holder argument is
 * not stored, and running it again sets the same action.
 */
package app.group.listeners;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;

import no.elletor.led.ui.group.GroupControlActivity;

public class DeviceSyncTask implements Runnable {
    public final ThermostatSettings device;

    public DeviceSyncTask(GroupControlActivity.ViewHolder holder, final ThermostatSettings device) {
        this.device = device;
    }

    public void run() {
        device.setSyncAction(SyncableEntity.SyncAction.Sync);
    }
}
