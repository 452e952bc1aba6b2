package no.elletor.led.ui.device.replace;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static org.junit.Assert.assertEquals;
import static sim.AppRule.await;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import app.control.job.sync.Job;
import app.db.entity.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import no.elletor.led.ui.device.DeviceScreens;
import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * Replace by search: a thermostat is replaced by a new one found unassociated, which takes its
 * place (its row, mesh id and settings); the old one, if it still answers, is unpaired last.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReplaceTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void replaceBySearch() {
        rule.login();
        SimDevice old = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.ThermostatGen3, "@ST1A2B");
        rule.download();
        rule.connectBridge();
        long serverId = DeviceScreens.row(old).serverId;
        rule.mesh.devices.remove(old);
        SimDevice fresh = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST3C4D", UUID.randomUUID()));

        ReplaceDetailsFragment details = replace(serverId, fresh);
        awaitLong("replaced", () -> details.job != null && details.job.state != Job.JobState.Processing);
        // every step done but the last: the old device, gone, can't be unpaired (retry offered)
        assertEquals(View.VISIBLE, details.retryButton.getVisibility());
        for (Job.TaskEntry entry : details.job.jobs.subList(0, details.job.jobs.size() - 1)) {
            assertEquals(entry.name, Job.JobState.Completed, entry.state);
        }

        assertEquals(old.meshId, fresh.meshId);
        Device row = CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(serverId)).join();
        assertEquals("@ST3C4D", row.broadcastName);
        assertEquals(old.meshId, row.meshId);
        await("uploaded", () -> {
            synchronized (StandIns.cloud) {
                JsonObject cloud = StandIns.cloud.rows.get("devices").get(row.uuid);
                return "@ST3C4D".equals(cloud.get("broadcast_name").getAsString()) && cloud.get("mesh_id").getAsInt() == old.meshId;
            }
        });
    }

    /** The replace screen for that row, the fresh device found by its search and chosen: its details step, the job started. */
    ReplaceDetailsFragment replace(long serverId, SimDevice fresh) {
        Intent intent = new Intent(rule.application, ReplaceActivity.class);
        intent.putExtra("replace_dev_id", serverId);
        ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
        AppRule.idle();
        ReplaceSearchDeviceFragment search = (ReplaceSearchDeviceFragment) replace.currentFragment;
        await("found", () -> {
            fresh.advertise();
            return search.foundDevice != null;
        });
        search.getView().findViewById(R.id.replace_button).performClick();
        AppRule.idle();
        return (ReplaceDetailsFragment) replace.currentFragment;
    }

    /** The old device still there (paired through the app): the last step unpairs it, the job ends done. */
    @Test
    public void replaceAnswering() {
        rule.login();
        rule.connectBridge();
        SimDevice old = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST1A2B", UUID.randomUUID()));
        Device paired = DeviceScreens.pairThroughApp(old);
        int meshId = old.meshId;
        SimDevice fresh = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST3C4D", UUID.randomUUID()));
        ReplaceDetailsFragment details = replace(paired.serverId, fresh);
        awaitLong("replaced", () -> {
            // reset, the old device shows itself again, its appearance no longer the one paired
            if (old.meshId == 0) {
                old.resetCount++;
                old.advertise();
            }
            return details.job != null && details.job.state != Job.JobState.Processing;
        });
        assertEquals(Job.JobState.Completed, details.job.state);
        assertEquals(View.VISIBLE, details.doneButton.getVisibility());
        assertEquals(meshId, fresh.meshId);
        // the row, the fresh device's now, stays
        assertEquals("@ST3C4D", CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(paired.serverId)).join().broadcastName);
    }
}
