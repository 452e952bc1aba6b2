package no.elletor.led.ui.device.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.DataModelManager;
import app.control.job.sync.Job;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import com.sgas.leddimapp.R;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;
import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import org.junit.After;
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
 * Pairing new devices: by search, by QR code, and the pairing reset.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PairingJobTest {

    @Rule
    public final AppRule rule = new AppRule();

    /**
     * ManageDevice's add: a new Gen3 DIN 1000 is found, associated and given its location, named,
     * set to its countdown variant, switched on and saved; group assignment follows.
     */
    @Test
    public void pairBySearch() {
        rule.login();
        rule.connectBridge();
        SimDevice din = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM1234", UUID.randomUUID()));

        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        shadowOf(manage).clickMenuItem(R.id.add);
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
        din.advertise();
        await("found", () -> step2.device != null);
        assertEquals(View.VISIBLE, step2.deviceInfoView.getVisibility());
        step2.pairButton.performClick();
        await("step 3", () -> step(pairing) instanceof PairingStep3Fragment);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        await("name hint", () -> step3.device != null && step3.saveButton.getVisibility() == View.VISIBLE);
        assertNotEquals(0, din.meshId);
        assertEquals(din.meshId, step3.device.meshId);

        step3.din1000TypeRg.findViewWithTag("3").performClick();
        assertEquals(View.VISIBLE, step3.dinCountdownTimerLayout.getVisibility());
        boolean wasOn = din.power;
        step3.powerButton.performClick();
        await("power test", () -> din.power != wasOn);
        step3.nameEditText.setText(" Hall ");
        step3.saveButton.performClick();
        await("group assignment", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        Intent next = shadowOf(pairing).getNextStartedActivity();
        assertEquals(AddDeviceToGroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_new_device", false));

        Device row = CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getSceneDeviceDao().findByMeshIdAndSectorId(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, din.meshId)).join();
        assertEquals("Hall", row.name);
        assertEquals(Device.DeviceType.DIN1000CountdownGen3, row.deviceType);
        assertEquals(Device.DeviceStatus.Paired, row.status);
        assertEquals(row.serverId, next.getLongExtra("device_id", -1));
        await("uploaded", () -> cloudRow(row.uuid) != null);
        assertEquals("Hall", cloudRow(row.uuid).get("name").getAsString());
    }

    @After
    public void gatewayBack() {
        System.setProperty("sg.gateway.host", "127.0.0.1");
    }

    /**
     * Home's new-device alert: a Gen3 thermostat is found and paired; its advanced settings
     * follow.
     */
    @Test
    public void pairThermostatFromHomeAlert() {
        // no gateway on the LAN: a new one would take the alert (GatewayJobsTest)
        System.clearProperty("sg.gateway.host");
        HomeActivity home = rule.login();
        rule.connectBridge();
        SimDevice thermostat = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST5678", UUID.randomUUID()));
        thermostat.advertise();
        await("alert", () -> home.newDeviceAlert.getVisibility() == View.VISIBLE);
        home.newDeviceAlert.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), intent.getComponent().getClassName());
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
        PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
        thermostat.advertise();
        await("found", () -> step2.device != null);
        step2.pairButton.performClick();
        await("step 3", () -> step(pairing) instanceof PairingStep3Fragment);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        await("device", () -> step3.device != null);
        step3.saveButton.performClick();
        await("advanced settings", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        assertEquals(ThermostatAdvancedSettingActivity.class.getName(),
                shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(0, thermostat.meshId);
    }

    /**
     * A found device that stops answering: the steps move on to naming while the association
     * waits out its retries (20 x 1 s); when it times out the power test is taken away, and the
     * saved device keeps its association pending for a repair.
     */
    @Test
    public void associationTimesOut() {
        rule.login();
        rule.connectBridge();
        SimDevice din = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM4321", UUID.randomUUID()));
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
        din.advertise();
        await("found", () -> step2.device != null);
        rule.mesh.devices.remove(din);
        step2.pairButton.performClick();
        Job job = pairing.viewModel.deviceSelector;
        for (int i = 0; i < 40 && job.state == Job.JobState.Processing; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppRule.idle();
        }
        assertEquals(Job.JobState.TimedOut, job.state);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        assertEquals(View.GONE, step3.powerButton.getVisibility());
        assertEquals(View.GONE, step3.powerProgress.getVisibility());
        step3.saveButton.performClick();
        await("group assignment", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        long id = shadowOf(pairing).getNextStartedActivity().getLongExtra("device_id", -1);
        DeviceStatus status = CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getUserDao().getPendingTaskByDeviceId(id)).join();
        assertEquals(0x10000, status.pendingTasks & 0x10000);
        assertEquals(0, din.meshId);
    }

    static Fragment step(PairingActivity pairing) {
        AppRule.idle();
        return pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static JsonObject cloudRow(String uuid) {
        synchronized (StandIns.cloud) {
            Map<String, JsonObject> devices = StandIns.cloud.rows.get("devices");
            return devices == null ? null : devices.get(uuid);
        }
    }
}
