/*
 * Flips a mesh device's dimmer power and mirrors the result in the fragment's power button
 * selection.
 */
package app.device.pairing.tasks;

import app.control.PowerState2;
import app.mesh.sync.MeshDevice;
import app.db.entity.Device;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;

public class PowerToggleTask implements Runnable {

    public final PairingStep3Fragment fragment;
    public final boolean powerOn;
    public final MeshDevice deviceState;

    public PowerToggleTask(PairingStep3Fragment fragment, boolean state, MeshDevice cache) {
        this.fragment = fragment;
        powerOn = state;
        deviceState = cache;
    }

    @Override
    public void run() {
        // powerOn true turns the device Off and deselects the button; false turns it On and
        // selects it. Thermostat types always go On, whatever powerOn is.
        if (powerOn && !Device.isThermostatAlt(deviceState.deviceType)) {
            deviceState.setDimmerPowerState(PowerState2.Off);
            fragment.powerButton.setSelected(false);
        } else {
            deviceState.setDimmerPowerState(PowerState2.On);
            fragment.powerButton.setSelected(true);
        }
    }
}
