/*
 * Drives pairing end to end against a simulated mesh and cloud. Each test logs in, connects the
 * bridge, adds a SimDevice and walks PairingActivity from step 2 (scan and found) to step 3
 * (naming and save). Progress is followed through the activity's current fragment, its view
 * model's jobs and the next started intent. Results are checked in the local DAOs, the cloud's
 * devices map and the simulated device's mesh id. gatewayBack restores the shared gateway LAN flag
 * after every test because one test clears it.
 */
package no.elletor.led.ui.device.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.DataModelManager;
import app.control.job.sync.DeviceTaskList;
import app.control.job.sync.Job;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import com.sgas.leddimapp.R;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.DeviceScreens;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;
import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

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
        // step idles first, so the fragment read is the one current after queued transactions.
        PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
        // Advertising only after step 2 exists lets its scan see the device.
        din.advertise();
        await("found", () -> step2.device != null);
        assertEquals(View.VISIBLE, step2.deviceInfoView.getVisibility());
        step2.pairButton.performClick();
        await("step 3", () -> step(pairing) instanceof PairingStep3Fragment);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        await("name hint", () -> step3.device != null && step3.saveButton.getVisibility() == View.VISIBLE);
        // A non-zero mesh id shows the association reached the simulated device, and the app's
        // copy must carry the same id.
        assertNotEquals(0, din.meshId);
        assertEquals(din.meshId, step3.device.meshId);

        // Tag "3" picks the DIN 1000 option that shows the countdown timer settings; the saved
        // type is asserted below as DIN1000CountdownGen3.
        step3.din1000TypeRg.findViewWithTag("3").performClick();
        assertEquals(View.VISIBLE, step3.dinCountdownTimerLayout.getVisibility());
        // The power test toggles the device, so the await compares against the state before the
        // click rather than a fixed value.
        boolean wasOn = din.power;
        step3.powerButton.performClick();
        await("power test", () -> din.power != wasOn);
        AppRule.idle(); // lets the click debouncer re-enable clicks
        // The name is given with surrounding spaces while the stored name is "Hall", so saving
        // trims it.
        step3.nameEditText.setText(" Hall ");
        step3.saveButton.performClick();
        // Save leads to group assignment with is_new_device set and the new row's server id under
        // device_id.
        await("group assignment", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        Intent next = shadowOf(pairing).getNextStartedActivity();
        assertEquals(AddDeviceToGroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_new_device", false));

        // Runs the lookup on the common pool and joins it, keeping the database read off the main
        // thread.
        Device row = CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getDeviceDao().findByMeshIdAndSectorId(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, din.meshId)).join();
        assertEquals("Hall", row.name);
        assertEquals(Device.DeviceType.DIN1000CountdownGen3, row.deviceType);
        assertEquals(Device.DeviceStatus.Paired, row.status);
        assertEquals(row.serverId, next.getLongExtra("device_id", -1));
        // The upload to the cloud is asynchronous, so the row is awaited by the device's uuid
        // before its name is compared.
        await("uploaded", () -> cloudRow(row.uuid) != null);
        assertEquals("Hall", cloudRow(row.uuid).get("name").getAsString());
    }

    /**
     * A Gen2 plug found by search is associated as every mesh device is, and its setup runs to
     * its end.
     */
    @Test
    public void pairGen2BySearch() {
        rule.login();
        rule.connectBridge();
        SimDevice plug = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.PLUG, "@MP7C3E", UUID.randomUUID()));
        // Built without an intent, so the flow starts directly at the pairing screen.
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
        plug.advertise();
        await("found", () -> step2.device != null);
        step2.pairButton.performClick();
        // The job the pair click started is captured once and polled until it leaves Created and
        // Processing.
        Job job = pairing.viewModel.deviceSelector;
        DeviceScreens.awaitLong("setup ended", () -> job.state != Job.JobState.Created && job.state != Job.JobState.Processing);
        // Any end state other than Completed fails, and the plug's mesh id must then match the
        // found device's.
        assertEquals(Job.JobState.Completed, job.state);
        assertEquals(step2.device.meshId, plug.meshId);
    }

    @After
    public void gatewayBack() {
        // pairThermostatFromHomeAlert sets this shared static to false, so it is restored after
        // every test to keep later tests seeing the gateway.
        StandIns.gateway.onLan = true;
    }

    /**
     * Home's new-device alert: a Gen3 thermostat is found and paired; its advanced settings
     * follow.
     */
    @Test
    public void pairThermostatFromHomeAlert() {
        // no gateway on the LAN: a new one would take the alert (GatewayJobsTest)
        StandIns.gateway.onLan = false;
        // login returns the home screen, whose new-device alert shows once the advertising
        // thermostat is seen.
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
        // Advertised again after step 2 is built, so that step's own scan has a sighting to find.
        thermostat.advertise();
        await("found", () -> step2.device != null);
        step2.pairButton.performClick();
        await("step 3", () -> step(pairing) instanceof PairingStep3Fragment);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        await("device", () -> step3.device != null);
        // For a thermostat, save leads to its advanced settings rather than to group assignment.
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
        // Removing the device from the mesh after it was found leaves the association without an
        // answer.
        rule.mesh.devices.remove(din);
        step2.pairButton.performClick();
        Job job = pairing.viewModel.deviceSelector;
        // Waits only until the job starts, then moves the main looper clock 1 s at a time, up to
        // 40 steps, twice the 20 retries of 1 s.
        await("started", () -> job.state != Job.JobState.Created);
        for (int i = 0; i < 40 && job.state == Job.JobState.Processing; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppRule.idle();
        }
        // Any state other than TimedOut fails here, including Processing after the 40 steps.
        assertEquals(Job.JobState.TimedOut, job.state);
        PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
        // With the association timed out, step 3 hides both the power button and its progress.
        assertEquals(View.GONE, step3.powerButton.getVisibility());
        assertEquals(View.GONE, step3.powerProgress.getVisibility());
        step3.saveButton.performClick();
        await("group assignment", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        long id = shadowOf(pairing).getNextStartedActivity().getLongExtra("device_id", -1);
        // Reads the pending task record by the device_id handed to the next screen.
        DeviceStatus status = CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getDevicePendingTaskDao().getPendingTaskByDeviceId(id)).join();
        // Masks pendingTasks with 0x10000, so the check passes whenever that bit is set, whatever
        // the other bits are.
        assertEquals(0x10000, status.pendingTasks & 0x10000);
        // The simulated device still has mesh id 0, so no association reached it.
        assertEquals(0, din.meshId);
    }

    /**
     * Manage devices' QR item opens the QR device list. Each scanned code is turned into the
     * device's uuid by the cloud and the device registered through the pairing steps; then both
     * are paired in turn from the list.
     */
    @Test
    public void pairByQrCode() {
        rule.login();
        rule.connectBridge();
        // Two fixed uuids let each QR code map to a known device, and their characters 8 to 11
        // differ, so the derived names are distinct.
        String[] uuids = {"00001b00-5e6f-4a00-8000-00805f9b34fb", "00001b00-7a1c-4a00-8000-00805f9b34fb"};
        SimDevice[] dins = new SimDevice[uuids.length];
        // Granting camera permission up front lets the scan screen start without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        shadowOf(manage).clickMenuItem(R.id.qr_code);
        PairingWithQRCodeActivity list = Robolectric.buildActivity(PairingWithQRCodeActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        AppRule.idle();
        for (int i = 0; i < dins.length; i++) {
            dins[i] = rule.mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@SM" + uuids[i].substring(8, 12), UUID.fromString(uuids[i])));
            // Registers a cloud QR code for this device's uuid, ending in the loop index so the
            // two codes differ; the scanned text below ends in the same code.
            StandIns.cloud.addQrDevice("ABCDEF012345678" + i, uuids[i], "00:11:22:33:44:6" + i);
            if (i > 0) {
                shadowOf(list).clickMenuItem(R.id.qr_code); // the scanner opens by itself only on an empty list
            }
            ActivityController<QRCodeScanActivity> scan = Robolectric.buildActivity(QRCodeScanActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            // Feeds the scan straight into the activity's barcode callback; the await then waits
            // for the scan screen to finish before pairing.
            scan.get().barcodeCallback.barcodeResult(new BarcodeResult(new Result("https://example.com/d/ABCDEF012345678" + i, null, null, BarcodeFormat.QR_CODE), null));
            await("pairing", () -> scan.get().isFinishing());
            // Drives the scan screen through to destroy before the pairing screen is built for the
            // same code.
            scan.pause().stop().destroy();
            ActivityController<PairingActivity> controller = Robolectric.buildActivity(PairingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            PairingActivity pairing = controller.get();
            PairingStep2Fragment step2 = (PairingStep2Fragment) step(pairing);
            await("device", () -> step2.device != null);
            step2.pairButton.performClick();
            await("step 3", () -> step(pairing) instanceof PairingStep3Fragment);
            PairingStep3Fragment step3 = (PairingStep3Fragment) step(pairing);
            // A non-zero serverId shows the device was registered before it is named.
            await("registered", () -> step3.device != null && step3.device.serverId != 0);
            step3.nameEditText.setText("Stairs " + i);
            step3.saveButton.performClick();
            await("saved", () -> shadowOf(pairing).peekNextStartedActivity() != null);
            assertEquals(AddDeviceToGroupActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop().destroy();
            int listed = i + 1;
            // listed copies i + 1 because the lambda can capture only an effectively final
            // variable.
            await("listed", () -> list.devices.size() == listed);
        }

        // Selects both listed devices, then asks to activate them all.
        list.findViewById(R.id.select_all_button).performClick();
        AppRule.idle();
        list.findViewById(R.id.activate_all_button).performClick();
        // The confirmation is taken only once no QR codes are pending and the latest dialog is no
        // longer the pairing progress dialog.
        await("pair all?", () -> list.pendingQrCodes.isEmpty() && ShadowDialog.getLatestDialog() != list.pairingController.progressDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        // Confirming starts the QR pairing screen from the list's next started intent; currentJob
        // is set once that screen has begun.
        QRPairingActivity qr = Robolectric.buildActivity(QRPairingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await("job", () -> qr.currentJob != null);
        AppRule.idle();
        // first holds the first device's job, so the later await can tell when the screen has
        // moved on to the second.
        DeviceTaskList first = qr.currentJob;
        rule.mesh.devices.remove(dins[1]); // out of reach until Retry
        qr.startButton.performClick();
        // The 90 s app-clock limit covers the failed attempts before the retry button shows.
        DeviceScreens.awaitLong("retry offered", () -> qr.retryButton.getVisibility() == View.VISIBLE);
        // The device is back on the mesh before Retry is clicked, so the retried job can reach it.
        rule.mesh.devices.add(dins[1]);
        qr.retryButton.performClick();
        // association and pairing of each device in turn (its further settings follow in the same job)
        Predicate<DeviceTaskList> paired = job -> job.jobs.stream().anyMatch(e -> e.name.equals("Pairing") && e.state == Job.JobState.Completed);
        // Needs both a new current job and its Pairing step done; first is checked afterwards to
        // show the first device also paired.
        DeviceScreens.awaitLong("second device paired", () -> qr.currentJob != first && paired.test(qr.currentJob));
        assertTrue(paired.test(first));
        for (SimDevice din : dins) {
            // Each device's mesh id must differ from both 0 and 0xFFFF.
            assertTrue(din.meshId != 0 && din.meshId != 0xFFFF);
        }
    }

    /**
     * A scanned code the cloud doesn't know: the scan screen names it as unknown and stays.
     */
    @Test
    public void unknownQrCode() {
        rule.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        // This raw text is not registered on the cloud, so the scan screen answers with an error
        // dialog.
        scan.barcodeCallback.barcodeResult(new BarcodeResult(new Result("0123456789ABCDEF", null, null, BarcodeFormat.QR_CODE), null));
        await("error", () -> ShadowDialog.getLatestDialog() != null);
        // The message must be error_code_unknown formatted with the scanned text, and no activity
        // may start, so the scan screen stays open.
        assertEquals(scan.getString(R.string.error_code_unknown, "0123456789ABCDEF"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    static Fragment step(PairingActivity pairing) {
        // Idles before reading so pending fragment transactions have run and the current step is
        // returned.
        AppRule.idle();
        return pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Looks the row up directly by uuid as the devices map key, returning null while that map
     * doesn't exist yet; unlike DeviceScreens.cloudRow, it returns the stored object rather than a
     * copy.
     */
    static JsonObject cloudRow(String uuid) {
        synchronized (StandIns.cloud) {
            Map<String, JsonObject> devices = StandIns.cloud.rows.get("devices");
            return devices == null ? null : devices.get(uuid);
        }
    }
}
