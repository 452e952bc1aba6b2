/*
 * Queues pending tasks for the fragment's device at pairing start, using the flag value 2048, or
 * 6144 with the chosen countdown time for the two DIN1000 countdown types.
 */
package app.device.pairing.tasks;

import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;

public class StartPairingFlagsTask implements Runnable {

    public final PairingStep3Fragment fragment;

    public StartPairingFlagsTask(PairingStep3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int flag = 2048;
        if (fragment.device.deviceType == Device.DeviceType.DIN1000Countdown || fragment.device.deviceType == Device.DeviceType.DIN1000CountdownGen3) {
            // Countdown devices also get the selected countdown time
            flag = 6144;
            // A null lastId leaves the device's existing countdownTime unchanged, and the flag is
            // still 6144.
            if (fragment.lastId != null) {
                fragment.device.countdownTime = fragment.lastId;
            }
        }
        DeviceStatus.addPendingTasks(fragment.device, flag);
    }
}
