/*
 * Runs OtaUpdateManager against an OtaDevice from sim.ota. The Updater listener answers each
 * manager callback by calling the next manager step, so one connect followed by draining the main
 * looper carries the whole chain: reading CS block entries, enabling OTA mode, setting transfer
 * control and sending the image in chunks. The manager is a static singleton that setUp
 * initializes before each test. The Updater records states, progress, message values and versions
 * for the assertions. The last test exercises CsKeyXmlParser on its own.
 */
package com.calterex.uenergy.ota.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.sgas.leddimapp.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sim.ota.OtaDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtaUpdateManagerTest {

  private final Updater updater = new Updater();
  private OtaDevice device;
  private BluetoothDevice bluetoothDevice;
  private byte[] deviceKeys;

  @Before
  public void setUp() {
    // Byte 0 is set to 7, the same value the image's byte 0 gets later. Bytes from index 2 on get
    // distinct values 0x30 + i, so index 2 holds 0x32, and that tail is kept in deviceKeys.
    byte[] csBlock = new byte[OtaDevice.CS_BLOCK_LENGTH];
    csBlock[0] = 7; // build id
    for (int i = 2; i < csBlock.length; i++) csBlock[i] = (byte) (0x30 + i);
    deviceKeys = Arrays.copyOfRange(csBlock, 2, csBlock.length);
    device = new OtaDevice("00:02:5B:00:15:10", csBlock, "1.0");
    // install returns the BluetoothDevice the manager connects to in each test.
    bluetoothDevice = device.install();
    OtaUpdateManager.initialize(RuntimeEnvironment.getApplication());
  }

  @Test
  public void smallImageIsTransferredAndTheDeviceRestartsWithItsVersion() {
    OtaUpdateManager.getInstance().connect(bluetoothDevice, updater);
    // Runs every callback posted to the main looper; the whole transfer happens inside this call,
    // so the assertions after it see the final state.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(updater.states.contains(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE));
    assertEquals(100, (int) updater.progress.get(updater.progress.size() - 1));
    assertTrue(updater.messages.isEmpty());
    // The new version comes from the bytes "2.0" that the Updater wrote right after the CS block
    // in the image.
    assertEquals("2.0", device.getVersion());
    assertEquals("2.0", updater.versions.get(updater.versions.size() - 1));
    // the image carried the device's own keys, merged in by the manager
    assertArrayEquals(deviceKeys, Arrays.copyOfRange(device.getCsBlock(), 2, OtaDevice.CS_BLOCK_LENGTH));
  }

  @Test
  public void failedChunkWriteEndsTheTransferWithAWriteError() {
    // Makes the device fail a chunk write before the transfer starts, so the manager reports
    // through onOtaMessageUpdate and never reaches transfer complete; the version stays at 1.0.
    device.failChunk(2);
    OtaUpdateManager.getInstance().connect(bluetoothDevice, updater);
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(updater.messages.contains(7));
    assertFalse(updater.states.contains(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE));
    assertEquals("1.0", device.getVersion());
  }

  @Test
  public void cskeyDatabaseReadsTheMatchingBlockAfterAnUnnumberedOne() throws Exception {
    String xml = "<PSKEY_DATABASE><PSKEYS NAME=\"old\"><PSKEY NAME=\"BDADDR\" ID=\"1\" OFFSET=\"1\" LENGTH=\"3\"/></PSKEYS>"
        + "<PSKEYS BUILD_ID=\"7\"><PSKEY NAME=\"BDADDR\" ID=\"1\" OFFSET=\"1\" LENGTH=\"3\"/>"
        + "<PSKEY NAME=\"CRYSTAL_FTRIM\" ID=\"2\" OFFSET=\"4\" LENGTH=\"1\"/></PSKEYS></PSKEY_DATABASE>";
    // The first PSKEYS block has no BUILD_ID and one key. Only the block with BUILD_ID 7 is read,
    // so two keys come back, not three.
    List<CskeyItem> keys = new CsKeyXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 7);

    assertEquals(2, keys.size());
    assertEquals("CRYSTAL_FTRIM", keys.get(1).name);
  }

  /** Drives the update as OTADeviceActivity does. */
  private static class Updater implements IOtaMessageListener {
    final List<State.OtaState> states = new ArrayList<>();
    final List<Integer> progress = new ArrayList<>();
    final List<Integer> messages = new ArrayList<>();
    final List<String> versions = new ArrayList<>();

    private OtaUpdateManager manager() {
      return OtaUpdateManager.getInstance();
    }

    @Override public void onCsBlockData(byte[] data) {
      State.ReadCsBlockState block = State.getReadCsBlockState();
      try {
        // The first read gives the build id. The key list is parsed here, before any key block
        // arrives, because the other branch looks keys up in it.
        if (block == State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID) {
          manager().setCskeyList((ArrayList<CskeyItem>) new CsKeyXmlParser().parse(
              RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.cskey_db), 0));
        } else {
          for (CskeyItem key : manager().getCskeyList()) {
            // Only keys whose id matches the current read state are merged; data must fit in the
            // new item's value array or arraycopy throws.
            if (key.id != block.valueOf()) continue;
            CskeyItem merged = new CskeyItem(key.name, key.id, key.offset, key.length);
            System.arraycopy(data, 0, merged.value, 0, data.length);
            manager().addMergedCskeyItem(merged);
          }
        }
      } catch (Exception e) {
        // Turns checked parser exceptions into an assertion failure.
        throw new AssertionError(e);
      }
      // The state is advanced before the next read so that readNextCsBlock asks for the following
      // entry.
      manager().setNextReadCsBlockState();
      manager().readNextCsBlock();
    }

    /**
     * Enables OTA mode whatever isEnabled reports.
     */
    @Override public void onOtauEnabled(boolean isEnabled) { manager().enableOTAMode(); }

    @Override public void onOtauStarted() {
      manager().setApplicationOnChip(1);
      manager().setTransferControlInProgress();
    }

    @Override public void onOtaStateUpdate(State.OtaState state) {
      states.add(state);
      if (state == State.OtaState.STATE_OTA_SET_TRANSFER_CTRL) {
        // The image is CS_BLOCK_LENGTH + 100 bytes. Byte 0 is 7 to match the device's build id
        // byte, and "2.0" starts at offset CS_BLOCK_LENGTH.
        byte[] image = new byte[OtaDevice.CS_BLOCK_LENGTH + 100];
        image[0] = 7;
        byte[] version = "2.0".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(version, 0, image, OtaDevice.CS_BLOCK_LENGTH, version.length);
        // Sending starts only when setImageData returns true.
        if (manager().setImageData(image, null, 0, null, null)) manager().sendNextImageChunk();
      }
    }

    @Override public void onOtaProgressUpdate(int percentage, int size, int sent) { progress.add(percentage); }
    @Override public void onOtaMessageUpdate(int value) { messages.add(value); }
    @Override public void onSoftwareVersionUpdate(String softwareVersion) { versions.add(softwareVersion); }
    /**
     * The remaining callbacks are not needed to drive the chain.
     */
    @Override public void onConnectionStateUpdate(int newState) {}
    @Override public void onBondStateUpdate(int newState) {}
    @Override public void onBootloaderVersionUpdate(String version) {}
    @Override public void onCsrOtaVersionUpdate(String version) {}
    @Override public void onOtaTransferControlStatus(short status) {}
    @Override public void onApplicationVersionUpdate(String version) {}
    @Override public void onIdentityRootUpdate(String key) {}
    @Override public void onEncryptionRootUpdate(String key) {}
    @Override public void onBtAddressUpdate(String address) {}
    @Override public void onCrystalTrimUpdate(int trim) {}
  }
}
