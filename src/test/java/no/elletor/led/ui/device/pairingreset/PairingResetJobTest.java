package no.elletor.led.ui.device.pairingreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sim.AppRule.await;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;

import androidx.fragment.app.Fragment;

import app.db.entity.Device;
import app.mesh.sync.MeshCache;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.DeviceScreens;
import no.elletor.led.ui.setting.Screens;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * The pairing reset, from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PairingResetJobTest {

    /**
     * The rule each test logs in, connects the bridge and adds devices and groups through.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * A gateway just restarted is found and reset; with no master settings to restore, the
     * steps end with an empty list and done closes the screen.
     */
    @Test
    public void gatewayIsReset() {
        HomeActivity home = rule.login();
        int resets;
        // Both fields are set and read under the gateway's lock, so no other thread sees the new
        // boot time apart from the reset count. The count read here is the baseline that must grow
        // by exactly one.
        synchronized (StandIns.gateway) {
            // A boot time of now makes the gateway look just restarted, which is what lets the
            // screen find it and reset it.
            StandIns.gateway.bootTime = System.currentTimeMillis();
            resets = StandIns.gateway.resets;
        }
        PairingResetActivity reset = Screens.openSetting(home, SettingActivity.PAIRING_RESET, PairingResetActivity.class);
        // await polls, and step runs AppRule.idle on every poll, so pending fragment changes are
        // applied before the container is read.
        await("reset", () -> step(reset) instanceof PairingResetStep3Fragment);
        assertEquals(resets + 1, StandIns.gateway.resets);
        // Next moves from step 3 to step 4 at once, so the fragment read right after needs no
        // await.
        Screens.click(reset.findViewById(R.id.next));
        PairingResetStep4Fragment step4 = (PairingResetStep4Fragment) step(reset);
        // No group on the cloud is flagged as master in this test, so step 4's adapter holds zero
        // items.
        assertEquals(0, step4.adapter.getItemCount());
        Screens.click(reset.findViewById(R.id.done));
        assertTrue(reset.isFinishing());
    }

    /**
     * A device paired in an earlier session (its row and association kept, that session's found
     * devices gone), its button held: found by its serial name, reset with its association's mesh
     * id and reset key; seen again unassociated, its row is deleted and the steps go on to the list.
     * The push button whose master group held it alone is listed and gets its master function
     * again, now off.
     */
    @Test
    public void deviceIsReset() {
        HomeActivity home = rule.login();
        rule.connectBridge();
        // The lamp joins the simulated mesh unassociated, under a random device UUID.
        // pairThroughApp returns its local row once it is paired.
        SimDevice lamp = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM1A2B", UUID.randomUUID()));
        Device paired = DeviceScreens.pairThroughApp(lamp);
        SimDevice push = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MU0001");
        String master = rule.addGroup("Master", 0x4002, push);
        // Under the cloud lock, the group row and each of its group_devices links get is_master =
        // 1. A new link then adds the paired lamp to the group in slot 1.
        synchronized (StandIns.cloud) {
            StandIns.cloud.rows.get("groups").get(master).addProperty("is_master", 1);
            StandIns.cloud.rows.get("group_devices").values().stream().filter(link -> master.equals(link.get("group_uuid").getAsString()))
                    .forEach(link -> link.addProperty("is_master", 1));
            JsonObject member = new JsonObject();
            member.addProperty("group_uuid", master);
            member.addProperty("device_uuid", paired.uuid);
            member.addProperty("slot", 1);
            StandIns.cloud.putRow("group_devices", member);
        }
        // download brings those cloud rows into the app before the reset starts.
        rule.download();
        // Emptying the cache's devicesByMeshId map leaves the app without any devices found
        // earlier. The lamp's row and association are untouched.
        MeshCache.getInstance().gateway.devicesByMeshId.clear();

        synchronized (StandIns.gateway) {
            // The boot time is set back one hour (3 600 000 ms), unlike the first test, so the
            // gateway does not look just restarted. That leaves the held lamp as the one to reset.
            StandIns.gateway.bootTime = System.currentTimeMillis() - 3600_000;
        }
        PairingResetActivity reset = Screens.openSetting(home, SettingActivity.PAIRING_RESET, PairingResetActivity.class);
        // The button is held only after the screen is open, so the screen is already searching
        // when the lamp shows itself.
        lamp.holdButton();
        awaitLong("reset", () -> step(reset) instanceof PairingResetStep3Fragment);
        // A mesh id of 0 on the simulated lamp shows it was reset off the network.
        assertEquals(0, lamp.meshId);
        // The row is read on a pool thread through supplyAsync and joined. It is polled because
        // the deletion may land after step 3 is shown.
        await("deleted", () -> CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(paired.serverId)).join() == null);
        assertTrue(reset.viewModel.deviceMap.isEmpty());
        // The third byte of the button's 0xFF4B setting reads 0 once its master function has been
        // written again.
        assertEquals(0, push.settings.get(0xFF4B)[2]);
    }

    /**
     * Runs AppRule.idle first so pending work is done, then returns whatever fragment fills the
     * container. Callers poll it through await.
     */
    static Fragment step(PairingResetActivity reset) {
        AppRule.idle();
        return reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
