/*
 * Drives the repair screen in partial mode for one dimmer that first fails to answer and then
 * answers again, and checks the setting the retry writes. The lamp is added through the rule,
 * downloaded and given pairing defaults. It is then removed from the simulated mesh before the
 * screen starts, so the first attempt times out. It goes back into the mesh just before the
 * dialog's retry is clicked.
 */
package no.elletor.led.ui.device.repair;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static no.elletor.led.ui.device.DeviceScreens.pairingDefaults;
import static no.elletor.led.ui.device.DeviceScreens.row;
import static org.junit.Assert.assertEquals;
import static sim.AppRule.await;

import android.content.Intent;
import android.view.View;

import app.db.entity.Device;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Repair: a device that doesn't answer ends in the "device not connected" dialog; once it answers
 * again, the dialog's retry repairs it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RepairTest {
    /**
     * The rule that logs in, adds the lamp, downloads and connects the bridge.
     */
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void repairRetriedFromTheNotConnectedDialog() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.download();
        pairingDefaults(lamp);
        rule.connectBridge();
        // The lamp leaves the mesh's device list while its local row stays, which is what leaves
        // the first repair unanswered.
        rule.mesh.devices.remove(lamp);
        Intent intent = new Intent(rule.application, RepairActivity.class);
        // The screen takes its device ids as a long array; the one server id comes from the lamp's
        // local row.
        intent.putExtra(RepairActivity.RepairDeviceIdArrayExtraKey, new long[]{row(lamp).serverId});
        intent.putExtra(RepairActivity.RepairModeExtra, RepairActivity.PartialMode);
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class, intent).setup().get();
        // Start is clicked only once it shows, after the screen has set up its steps.
        await("steps", () -> repair.startButton.getVisibility() == View.VISIBLE);
        repair.startButton.performClick();
        // the device's setting times out after 30 s
        awaitLong("not connected dialog", () -> repair.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // The screen's own retry button shows along with the dialog, but the test retries through
        // the dialog's button.
        assertEquals(View.VISIBLE, repair.retryButton.getVisibility());

        // The lamp is back in the mesh before the retry, so this attempt is answered.
        rule.mesh.devices.add(lamp);
        ((AntennaIconErrorDialogFragment) repair.getSupportFragmentManager().findFragmentByTag("dialog")).retryButton.performClick();
        await("repaired", () -> repair.doneButton.getVisibility() == View.VISIBLE);
        // the away setting: model 0xFF, group index 24, the away group
        assertEquals(Integer.valueOf(0x7FFF), lamp.groups.get(0xFF18));
    }
}
