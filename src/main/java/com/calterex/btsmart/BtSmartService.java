/*
 * Drives one BluetoothGatt connection: connect opens it, discovery starts once it is connected,
 * and the connection handler then hears which services and characteristics exist. Reads, writes
 * and notification or indication requests wait in one FIFO queue; each posted callback ends the
 * current request through complete, which sends its message and starts the next. Every callback is
 * checked against the current gatt, which lets disconnect and reconnect discard late events of an
 * earlier connection. Notified values are sent under the id of the request that enabled them.
 */
package com.calterex.btsmart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * GATT client of one Bluetooth Smart device. Requests carry the caller's request id and run one
 * at a time; each result goes to the request handler as a Message whose data holds
 * "CLIENTREQUESTID" (and "CVALUE" for values): 4 value read or notified, 5 request failed,
 * 11 write done, 15 service or characteristic missing, 19 notification enabled. The connection
 * handler gets 2 once the services are known ("SERVUUID_ARRAY", "CHARAUUID_ARRAY",
 * "REFRESH_ATTRIBUTE", "REFRESH_ATTRIBUTE_DONE") and 3 on disconnection.
 * GATT callbacks are handed to the main thread, where all of this object's state is used.
 */
public class BtSmartService {

    public static final int MESSAGE_CONNECTED = 2;
    public static final int MESSAGE_DISCONNECTED = 3;
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 4;
    public static final int MESSAGE_REQUEST_FAILED = 5;
    public static final int MESSAGE_WRITE_COMPLETE = 11;
    public static final int MESSAGE_SERVICE_NOT_FOUND = 15;
    public static final int MESSAGE_DESCRIPTOR_WRITE = 19;

    public static final String EXTRA_VALUE = "CVALUE";
    public static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";

    /**
     * The services and characteristics of the OTA update, with the standard ones it uses.
     */
    public enum BtSmartUuid {
        OTAU_APPLICATION_SERVICE("00001016-d102-11e1-9b23-00025b00a5a5"),
        OTAU_BOOTLOADER_SERVICE("00001010-d102-11e1-9b23-00025b00a5a5"),
        OTAU_VERSION("00001011-d102-11e1-9b23-00025b00a5a5"),
        OTAU_CURRENT_APP("00001013-d102-11e1-9b23-00025b00a5a5"),
        OTAU_DATA_TRANSFER("00001014-d102-11e1-9b23-00025b00a5a5"),
        OTAU_TRANSFER_CONTROL("00001015-d102-11e1-9b23-00025b00a5a5"),
        OTAU_APPLICATION_READCSKEY("00001017-d102-11e1-9b23-00025b00a5a5"),
        OTAU_APPLICATION_READCSBLOCK("00001018-d102-11e1-9b23-00025b00a5a5"),
        OTAU_CSR_OTA_VERSION("00001019-d102-11e1-9b23-00025b00a5a5"),
        OTAU_BOOTLOADER_SOFTWARE_VERSION("0000101a-d102-11e1-9b23-00025b00a5a5"),
        MESH_SERVICE("0000fef1-0000-1000-8000-00805f9b34fb"),
        GATT_SERVICE("00001801-0000-1000-8000-00805f9b34fb"),
        SERVICE_CHANGED("00002a05-0000-1000-8000-00805f9b34fb"),
        DEVICE_INFORMATION_SERVICE("0000180a-0000-1000-8000-00805f9b34fb"),
        SOFTWARE_REVISION("00002a28-0000-1000-8000-00805f9b34fb"),
        CLIENT_CHARACTERISTIC_CONFIG("00002902-0000-1000-8000-00805f9b34fb");

        private final UUID mUuid;

        BtSmartUuid(String uuid) {
            mUuid = UUID.fromString(uuid);
        }

        public UUID getUuid() {
            return mUuid;
        }
    }

    /**
     * NOTIFY and INDICATE take the same path and differ only in the value written to the client
     * configuration descriptor.
     */
    private enum RequestType { READ, WRITE, NOTIFY, INDICATE }

    /**
     * One queued operation; value is only set for WRITE, and id is echoed back in every message
     * about it.
     */
    private static class Request {
        final RequestType type;
        final int id;
        final UUID service;
        final UUID characteristic;
        final byte[] value;

        Request(RequestType type, int id, UUID service, UUID characteristic, byte[] value) {
            this.type = type;
            this.id = id;
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    /**
     * The application context is kept, so the object doesn't hold on to a caller's activity.
     */
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mConnectionHandler;
    private Handler mRequestHandler;
    private BluetoothDevice mDevice;
    /**
     * Null while there is no connection; also the identity every callback is checked against.
     */
    private BluetoothGatt mGatt;
    private final LinkedList<Request> mRequests = new LinkedList<Request>();
    /**
     * The request whose GATT operation is in flight, or null when idle; processNext starts nothing
     * while it is set.
     */
    private Request mCurrent;
    /**
     * Characteristic UUID to the id of the request that enabled its notifications; later notified
     * values are sent under that id.
     */
    private final Map<UUID, Integer> mNotificationIds = new HashMap<UUID, Integer>();
    /**
     * Kept across connections to the same device and cleared only when connect gets a different
     * one.
     */
    private final Set<UUID> mServiceUuids = new HashSet<UUID>();
    /**
     * True until refreshDeviceCache runs; reported as REFRESH_ATTRIBUTE in each services message.
     */
    private boolean mRefreshPending;
    /**
     * Set by refreshDeviceCache and cleared after the next services message, so only that one
     * message reports REFRESH_ATTRIBUTE_DONE as true.
     */
    private boolean mRefreshDone;

    public BtSmartService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Connects to the device. With refreshAttributes the first service message asks for the
     * attribute cache to be refreshed (see refreshDeviceCache).
     */
    public void connect(BluetoothDevice device, boolean refreshAttributes, Handler connectionHandler,
                        Handler requestHandler) {
        // Closes any earlier connection first; its queue is dropped and its late callbacks no
        // longer match mGatt.
        disconnect();
        mConnectionHandler = connectionHandler;
        mRequestHandler = requestHandler;
        mRefreshPending = refreshAttributes;
        mRefreshDone = false;
        // On the first connect mDevice is null, so equals is false and the set is cleared.
        if (!device.equals(mDevice)) mServiceUuids.clear();
        mDevice = device;
        // autoConnect is false, so this is a direct connection attempt; discovery starts once the
        // callback reports the connected state.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    public void disconnect() {
        // Queued and in-flight requests are dropped without any message to the request handler.
        mRequests.clear();
        mCurrent = null;
        mNotificationIds.clear();
        if (mGatt != null) {
            BluetoothGatt gatt = mGatt;
            // Cleared before disconnecting so the disconnection callback of this gatt fails the
            // gatt == mGatt check; an explicit disconnect therefore sends no message 3.
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Drops the cached attributes of the device and discovers its services again.
     */
    public void refreshDeviceCache() {
        if (mGatt == null) return;
        try {
            // refresh isn't public API, so it is looked up by reflection; if that fails the stack
            // trace is printed and discovery still runs.
            BluetoothGatt.class.getMethod("refresh").invoke(mGatt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flags are set before discovery so the services message that follows reports
        // REFRESH_ATTRIBUTE false and REFRESH_ATTRIBUTE_DONE true.
        mRefreshPending = false;
        mRefreshDone = true;
        mGatt.discoverServices();
    }

    /**
     * Whether the device offered the service on any connection since it was first connected
     * (in its application or its bootloader); kept after disconnection.
     */
    public boolean hasService(UUID service) {
        return mServiceUuids.contains(service);
    }

    public boolean isBonded() {
        return mDevice != null && mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public void requestCharacteristicValue(int requestId, UUID service, UUID characteristic) {
        queue(new Request(RequestType.READ, requestId, service, characteristic, null));
    }

    public void writeCharacteristicValue(int requestId, UUID service, UUID characteristic, byte[] value) {
        queue(new Request(RequestType.WRITE, requestId, service, characteristic, value));
    }

    public void requestCharacteristicNotification(int requestId, UUID service, UUID characteristic) {
        queue(new Request(RequestType.NOTIFY, requestId, service, characteristic, null));
    }

    public void requestCharacteristicIndication(int requestId, UUID service, UUID characteristic) {
        queue(new Request(RequestType.INDICATE, requestId, service, characteristic, null));
    }

    private void queue(Request request) {
        mRequests.add(request);
        // If a request is in flight the new one waits; complete drains the queue as each operation
        // ends.
        if (mCurrent == null) processNext();
    }

    private void processNext() {
        // A loop, so requests that fail at once (missing characteristic, or a start call returning
        // false) are reported and the next one is tried without waiting for a callback. Without a
        // gatt the queue is left as it is.
        while (mCurrent == null && !mRequests.isEmpty() && mGatt != null) {
            Request request = mRequests.poll();
            BluetoothGattService service = mGatt.getService(request.service);
            // A missing service and a missing characteristic both end as message 15.
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(request.characteristic);
            if (c == null) {
                sendRequestMessage(MESSAGE_SERVICE_NOT_FOUND, request.id, null);
                continue;
            }
            boolean started;
            switch (request.type) {
                case READ:
                    started = mGatt.readCharacteristic(c);
                    break;
                case WRITE:
                    // The value is stored on the characteristic object just before the write, so
                    // each write carries its own request's bytes.
                    c.setValue(request.value);
                    started = mGatt.writeCharacteristic(c);
                    break;
                default:
                    BluetoothGattDescriptor d = c.getDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid());
                    // Fails when the characteristic has no client configuration descriptor or
                    // local notification setup is refused.
                    started = d != null && mGatt.setCharacteristicNotification(c, true);
                    if (started) {
                        // Stored before the descriptor write, so the entry stays even if that
                        // write can't start.
                        mNotificationIds.put(c.getUuid(), request.id);
                        d.setValue(request.type == RequestType.NOTIFY ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        started = mGatt.writeDescriptor(d);
                    }
                    break;
            }
            // Only a started operation becomes current; its result arrives through a callback and
            // complete.
            if (started) {
                mCurrent = request;
            } else {
                sendRequestMessage(MESSAGE_REQUEST_FAILED, request.id, null);
            }
        }
    }

    /**
     * Ends the current request with the given message (failure if status is not success).
     */
    private void complete(BluetoothGatt gatt, int what, int status, byte[] value) {
        // A callback for an older gatt, or with nothing in flight, is dropped so it can't end a
        // request of the current connection.
        if (gatt != mGatt || mCurrent == null) return;
        int id = mCurrent.id;
        mCurrent = null;
        // Any non-success status becomes message 5 with the same id; a failed read still carries
        // its value bytes if there are any.
        sendRequestMessage(status == BluetoothGatt.GATT_SUCCESS ? what : MESSAGE_REQUEST_FAILED, id, value);
        processNext();
    }

    private void sendRequestMessage(int what, int requestId, byte[] value) {
        // Request messages always go to the request handler given at connect; value is only added
        // when non-null.
        Message msg = mRequestHandler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt(EXTRA_CLIENT_REQUEST_ID, requestId);
        if (value != null) data.putByteArray(EXTRA_VALUE, value);
        msg.setData(data);
        msg.sendToTarget();
    }

    private void onServicesDiscovered(BluetoothGatt gatt) {
        if (gatt != mGatt) return;
        ArrayList<ParcelUuid> services = new ArrayList<ParcelUuid>();
        ArrayList<ParcelUuid> characteristics = new ArrayList<ParcelUuid>();
        for (BluetoothGattService s : gatt.getServices()) {
            // Added to the set kept across connections, so hasService also answers for services
            // offered on earlier connections.
            mServiceUuids.add(s.getUuid());
            services.add(new ParcelUuid(s.getUuid()));
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                characteristics.add(new ParcelUuid(c.getUuid()));
            }
        }
        Bundle data = new Bundle();
        data.putParcelableArray("SERVUUID_ARRAY", services.toArray(new ParcelUuid[0]));
        data.putParcelableArray("CHARAUUID_ARRAY", characteristics.toArray(new ParcelUuid[0]));
        // Example: connect with refreshAttributes true gives REFRESH_ATTRIBUTE true and DONE
        // false; after refreshDeviceCache the next message gives false and true; later ones give
        // false and false.
        data.putBoolean("REFRESH_ATTRIBUTE", mRefreshPending);
        data.putBoolean("REFRESH_ATTRIBUTE_DONE", mRefreshDone);
        mRefreshDone = false;
        Message msg = mConnectionHandler.obtainMessage(MESSAGE_CONNECTED);
        msg.setData(data);
        msg.sendToTarget();
    }

    private void onDisconnected(BluetoothGatt gatt) {
        // An older gatt's disconnection, including one closed by disconnect itself, reports
        // nothing.
        if (gatt != mGatt) return;
        disconnect();
        // Sent after state is reset, so a handler reacting to message 3 can connect again at once.
        mConnectionHandler.sendEmptyMessage(MESSAGE_DISCONNECTED);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Discovery starts only for the current gatt; the status of the state
                        // change isn't checked.
                        if (gatt == mGatt) gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        onDisconnected(gatt);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BtSmartService.this.onServicesDiscovered(gatt);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // The older callback takes the characteristic's value here, before posting, so the
            // posted runnable works with that value.
            onCharacteristicRead(gatt, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic c, final byte[] value,
                                         final int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    complete(gatt, MESSAGE_CHARACTERISTIC_VALUE, status, value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic c, final int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    complete(gatt, MESSAGE_WRITE_COMPLETE, status, null);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor d, final int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    complete(gatt, MESSAGE_DESCRIPTOR_WRITE, status, null);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(gatt, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic c, final byte[] value) {
            // UUID and value are taken before posting; the runnable then looks up the enabling
            // request's id and drops values from other gatts or from characteristics never enabled
            // here.
            final UUID uuid = c.getUuid();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Integer id = mNotificationIds.get(uuid);
                    if (gatt == mGatt && id != null) {
                        sendRequestMessage(MESSAGE_CHARACTERISTIC_VALUE, id, value);
                    }
                }
            });
        }
    };
}
