package no.elletor.led.ui.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import app.db.entity.Device;

import com.sgas.leddimapp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;

import no.elletor.led.ui.AccountJobsTest;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;
import sim.ota.OtaDevice;

/**
 * Firmware update: the sync downloads the dimmer firmware the cloud lists; the settings' firmware
 * row lists the dimmer nearby, and its screen updates the device over the air.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirmwareUpdateTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own AppRule with its
     * own login, devices and sync.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /** An image: the CS key block (build id 7), then the application, which starts with its version. */
    static byte[] image(String version) {
        // updateScreen checks the downloaded file against this same length, CS_BLOCK_LENGTH + 100,
        // so the two places must stay in step.
        byte[] image = new byte[OtaDevice.CS_BLOCK_LENGTH + 100];
        // Byte 0 is 7, the same value dimmer() puts in byte 0 of the device's CS block. Every
        // other byte of the key block stays zero.
        image[0] = 7;
        byte[] text = version.getBytes(StandardCharsets.UTF_8);
        // For "2.0" this copies three UTF-8 bytes to offset CS_BLOCK_LENGTH. The last 97 bytes
        // stay zero.
        System.arraycopy(text, 0, image, OtaDevice.CS_BLOCK_LENGTH, text.length);
        return image;
    }

    /** After the sync, the dimmer found nearby opens its update screen, version 2.0 to install. */
    OTADeviceActivity updateScreen(OtaDevice device) {
        HomeActivity home = rule.login();
        rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        StandIns.cloud.addFirmware(Device.DeviceType.Dimmer.getValue(), "D1", "2.0", image("2.0"));
        rule.download();
        // The path is built from the same type, "D1" and "2.0" handed to addFirmware, so it names
        // the file the sync writes.
        File file = new File(AppState.gatewayNetworkManager.buildOtaPath(Device.DeviceType.Dimmer, "D1", "2.0"));
        // The check is for the exact length, so a file that is still partly written does not count
        // as downloaded.
        await("firmware file", () -> file.length() == OtaDevice.CS_BLOCK_LENGTH + 100);

        // The Bluetooth device is given the same name as the dimmer added above, so the scan
        // result matches that dimmer.
        BluetoothDevice bluetooth = device.install();
        shadowOf(bluetooth).setName("@MD1A2B");
        SettingActivity settings = AccountJobsTest.settings(home);
        AccountJobsTest.row(settings, SettingActivity.FIRMWARE_UPDATE);
        OTAActivity ota = AccountJobsTest.open(settings, OTAActivity.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scan callbacks exist only after OTAActivity has started its LE scan. A result fed in
        // before that would reach no callback.
        await("scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        byte[] advert = {3, 0x03, (byte) 0xF1, (byte) 0xFE};
        // The same advertisement, with an RSSI of -50, goes to every registered callback.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(bluetooth, -50, advert);
        }
        await("listed", () -> ota.devices.size() == 1);
        assertEquals(ota.getString(R.string.ota_latest_firmware_format, "2.0"), ota.firmwareVersionTextView.getText().toString());
        RecyclerView list = ota.mScanListView;
        // The list is measured and laid out at 480 by 800 so that row 0 is bound. Without a
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return AccountJobsTest.open(ota, OTADeviceActivity.class);
    }

    static OtaDevice dimmer() {
        byte[] csBlock = new byte[OtaDevice.CS_BLOCK_LENGTH];
        csBlock[0] = 7;
        for (int i = 2; i < csBlock.length; i++) {
            csBlock[i] = (byte) (0x30 + i);
        }
        // Byte 0 holds build id 7, byte 1 stays 0, and each later byte is 0x30 + i, so index 2
        // holds 0x32. The device starts at version "1.0".
        return new OtaDevice("00:02:5B:00:15:10", csBlock, "1.0");
    }

    @Test
    public void dimmerTakesTheDownloadedFirmware() {
        OtaDevice device = dimmer();
        OTADeviceActivity screen = updateScreen(device);
        screen.findViewById(R.id.start_download).performClick();
        // The completion dialog is the sign that the transfer has ended.
        await("completed", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(100, screen.mProgressBar.getProgress());
        assertEquals("2.0", device.getVersion());
        // Confirming the dialog closes the screen once idle has run the posted work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertTrue(screen.isFinishing());
    }

    /** A chunk the device fails to write ends the transfer: no completion, the old version stays. */
    @Test
    public void failedTransferDoesNotComplete() {
        OtaDevice device = dimmer();
        // failChunk(3) makes the simulated device refuse that chunk, so the transfer stops
        // partway.
        device.failChunk(3);
        OTADeviceActivity screen = updateScreen(device);
        screen.findViewById(R.id.start_download).performClick();
        // The test waits for some progress so the failure comes after the transfer has begun. idle
        // then drains whatever work is left.
        await("transfer started", () -> screen.mProgressBar.getProgress() > 0);
        AppRule.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(screen.mProgressBar.getProgress() == 100);
        assertEquals("1.0", device.getVersion());
        // The failure is reported only by a toast with the write-to-target message.
        assertEquals(screen.getString(R.string.error_message_id_write_to_target), ShadowToast.getTextOfLatestToast());
    }
}
