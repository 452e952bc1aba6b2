/*
 * UI task that, while the outer pairing fragment has a device, shows the given device's name as
 * the name field's hint and refreshes the fragment's views.
 */
package app.device.pairing.tasks;

import app.db.entity.Device;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;

public class NameHintUpdateTask implements Runnable {

    public final PairingStep3Fragment.DeviceListener fragmentRef;
    public final Device device;

    public NameHintUpdateTask(PairingStep3Fragment.DeviceListener listener, Device device) {
        fragmentRef = listener;
        this.device = device;
    }

    @Override
    public void run() {
        if (fragmentRef.outer.device != null) {
            // The hint comes from this task's device, not from outer.device.
            fragmentRef.outer.nameEditText.setHint(device.name);
            fragmentRef.outer.updateViews();
        }
    }
}
