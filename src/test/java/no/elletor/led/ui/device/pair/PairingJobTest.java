package no.elletor.led.ui.device.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.Intent;

import app.core.DataModelManager;
import app.db.entity.Device;

import com.sgas.leddimapp.R;

import java.util.UUID;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Pairing new devices: by search, by QR code, and the pairing reset.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PairingJobTest {

    @Rule
    public final AppRule rule = new AppRule();

    /** ManageDevice's add: a new light is found, paired, named, saved; group assignment follows. */
    @Test
    public void pairBySearch() {
        HomeActivity home = rule.login();
        rule.connectBridge();
        SimDevice lamp = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@MD1A2B", UUID.randomUUID()));

        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        shadowOf(manage).clickMenuItem(R.id.add);
        Intent intent = shadowOf(manage).getNextStartedActivity();
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
        AppRule.idle();
        PairingStep2Fragment step2 = (PairingStep2Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        lamp.advertise();
        await("found", () -> step2.device != null);
        step2.pairButton.performClick();
        System.out.println("DBG device " + step2.device + " meshId=" + step2.device.meshId + " hash=" + step2.device.hash);
        try { await("step 3x", () -> pairing.viewModel.deviceSelector.state == app.control.job.sync.Job.JobState.Completed); } catch (Throwable t) {
            app.control.job.sync.DeviceSetupJob j = pairing.viewModel.deviceSelector;
            System.out.println("DBG job " + j.state + " idx=" + j.entryIndex + " " + j.entries.get(j.entryIndex).name + " lamp=" + lamp.meshId + " settings=" + lamp.settings.keySet());
        }
        await("step 3", () -> pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PairingStep3Fragment);
        PairingStep3Fragment step3 = (PairingStep3Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.idle();
        step3.nameEditText.setText("Kitchen");
        step3.saveButton.performClick();
        await("group assignment", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        assertEquals(AddDeviceToGroupActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
        AppRule.idle();
        Device row = DataModelManager.INSTANCE.getSceneDeviceDao().findBySectorIdAndBroadcastName(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, "@MD1A2B");
        assertEquals("Kitchen", row.name);
        assertNotEquals(0, lamp.meshId);
    }
}
