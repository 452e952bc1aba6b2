package no.elletor.led.ui.device.replace;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static org.junit.Assert.assertEquals;
import static sim.AppRule.await;

import android.content.Intent;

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
 * Replace by search: a thermostat that no longer answers is replaced by a new one found
 * unassociated, which takes its place (its row, mesh id and settings).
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
        ReplaceDetailsFragment details = (ReplaceDetailsFragment) replace.currentFragment;
        awaitLong("replaced", () -> details.job != null && details.job.state != Job.JobState.Processing);
        // every step done but the last: the old device, gone, can't be unpaired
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
}
