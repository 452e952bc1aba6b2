/*
 * Background task that queues pending task value 1024 for the Device held as the map entry's key;
 * the fragment argument is not kept and the entry's value is unused.
 */
package app.device.pairingreset;

import java.util.Map;

import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import no.elletor.led.ui.device.pairingreset.PairingResetStep2Fragment;

public class ResetDevicesTaskStep2 implements Runnable {

    public final Map.Entry entry;

    public ResetDevicesTaskStep2(PairingResetStep2Fragment fragment, Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        DeviceStatus.addPendingTasks((Device)entry.getKey(), 1024);
    }
}
