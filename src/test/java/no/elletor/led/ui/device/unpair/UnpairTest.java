/*
 * Drives the unpairing screen three ways: a forced delete of a dimmer missing from the mesh, a
 * recreate that must keep the view model's target, and a normal unpair of a device paired through
 * the app. The two unpairing helpers build UnpairingActivity with the row's server id under
 * upDeviceId, then idle it. onStep3 idles and checks the fragment container, and tests poll it
 * through await because the steps move on asynchronously.
 */
package no.elletor.led.ui.device.unpair;

import static no.elletor.led.ui.device.DeviceScreens.cloudRow;
import static no.elletor.led.ui.device.DeviceScreens.confirm;
import static no.elletor.led.ui.device.DeviceScreens.setMasterFunction;
import static no.elletor.led.ui.device.DeviceScreens.pairingDefaults;
import static no.elletor.led.ui.device.DeviceScreens.pairThroughApp;
import static no.elletor.led.ui.device.DeviceScreens.row;
import static org.junit.Assert.assertEquals;
import static sim.AppRule.await;

import android.content.Intent;

import app.db.entity.Device;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.sgas.leddimapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Unpair: the three steps, and the forced delete of a device that doesn't answer (a master
 * button's only member, the button's master function then off).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnpairTest {
    /**
     * The rule that logs in, adds devices and groups, downloads and connects the bridge.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Finds the simulated device's local row, then opens the screen for it.
     */
    UnpairingActivity unpairing(SimDevice device) {
        return unpairing(row(device));
    }

    UnpairingActivity unpairing(Device device) {
        Intent intent = new Intent(rule.application, UnpairingActivity.class);
        intent.putExtra("upDeviceId", device.serverId);
        UnpairingActivity activity = Robolectric.buildActivity(UnpairingActivity.class, intent).setup().get();
        AppRule.idle();
        return activity;
    }

    /**
     * Idles before every check so a pending step change has been applied.
     */
    boolean onStep3(UnpairingActivity activity) {
        AppRule.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UnpairingStep3Fragment;
    }

    @Test
    public void forcedDelete() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        SimDevice push = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MU0001");
        rule.addGroup("Living room", 0x4001, lamp);
        rule.download();
        pairingDefaults(push);
        rule.connectBridge();
        setMasterFunction(push);
        // Out of the mesh, the lamp cannot answer, so only the forced delete can remove it.
        rule.mesh.devices.remove(lamp);
        UnpairingActivity unpairing = unpairing(lamp);
        unpairing.findViewById(R.id.force_delete).performClick();
        // confirm accepts the forced delete's question.
        confirm();
        await("step 3", () -> onStep3(unpairing));
        // The third byte of the button's 0xFF4B setting is 0 after the delete.
        assertEquals(0, push.settings.get(0xFF4B)[2]);
        // The cloud row is kept and marked is_deleted = 1. It is polled because the upload comes
        // after step 3.
        await("deleted on the cloud", () -> cloudRow(lamp).get("is_deleted").getAsInt() == 1);
    }

    /** The screen turned: made again with its kept view model, the screen keeps its device. */
    @Test
    public void screenTurns() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.download();
        Intent intent = new Intent(rule.application, UnpairingActivity.class);
        intent.putExtra("upDeviceId", row(lamp).serverId);
        // recreate() tears down the set-up activity and builds a new one, and get() returns the
        // new instance. The view model read is therefore the one kept across the recreate.
        UnpairingActivity turned = Robolectric.buildActivity(UnpairingActivity.class, intent).setup().recreate().get();
        AppRule.idle();
        assertEquals(row(lamp).serverId, turned.viewModel.targetDeviceId);
    }

    /** Paired through the app (its reset key and association kept), shown again: unpaired through step 2. */
    @Test
    public void unpair() {
        rule.login();
        rule.connectBridge();
        SimDevice lamp = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM1A2B", UUID.randomUUID()));
        Device paired = pairThroughApp(lamp);

        UnpairingActivity unpairing = unpairing(paired);
        unpairing.findViewById(R.id.unpair).performClick();
        // Idled after the click so the screen is looking for the device before the lamp
        // advertises.
        AppRule.idle();
        // the device shows itself, its appearance no longer the one paired
        lamp.resetCount++;
        lamp.advertise();
        await("step 3", () -> onStep3(unpairing));
        // A mesh id of 0 shows the lamp left the network. Its local row is then deleted, which is
        // polled for the same reason as the cloud.
        assertEquals(0, lamp.meshId);
        await("deleted", () -> CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(paired.serverId)).join() == null);
    }
}
