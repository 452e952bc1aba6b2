/*
 * Builds the device side of a Bluetooth LE mesh on Robolectric's shadows and installs it as the
 * library's bearer. Frames the library writes through writeData are checked against the bridge
 * key, each device's network key or the MASP key, then decrypted or unmasked and handed to the
 * matching SimDevice. Device replies from sendMcp, sendGen1 and sendMasp are encrypted or masked,
 * given an 8-byte MAC and TTL 3, and sent back through sendPacket, and also as notifications on
 * the app's GATT connections to the bridge.
 */
package sim.mesh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calterex.internal.mesh_le.BearerManager;
import com.calterex.internal.mesh_le.BearerThread;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.ConnectionListener;
import com.calterex.internal.mesh_le.DataCallback;
import com.calterex.internal.mesh_le.DeviceAddress;
import com.calterex.internal.mesh_le.MaspAssociationManager;
import com.calterex.internal.mesh_le.McpCipher;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.robolectric.Shadows;

/**
 * Stand-in for the radio side of the mesh: the bridge the app connects to over Bluetooth LE and
 * the mesh devices (lights, plugs, thermostats, buttons, PIR sensors) behind it, which this
 * machine does not have. It is installed as the library's bearer (BearerManager.currentBearer)
 * before MeshService starts, so every command still goes through the app's own library, packet
 * building, encryption and MAC code; the packets it is handed are the ones that would go out
 * over GATT, and its replies come back in as received GATT notifications would.
 *
 * The device side follows the protocol the library implements: MTL frames are payload, 8-byte
 * MAC and TTL; MCP payloads are encrypted with the network key, MASP payloads are masked and
 * signed with the MASP key. The devices are {@link SimDevice}s. Gen1 devices sit behind the
 * bridge, which knows the network key (joinNetwork) and answers for them at 0x8001; a gateway's
 * bridge in the same mesh hears their frames as well.
 *
 * The app also holds its own GATT connection to the bridge: through Robolectric's Bluetooth
 * shadows the bridge offers service 0xFEF1 with characteristics 8003/8004, and every frame the
 * devices send is also notified there (the first 20 bytes on 8003, the rest on 8004).
 */
public class SimMeshBearer extends BearerThread {

    public final String bridgeAddress;
    public final List<SimDevice> devices = new CopyOnWriteArrayList<>();
    public final List<String> connected = new CopyOnWriteArrayList<>();
    public final AtomicInteger messageCounter = new AtomicInteger(0x100);
    public Handler handler;
    public DataCallback scanListener;
    public boolean scanning;
    public boolean notifications = true;
    public volatile boolean running = true;
    /** The network key the bridge was given, for the Gen1 devices behind it. */
    public byte[] bridgeKey;
    /** The gateway's own bridge in the mesh (GatewayServer.joinMesh): it hears the Gen1 devices' frames too. */
    public volatile Consumer<byte[]> gateway;

    public SimMeshBearer(String bridgeAddress) {
        super("SimMeshBearer");
        this.bridgeAddress = bridgeAddress;
    }

    /**
     * Starts the stand-in and installs it as the library's bearer; BearerManager.init keeps a
     * running bearer of type BLE.
     */
    public static SimMeshBearer install(String bridgeAddress) {
        SimMeshBearer bearer = new SimMeshBearer(bridgeAddress);
        bearer.start();
        bearer.handler = new Handler(bearer.getLooper());
        BearerManager.currentBearer = bearer;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bridgeAddress);
        Shadows.shadowOf(device).setGattConnectionInterceptor(gatt -> bearer.serveGatt(gatt));
        return bearer;
    }

    /** The bridge joins the network of that pass phrase, as the app sets it. */
    public void joinNetwork(String passPhrase) {
        bridgeKey = storedKey(passPhrase, "\0MCP");
    }

    /** The app connected to the bridge over GATT: offer the mesh service and report the link. */
    public void serveGatt(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fef1-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{ACK_UUID, FRAGMENT_UUID}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
        Shadows.shadowOf(gatt).addDiscoverableService(service);
        handler.post(() -> Shadows.shadowOf(gatt).notifyConnection(bridgeAddress));
    }

    public static final UUID ACK_UUID = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
    public static final UUID FRAGMENT_UUID = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");

    /** A frame as notified on the app's own GATT connections to the bridge. */
    public void notifyAppGatt(byte[] frame) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bridgeAddress);
        for (BluetoothGatt gatt : Shadows.shadowOf(device).getBluetoothGatts()) {
            BluetoothGattCallback callback = Shadows.shadowOf(gatt).getGattCallback();
            if (callback == null || !Shadows.shadowOf(gatt).isConnected()) {
                continue;
            }
            if (frame.length > 20) {
                notify(callback, gatt, ACK_UUID, Arrays.copyOfRange(frame, 0, 20));
                notify(callback, gatt, FRAGMENT_UUID, Arrays.copyOfRange(frame, 20, frame.length));
            } else {
                notify(callback, gatt, FRAGMENT_UUID, frame);
            }
        }
    }

    private static void notify(BluetoothGattCallback callback, BluetoothGatt gatt, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(value);
        callback.onCharacteristicChanged(gatt, c);
    }

    public SimDevice addDevice(SimDevice device) {
        device.bearer = this;
        devices.add(device);
        return device;
    }

    public SimDevice findDevice(int meshId) {
        for (SimDevice device : devices) {
            if (device.meshId == meshId) {
                return device;
            }
        }
        return null;
    }

    // --- the radio, as seen by the library ---

    @Override
    public BearerManager.BearerType getBearerType() {
        return BearerManager.BearerType.BLE;
    }

    @Override
    public void shutdown() {
        running = false;
        connected.clear();
        quit();
    }

    @Override
    public void setListener(DataCallback callback) {
        scanListener = callback;
    }

    /** The bridge connects: the app's handler gets message 1 as from the LE bearer. */
    @Override
    public void setDevice(DeviceAddress device) {
        final String address = device.getAddress();
        handler.post(() -> {
            if (!connected.contains(address)) {
                connected.add(address);
            }
            Bundle b = new Bundle();
            b.putString("_ Device Address", address);
            b.putInt("_Number bridges connected", connected.size());
            postToApp(1, b);
        });
    }

    /** Disconnects the bridge with that address (message 2). */
    @Override
    public void setDeviceAddress(final String address) {
        handler.post(() -> {
            if (connected.remove(address)) {
                Bundle b = new Bundle();
                b.putString("_ Device Address", address);
                b.putInt("_Number bridges connected", connected.size());
                postToApp(2, b);
            }
        });
    }

    /** Disconnects every bridge. */
    @Override
    public void connect() {
        for (String address : new ArrayList<>(connected)) {
            setDeviceAddress(address);
        }
    }

    @Override
    public ArrayList<String> getDeviceList() {
        return new ArrayList<>(connected);
    }

    @Override
    public boolean isConnected() {
        return !connected.isEmpty();
    }

    /** A packet the library sends: payload || MAC(8) || TTL, delivered to the devices in range. */
    @Override
    public void writeData(final byte[] data) {
        if (connected.isEmpty()) {
            return;
        }
        handler.post(() -> deliver(data));
    }

    /** Mesh packets seen in adverts go to the receive path like notified ones. */
    @Override
    public void writeDataAt(byte[] data, int rssi) {
        sendPacket(new Packet(Packet.PacketType.MTL, data, rssi));
    }

    @Override
    public boolean requestAccess(boolean scan) {
        scanning = scan;
        if (scan) {
            handler.post(this::advertiseBridge);
        }
        return scanning;
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
    }

    @Override
    public void setTxPower(int maxConnections) {
    }

    @Override
    public void setScanning(boolean notify) {
        notifications = notify;
    }

    @Override
    public void setAdvertising(boolean advertising) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void stopBearer() {
        scanning = false;
    }

    // --- radio helpers used by the devices ---

    /** The bridge's connectable advert (service list with 0xFEF1) to the library's scan listener. */
    public void advertiseBridge() {
        if (scanListener == null) {
            return;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bridgeAddress);
        byte[] record = new byte[]{3, 3, (byte) 0xF1, (byte) 0xFE, 0};
        scanListener.onData(new DeviceAddress(device), -50, record);
    }

    /**
     * An advert as the app's own Bluetooth LE scan receives it (through Robolectric's scanner): the
     * short name, then the bytes DF 09 and a flags byte four on, whose bit 0 marks a device in the
     * network (one the app may use as its bridge) against a new one.
     */
    public static void advertiseToApp(String address, String name, boolean associated) {
        byte[] text = name.getBytes();
        byte[] record = new byte[text.length + 2 + 7];
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        byte[] flags = {6, (byte) 0xFF, (byte) 0xDF, 0x09, 0, 0, (byte) (associated ? 1 : 0)};
        System.arraycopy(flags, 0, record, text.length + 2, flags.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ScanCallback callback : Shadows.shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime()));
        }
    }

    public void postToApp(int what, Bundle data) {
        Handler app = BearerManager.handlerRef == null ? null : BearerManager.handlerRef.get();
        if (app != null) {
            Message m = Message.obtain(app, what);
            m.setData(data);
            m.sendToTarget();
        }
    }

    public void deliver(byte[] frame) {
        if (frame.length < 10) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(frame, 0, frame.length - 9);
        byte[] mac = Arrays.copyOfRange(frame, frame.length - 9, frame.length - 1);
        if (bridgeKey != null && Arrays.equals(mac, mac(bridgeKey, zeroNonce(), payload))) {
            byte[] plain = cipher(payload, bridgeKey, false);
            if (ByteUtils.readInt(plain, 5, 2, true) == GEN1_ADDRESS && (plain[7] & 0xFF) == 0x73) {
                for (SimDevice device : devices) {
                    if (device.kind == SimDevice.Kind.GEN1) {
                        device.onGen1(Arrays.copyOfRange(plain, 8, plain.length));
                    }
                }
                return;
            }
        }
        for (SimDevice device : devices) {
            if (device.netKey != null && Arrays.equals(mac, mac(device.netKey, zeroNonce(), payload))) {
                byte[] plain = cipher(payload, device.netKey, false);
                int dst = ByteUtils.readInt(plain, 5, 2, true);
                if (device.addressedBy(dst)) {
                    device.onMcp(plain);
                }
            } else if (Arrays.equals(mac, mac(maspKey(), zeroNonce(), payload))) {
                byte[] plain = payload.clone();
                mask(plain);
                device.onMasp(plain);
            }
        }
    }

    /** The address the Gen1 devices behind the bridge are reached at. */
    public static final int GEN1_ADDRESS = 0x8001;

    /** MCP from a device: header, opcode and parameters, encrypted with its network key. */
    public void sendMcp(SimDevice from, int dst, byte[] opcodeAndParams) {
        sendMcp(from.meshId, from.netKey, dst, opcodeAndParams);
    }

    /** A Gen1 frame from a device behind the bridge: MCP datagram 0x73 from 0x8001. */
    public void sendGen1(byte[] frame) {
        Consumer<byte[]> g = gateway;
        if (g != null) {
            g.accept(frame);
        }
        if (bridgeKey == null) {
            return; // the app's bridge is in no network: nothing reaches the app through it
        }
        byte[] datagram = new byte[frame.length + 1];
        datagram[0] = 0x73;
        System.arraycopy(frame, 0, datagram, 1, frame.length);
        sendMcp(GEN1_ADDRESS, bridgeKey, 0x8000, datagram);
    }

    public void sendMcp(int src, byte[] key, int dst, byte[] opcodeAndParams) {
        byte[] plain = new byte[7 + opcodeAndParams.length];
        ByteUtils.writeInt(messageCounter.incrementAndGet() & 0xFFFFFF, plain, 0, 3, true);
        ByteUtils.writeInt(src, plain, 3, 2, true);
        ByteUtils.writeInt(dst, plain, 5, 2, true);
        System.arraycopy(opcodeAndParams, 0, plain, 7, opcodeAndParams.length);
        byte[] payload = cipher(plain, key, true);
        sendFrame(payload, mac(key, zeroNonce(), payload));
    }

    /** MASP from a device, masked and signed with the MASP key. */
    public void sendMasp(byte[] plain) {
        byte[] payload = plain.clone();
        mask(payload);
        sendFrame(payload, mac(maspKey(), zeroNonce(), payload));
    }

    public void sendFrame(byte[] payload, byte[] mac) {
        if (!running) {
            return;
        }
        byte[] frame = new byte[payload.length + 9];
        System.arraycopy(payload, 0, frame, 0, payload.length);
        System.arraycopy(mac, 0, frame, payload.length, 8);
        frame[frame.length - 1] = 3;
        sendPacket(new Packet(Packet.PacketType.MTL, frame, -50));
        notifyAppGatt(frame);
    }

    public static byte[] cipher(byte[] payload, byte[] key, boolean encrypt) {
        try {
            return encrypt ? McpCipher.encrypt(payload, key) : McpCipher.decrypt(payload, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void mask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MaspAssociationManager.maskKey[Math.min(i, MaspAssociationManager.maskKey.length - 1)];
        }
    }

    public static byte[] zeroNonce() {
        return new byte[8];
    }

    /** The key the library derives for MASP ("" with the MASP salt), as stored byte-reversed. */
    public static byte[] maspKey() {
        return storedKey("", "\0MASP");
    }

    /** A key as the library stores it for a pass phrase and salt. */
    public static byte[] storedKey(String passPhrase, String salt) {
        byte[] key = MeshSecurity.deriveKey(passPhrase, salt);
        ByteUtils.reverse(key);
        return key;
    }

    public static byte[] mac(byte[] key, byte[] nonce, byte[] payload) {
        byte[] input = new byte[payload.length + 8];
        System.arraycopy(nonce, 0, input, 0, 8);
        System.arraycopy(payload, 0, input, 8, payload.length);
        try {
            return MeshSecurity.hmacTruncate(input, key, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
