/*
 * Drives the replace screen for a thermostat three ways: found by search while the old device is
 * gone, found by search while the old one still answers, and scanned from a QR code. Each test
 * builds ReplaceActivity with the old row's server id and reaches ReplaceDetailsFragment, either
 * through replace or through the scan screen and a confirm. It then waits until the job leaves
 * Processing, and checks that the fresh device took the old mesh id and that the row took the
 * fresh device's broadcast name. The replace helper syncs with the mesh handler before choosing
 * the device, so the association is not asked for while adverts are still being handled.
 */
package no.elletor.led.ui.device.replace;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sgas.leddimapp.R;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import app.control.job.sync.Job;
import app.db.entity.Device;

import com.calterex.internal.mesh_le.MaspAssociationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import no.elletor.led.ui.device.DeviceScreens;
import no.elletor.led.ui.device.pair.QRCodeScanActivity;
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
    /**
     * The rule that logs in, adds devices, downloads and connects the bridge.
     */
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void replaceBySearch() {
        rule.login();
        SimDevice old = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.ThermostatGen3, "@ST1A2B");
        rule.download();
        rule.connectBridge();
        // The server id is read while the row is still the old thermostat's; the same row later
        // belongs to the fresh one.
        long serverId = DeviceScreens.row(old).serverId;
        // Out of the mesh, the old device cannot answer, which is why the last step, its unpair,
        // is expected not to complete.
        rule.mesh.devices.remove(old);
        // The fresh thermostat joins the mesh unassociated and under another name, so the search
        // sees it as a new device.
        SimDevice fresh = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST3C4D", UUID.randomUUID()));

        ReplaceDetailsFragment details = replace(serverId, fresh);
        // details.job is null until the job starts, hence the null check. The job counts as
        // finished once its state is anything but Processing.
        awaitLong("replaced", () -> details.job != null && details.job.state != Job.JobState.Processing);
        // every step done but the last: the old device, gone, can't be unpaired (retry offered)
        assertEquals(View.VISIBLE, details.retryButton.getVisibility());
        // subList(0, size - 1) leaves out the last entry, the old device's unpair. With five
        // entries, for example, the first four must be Completed.
        for (Job.TaskEntry entry : details.job.jobs.subList(0, details.job.jobs.size() - 1)) {
            // The entry's name is the assertion message, so a failure names its step.
            assertEquals(entry.name, Job.JobState.Completed, entry.state);
        }

        assertEquals(old.meshId, fresh.meshId);
        Device row = CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(serverId)).join();
        assertEquals("@ST3C4D", row.broadcastName);
        assertEquals(old.meshId, row.meshId);
        // The upload to the cloud lags behind. It is polled under the cloud lock until the devices
        // row, found by the local row's uuid, has both the new name and the old mesh id.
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
        // The server id of the row to replace goes under the replace_dev_id key.
        intent.putExtra("replace_dev_id", serverId);
        ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
        // Idled so the search fragment is current before it is cast.
        AppRule.idle();
        ReplaceSearchDeviceFragment search = (ReplaceSearchDeviceFragment) replace.currentFragment;
        // The fresh device advertises on every poll, so the search gets an advert whenever it
        // starts listening.
        await("found", () -> {
            fresh.advertise();
            return search.foundDevice != null;
        });
        // its adverts sent and handled (the mesh library drops an association asked for meanwhile)
        AtomicBoolean sent = new AtomicBoolean();
        rule.mesh.handler.post(() -> sent.set(true));
        await("adverts handled", () -> sent.get() && MaspAssociationManager.getHandler().activeWorkers.isEmpty());
        // Choosing the device starts the job and moves the screen on to its details step.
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
        // Paired through the app, the old thermostat keeps its association and reset key, so the
        // job's last step can unpair it.
        Device paired = DeviceScreens.pairThroughApp(old);
        // The mesh id is saved now, because the reset puts old.meshId at 0.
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
        // This time the job ends Completed and done shows, where the gone-device test ends with
        // retry.
        assertEquals(Job.JobState.Completed, details.job.state);
        assertEquals(View.VISIBLE, details.doneButton.getVisibility());
        assertEquals(meshId, fresh.meshId);
        // the row, the fresh device's now, stays
        assertEquals("@ST3C4D", CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(paired.serverId)).join().broadcastName);
    }

    /**
     * Replace by QR code: the scanned device, not yet on the network, is chosen (the screen asks
     * first) and takes the old one's place as a found one does.
     */
    @Test
    public void replaceByQrCode() {
        rule.login();
        SimDevice old = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.ThermostatGen3, "@ST1A2B");
        rule.download();
        rule.connectBridge();
        rule.mesh.devices.remove(old);
        // A fixed UUID, so the QR row on the cloud can point at the same device the mesh holds.
        UUID uuid = UUID.fromString("00001d00-3c4d-4a00-8000-00805f9b34fb");
        SimDevice fresh = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@ST-3C4", uuid));
        StandIns.cloud.addQrDevice("ABCDEF0123456789", uuid.toString(), "00:11:22:33:44:77");
        // Camera permission is granted up front so the QR menu item can start the scan screen.
        shadowOf(rule.application).grantPermissions(Manifest.permission.CAMERA);

        Intent intent = new Intent(rule.application, ReplaceActivity.class);
        intent.putExtra("replace_dev_id", DeviceScreens.row(old).serverId);
        ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
        AppRule.idle();
        shadowOf(replace).getOptionsMenu().performIdentifierAction(R.id.qr_code, 0);
        // The menu action starts the scan for a result. Robolectric only records that intent, so
        // the scan screen is built from it by hand.
        Intent scanning = shadowOf(replace).peekNextStartedActivityForResult().intent;
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanning).setup().get();
        // The code the cloud knows is fed straight into the scanner's callback.
        scan.barcodeCallback.barcodeResult(new BarcodeResult(new Result("ABCDEF0123456789", null, null, BarcodeFormat.QR_CODE), null));
        await("scanned", scan::isFinishing);
        // The scan's result intent is handed back to the replace screen as RESULT_OK, as the
        // platform does on return.
        shadowOf(replace).receiveResult(scanning, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        ReplaceSearchDeviceFragment search = (ReplaceSearchDeviceFragment) replace.currentFragment;
        await("found", () -> search.foundDevice != null);
        search.getView().findViewById(R.id.replace_button).performClick();
        // confirm answers the question the screen asks before taking a scanned device.
        DeviceScreens.confirm();
        ReplaceDetailsFragment details = (ReplaceDetailsFragment) replace.currentFragment;
        awaitLong("replaced", () -> details.job != null && details.job.state != Job.JobState.Processing);
        assertEquals(old.meshId, fresh.meshId);
        // The row reached through search.device must now carry the scanned device's broadcast
        // name.
        assertEquals("@ST-3C4", CompletableFuture.supplyAsync(() -> Device.getDatabase().getDeviceById(search.device.serverId)).join().broadcastName);
    }
}
