package no.elletor.led.ui.device.pairingreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sim.AppRule.await;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.DataModelManager;
import app.db.entity.Device;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.device.pair.PairingStep2Fragment;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;
import no.elletor.led.ui.setting.Screens;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        synchronized (StandIns.gateway) {
            StandIns.gateway.bootTime = System.currentTimeMillis();
            resets = StandIns.gateway.resets;
        }
        PairingResetActivity reset = Screens.openSetting(home, SettingActivity.PAIRING_RESET, PairingResetActivity.class);
        await("reset", () -> step(reset) instanceof PairingResetStep3Fragment);
        assertEquals(resets + 1, StandIns.gateway.resets);
        Screens.click(reset.findViewById(R.id.next));
        PairingResetStep4Fragment step4 = (PairingResetStep4Fragment) step(reset);
        assertEquals(0, step4.adapter.getItemCount());
        Screens.click(reset.findViewById(R.id.done));
        assertTrue(reset.isFinishing());
    }

    /**
     * A device paired through the app, its button held: found by its serial name, reset with its
     * reset key; seen again unassociated, its row is deleted and the steps go on to the list.
     */
    @Test
    public void deviceIsReset() {
        HomeActivity home = rule.login();
        rule.connectBridge();
        SimDevice lamp = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM1A2B", UUID.randomUUID()));
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        shadowOf(manage).clickMenuItem(R.id.add);
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        PairingStep2Fragment found = (PairingStep2Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        lamp.advertise();
        await("found", () -> found.device != null);
        found.pairButton.performClick();
        await("named", () -> pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PairingStep3Fragment);
        PairingStep3Fragment named = (PairingStep3Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await("name hint", () -> named.device != null && named.saveButton.getVisibility() == View.VISIBLE);
        named.saveButton.performClick();
        Supplier<Device> stored = () -> CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getSceneDeviceDao().findByMeshIdAndSectorId(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, lamp.meshId)).join();
        awaitLong("stored", () -> stored.get() != null && stored.get().resetKey != null);
        long serverId = stored.get().serverId;

        synchronized (StandIns.gateway) {
            StandIns.gateway.bootTime = System.currentTimeMillis() - 3600_000;
        }
        PairingResetActivity reset = Screens.openSetting(home, SettingActivity.PAIRING_RESET, PairingResetActivity.class);
        lamp.holdButton();
        awaitLong("reset", () -> step(reset) instanceof PairingResetStep3Fragment);
        assertEquals(0, lamp.meshId);
        await("deleted", () -> CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(serverId)).join() == null);
    }

    static Fragment step(PairingResetActivity reset) {
        AppRule.idle();
        return reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
