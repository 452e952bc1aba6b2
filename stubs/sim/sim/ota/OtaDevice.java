/*
 * Stand-in for a light's over-the-air update side, at the GATT level: what a real device's
 * application and bootloader answer over Bluetooth, put behind Robolectric's Bluetooth shadows
 * (a connection interceptor on the device's ShadowBluetoothDevice wraps each new BluetoothGatt's
 * callback). It stands for the device hardware, which this machine lacks; the app's own
 * BtSmartService and OtaUpdateManager talk to it unchanged.
 *
 * Application mode offers the OTA application service (CS block reads: a write of
 * [offset lo, offset hi, byte count] is answered by a data transfer notification with those bytes
 * of the CS key block; a write of 0 to the current application restarts into the bootloader), the
 * mesh service, the GATT service and the device information service (software revision = the
 * version). Bootloader mode offers the bootloader service: transfer control 2 starts an image, data
 * transfer writes append to it, transfer control 4 ends it; the device then installs it and
 * restarts into application mode. An image is the CS key block (word 0 the build id, the keys as
 * in cskey_db) followed by the application, whose first bytes up to a 0 are its version.
 */
package sim.ota;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Pretends to be a connected Bluetooth device. install() routes connections to the address here,
 * and onNewGattConnection wraps the app's callback in DeviceSide, publishes the services for the
 * current mode and posts the connection on the main looper, so the app only hears of it once that
 * looper runs. Each characteristic write is acted on before the app's onCharacteristicWrite is
 * called, so a restart or notification is already posted when the app reacts. The CS block offset
 * is counted in two-byte words: a write of [3, 0, 4] returns bytes 6 to 9. A restart only posts a
 * disconnection on the link last connected, so the app must reconnect to see the new mode. After
 * failChunk(n), the nth data write of an image reports GATT_FAILURE and is not appended, though
 * the transfer goes on and can still be installed.
 */
public class OtaDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public static final int CS_BLOCK_LENGTH = 42;

    private static final String BASE = "-d102-11e1-9b23-00025b00a5a5";
    private static final UUID APPLICATION_SERVICE = UUID.fromString("00001016" + BASE);
    private static final UUID BOOTLOADER_SERVICE = UUID.fromString("00001010" + BASE);
    private static final UUID VERSION = UUID.fromString("00001011" + BASE);
    private static final UUID CURRENT_APP = UUID.fromString("00001013" + BASE);
    private static final UUID DATA_TRANSFER = UUID.fromString("00001014" + BASE);
    private static final UUID TRANSFER_CONTROL = UUID.fromString("00001015" + BASE);
    private static final UUID READ_CS_BLOCK = UUID.fromString("00001018" + BASE);
    private static final UUID MESH_SERVICE = sig(0xfef1);
    private static final UUID GATT_SERVICE = sig(0x1801);
    private static final UUID SERVICE_CHANGED = sig(0x2a05);
    private static final UUID DEVICE_INFORMATION = sig(0x180a);
    private static final UUID SOFTWARE_REVISION = sig(0x2a28);
    private static final UUID CCC = sig(0x2902);

    private final String address;
    private final Handler air = new Handler(Looper.getMainLooper());
    private byte[] csBlock;
    private String version;
    private boolean bootloader;
    private ByteArrayOutputStream image;
    private int chunks;
    private int failingChunk = -1;
    private ShadowBluetoothGatt link;

    /** A device at this address with this CS key block (CS_BLOCK_LENGTH bytes) and version. */
    public OtaDevice(String address, byte[] csBlock, String version) {
        this.address = address;
        this.csBlock = csBlock.clone();
        this.version = version;
    }

    /** Makes the device reachable: the adapter is on and connections to the address come here. */
    public BluetoothDevice install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this);
        return device;
    }

    /** The image write of this chunk (counted from 1) fails. */
    public void failChunk(int chunk) {
        failingChunk = chunk;
    }

    public String getVersion() {
        return version;
    }

    public byte[] getCsBlock() {
        return csBlock.clone();
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        link = shadow;
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new DeviceSide(app, gatt));
        BluetoothGattService[] services = bootloader
                ? new BluetoothGattService[] {service(BOOTLOADER_SERVICE,
                        characteristic(VERSION, new byte[] {5}, false),
                        characteristic(CURRENT_APP, new byte[] {1}, false),
                        characteristic(DATA_TRANSFER, new byte[] {0}, true),
                        characteristic(TRANSFER_CONTROL, new byte[] {1}, true))}
                : new BluetoothGattService[] {service(APPLICATION_SERVICE,
                        characteristic(CURRENT_APP, new byte[] {1}, false),
                        characteristic(DATA_TRANSFER, new byte[] {0}, true),
                        characteristic(READ_CS_BLOCK, new byte[] {0}, false)),
                        service(MESH_SERVICE),
                        service(GATT_SERVICE, characteristic(SERVICE_CHANGED, new byte[] {0}, true)),
                        service(DEVICE_INFORMATION,
                                characteristic(SOFTWARE_REVISION, version.getBytes(StandardCharsets.UTF_8), false))};
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if (c.getDescriptor(CCC) != null) shadow.allowCharacteristicNotification(c);
            }
        }
        air.post(() -> shadow.notifyConnection(address));
    }

    /** The device side of each request: answers writes, then lets the app hear of them. */
    private class DeviceSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGatt gatt;

        DeviceSide(BluetoothGattCallback app, BluetoothGatt gatt) {
            this.app = app;
            this.gatt = gatt;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            UUID uuid = c.getUuid();
            if (uuid.equals(READ_CS_BLOCK)) {
                int offset = ((value[0] & 0xff) | (value[1] & 0xff) << 8) * 2;
                notifyApp(c.getService().getCharacteristic(DATA_TRANSFER),
                        Arrays.copyOfRange(csBlock, offset, offset + (value[2] & 0xff)));
            } else if (uuid.equals(CURRENT_APP) && !bootloader && value[0] == 0) {
                bootloader = true;
                restart();
            } else if (uuid.equals(TRANSFER_CONTROL) && value[0] == 2) {
                image = new ByteArrayOutputStream();
                chunks = 0;
            } else if (uuid.equals(DATA_TRANSFER) && image != null) {
                if (++chunks == failingChunk) status = BluetoothGatt.GATT_FAILURE;
                else image.write(value, 0, value.length);
            } else if (uuid.equals(TRANSFER_CONTROL) && value[0] == 4 && image != null) {
                install(image.toByteArray());
                restart();
            }
            app.onCharacteristicWrite(g, c, status);
        }

        private void notifyApp(BluetoothGattCharacteristic c, byte[] value) {
            air.post(() -> app.onCharacteristicChanged(gatt, c, value));
        }

        private void restart() {
            ShadowBluetoothGatt current = link;
            air.post(() -> current.notifyDisconnection(address));
        }
    }

    private void install(byte[] newImage) {
        image = null;
        if (newImage.length <= CS_BLOCK_LENGTH) return;
        csBlock = Arrays.copyOf(newImage, CS_BLOCK_LENGTH);
        int end = CS_BLOCK_LENGTH;
        while (end < newImage.length && newImage[end] != 0) end++;
        version = new String(newImage, CS_BLOCK_LENGTH, end - CS_BLOCK_LENGTH, StandardCharsets.UTF_8);
        bootloader = false;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) service.addCharacteristic(c);
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, byte[] value, boolean notifies) {
        int properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | (notifies ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notifies) {
            c.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        return c;
    }

    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
