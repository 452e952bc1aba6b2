/*
 * Android service that owns the library's mesh API thread and exposes it to bound clients through
 * LocalBinder and a static instance. onCreate builds the thread with this service's sensor value
 * parser and action payload provider; the other methods forward to that thread, so they need
 * onCreate to have run. Scan results pass through the mesh API first and then to any LE scan
 * callback the app set. The cloud fields only serve ensureCloudReady and their getters.
 */
package com.calterex.csrmesh2;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.calterex.internal.mesh_le.ActionPayloadProvider;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.DataCallback;
import com.calterex.internal.mesh_le.DeviceAddress;
import com.calterex.internal.mesh_le.MeshApiThread;
import com.calterex.internal.mesh_le.SensorValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The service the app binds to reach the mesh. Calls go to the mesh API thread of the bundled
 * library; results reach the handler given with setHandler as messages.
 */
public class MeshService extends Service {

    /**
     * The bearer the model API facades send through. Only Bluetooth can be selected.
     */
    public enum Bearer {
        BLUETOOTH,
        CLOUD
    }

    /**
     * Set in onCreate and cleared in onDestroy; null when no service is alive.
     */
    public static MeshService instance;

    public final IBinder binder = new LocalBinder();
    public MeshApiThread meshApi;
    /**
     * Starts as Bluetooth, and setBluetoothBearerEnabled only ever sets it to Bluetooth again.
     */
    public Bearer activeBearer = Bearer.BLUETOOTH;
    public BluetoothAdapter.LeScanCallback leScanCallback;

    // Cloud account of the REST bearer; nothing in the app configures it.
    public String tenantId;
    public String siteId;
    public String meshId;
    public String applicationCode;

    /**
     * Reads sensor values as pairs of a 2-byte type (little endian) and the value bytes of that
     * type, until fewer bytes than a whole pair are left.
     */
    public final SensorValueParser sensorValueParser = new SensorValueParser() {
        @Override
        public List<SensorValue> parseSensorValues(byte[] data, int offset) {
            List<SensorValue> values = new ArrayList<SensorValue>();
            // A pair needs at least the 2 type bytes; 0 or 1 leftover bytes end the loop.
            while (offset + 2 <= data.length) {
                int type = ByteUtils.readInt(data, offset, 2, true);
                // An unknown type aborts the whole parse with an exception, losing the values
                // already read.
                if (type >= SensorValue.SensorType.values().length) {
                    throw new IllegalArgumentException("Unknown sensor type " + type);
                }
                SensorValue value = new SensorValue(SensorValue.SensorType.values()[type]);
                // A truncated value ends parsing quietly and returns the values read so far.
                if (offset + 2 + value.getEncodedValueSize() > data.length) {
                    break;
                }
                value.setEncodedValue(ByteUtils.copyBytes(data, offset + 2, value.getEncodedValueSize(), false));
                values.add(value);
                // Example: bytes 01 00 12 34 at offset 0 give type 1 with size 2 and value 12 34,
                // and the new offset 4 ends the loop. Type 0 has size 0, so it only advances by 2.
                offset += 2 + value.getEncodedValueSize();
            }
            return values;
        }
    };

    public final ActionPayloadProvider actionPayloadProvider = new ActionPayloadProvider() {
        @Override
        public byte[] getPayloadFromAction(MeshAction action) {
            // The payload is whatever the action encodes itself as.
            return action.toBytes();
        }
    };

    /**
     * Scan results of the library go to the mesh API, and on to the app's scan callback.
     */
    public final DataCallback scanCallback = new DataCallback() {
        @Override
        public void onData(DeviceAddress device, int rssi, byte[] scanRecord) {
            // The mesh API always sees the record; the app's callback is optional and runs after
            // it.
            meshApi.processScanRecord(device, scanRecord, rssi);
            if (leScanCallback != null) {
                leScanCallback.onLeScan(device.getDevice(), rssi, scanRecord);
            }
        }
    };

    public class LocalBinder extends Binder {
        public MeshService getService() {
            return MeshService.this;
        }
    }

    public static MeshService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The API thread is given both hooks above, so sensor parsing and action encoding run
        // through this service's objects.
        meshApi = new MeshApiThread(this, sensorValueParser, actionPayloadProvider);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Only clears the static if it still points here, so a newer instance isn't lost.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void setHandler(Handler handler) {
        meshApi.setHandler(handler);
    }

    public Handler getHandler() {
        return MeshApiThread.getHandler(meshApi);
    }

    public void setLeScanCallback(BluetoothAdapter.LeScanCallback callback) {
        leScanCallback = callback;
        // The library's scan callback is set again on every call; passing null only stops
        // forwarding to the app.
        meshApi.setScanCallback(scanCallback);
    }

    /**
     * Starts the mesh API with the Bluetooth bearer; the handler gets message 6 once it is ready.
     *
     * @param scanMode the scan mode of the bearer's LE scans
     */
    public void setBluetoothBearerEnabled(int scanMode) {
        activeBearer = Bearer.BLUETOOTH;
        meshApi.configure(scanMode);
    }

    public void setBluetoothBearerEnabled() {
        setBluetoothBearerEnabled(0);
    }

    public Bearer getActiveBearer() {
        return activeBearer;
    }

    public void setControllerAddress(int address) {
        meshApi.setDeviceId(address);
    }

    public void setContinuousLeScanEnabled(boolean enabled) {
        meshApi.setScanEnabled(enabled);
    }

    public void setMeshListeningMode(boolean notifications, boolean scanning) {
        meshApi.configureMode(notifications, scanning);
    }

    public int getTTL() {
        return meshApi.getRetries();
    }

    public long getNextSequenceNo() {
        return meshApi.getLongAddress();
    }

    public void setNextSequenceNo(int sequenceNo) {
        meshApi.setLocalAddress(sequenceNo);
    }

    public void connectBridge(BluetoothDevice device) {
        meshApi.connect(new DeviceAddress(device));
    }

    public void disconnectBridge(String address) {
        meshApi.setDeviceName(address);
    }

    public void disconnectAllBridges() {
        meshApi.stopCore();
    }

    public ArrayList<String> getConnectedBridges() {
        return meshApi.getDevices();
    }

    public int associateDevice(int uuidHash, long authCode, boolean useAuthCode, int deviceId) {
        return meshApi.associate(uuidHash, authCode, useAuthCode, deviceId);
    }

    public void resetDevice(int deviceId, byte[] resetKey) {
        meshApi.resetDevice(deviceId, resetKey);
    }

    public void setNetworkPassPhrase(String passPhrase) {
        meshApi.setPassPhrase(passPhrase);
    }

    public void shutDown() {
        meshApi.shutdown();
    }

    public static int getDeviceHash31FromUuid(UUID uuid) {
        // Static, so a hash can be computed without a running service.
        return MeshApiThread.uuidToHash(uuid);
    }

    /**
     * Every cloud call needs the application code of the REST bearer.
     */
    public void ensureCloudReady() {
        // Only the application code is checked; the other cloud fields may still be null after
        // this passes.
        if (applicationCode == null) {
            throw new IllegalStateException("Cloud bearer is not configured.");
        }
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }
}
