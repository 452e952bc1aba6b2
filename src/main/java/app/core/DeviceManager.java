/*
 * Manages Bluetooth LE links to mesh bridges and turns app-level requests into mesh commands. A
 * scan feeds onDeviceScanned, which records candidate bridges in scannedDevices; stopScan and
 * postStopScanProcessing then call tryConnectBridge. That opens a BridgeConnection, whose GATT
 * callbacks move it through the BridgeState values up to MeshConnected, after which notifications
 * are reassembled into packets for handlePacket. Scanning, GATT events and commands run on
 * workHandler, notification reassembly runs on notifyHandler, and mesh service messages run on
 * MeshCallbackThread; they share primaryBridge, bridges and the scan flags, guarded in places by
 * bridgesLock and scannedLock. init must run first, and scans only start once resume has bound the
 * mesh service and startMeshService has set meshStarted.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.ArrayMap;
import android.util.Log;

import com.calterex.csrmesh2.MeshService;
import com.google.common.collect.Collections2;
import com.google.common.primitives.Bytes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.control.AppPreferences;
import app.control.ConnectionState;
import app.control.HeatingMode;
import app.control.PowerState2;
import app.mesh.sync.BroadcastNamePredicate;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshDiscoverSource;
import app.mesh.sync.TaskQueue;
import app.control.job.sync.Job;
import app.mesh.task.HeartbeatTask;
import app.mesh.task.MeshTask;
import app.mesh.task.PairUnassociatedTask;
import app.mesh.task.TaskCreator;
import app.mesh.task.TaskResult;
import app.crypto.PacketDecoder;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceDao2;
import app.db.dao.DeviceDao4;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceAssociation;
import app.db.entity.DeviceStatus;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import l.a.a.gen1.Gen1Api;
import app.device.compat.CompatibilityHolder;
import app.gateway.UserSocketIOManager;
import app.control2.UserDeviceManager;

import app.eventbus.EventBus;

import org.apache.commons.lang3.ArrayUtils;
import org.spongycastle.util.Strings;
import org.spongycastle.util.encoders.Hex;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Subclasses supply the transport for outgoing commands (sendRawCommand), the handling of decoded
 * notification packets (handlePacket), mesh data messages and discovery hooks. The polling loop
 * that init starts casts the instance to UserDeviceManager.
 */
public abstract class DeviceManager {
    /**
     * Shared by every instance; counts each notification from the primary bridge and is used to
     * sample every 100th one outside the user app role.
     */
    public static int notificationCount;
    /**
     * Two-byte marker searched for in raw advertisement bytes by onDeviceScanned; the low bit of
     * the byte four positions after the start of the match decides whether a bridge counts as
     * associated.
     */
    public static byte [] advertFlagPattern = { (byte) 0xdf, 0x09 };

    /**
     * Handler on the "BT Notif" thread. Every read and write of notif1Value, notif2Value,
     * notifSent and notifPending happens in runnables posted here, so the reassembly needs no
     * lock.
     */
    public Handler notifyHandler;
    public int householdId;
    /**
     * Set in init to the MeshCache singleton; pollMesh uses it to turn stored devices into
     * MeshDevice nodes for householdId.
     */
    public MeshCache meshDataManager;
    public BluetoothAdapter btAdapter;
    /**
     * Time the current radio scan started; onDeviceScanned compares it with connectDuration to
     * decide when a weak bridge is good enough to start connection processing.
     */
    public Date lastScanStart;
    /**
     * Due time of the pending startScanRunnable, or null once startScan runs; scheduleStartScan
     * uses it so only the earliest requested start stays queued.
     */
    public LocalDateTime scheduledStartTime;
    /**
     * Counts GATT status 133 failures in the gateway role; the fourth one in a row leads to
     * restartBluetooth. Reset by a successful connection and by bindMeshService.
     */
    public int failureCount;
    /**
     * Counts connection timeouts of the primary bridge; more than three call killService. Reset
     * when the mesh service reports a bridge connected and by bindMeshService.
     */
    public int timeoutCount;
    public CompatibilityHolder logger;
    /**
     * Delay in milliseconds before pollMesh posts its SceneRefreshTask; init sets it to 2000.
     */
    public int seqFixIntervalMs;
    /**
     * Name and RSSI of whichever bridge last answered an RSSI read, written even when that read
     * failed.
     */
    public String primaryBridgeName;
    public Integer lastRssi;
    /**
     * Scan length in milliseconds when there is no primary bridge or a forced scan is running;
     * loaded in init with a default of 30000.
     */
    public int primaryScanDuration;
    /**
     * Milliseconds after a scan starts beyond which any scanned mesh bridge triggers connection
     * processing, however weak; the preference default is 5000.
     */
    public int connectDuration;
    /**
     * Delay before a retry scan after a failed or lost connection: 4000 ms for the gateway role,
     * 2000 ms for the user app, set in init.
     */
    public int reconnectDelay;
    /**
     * RSSI bar used two ways: a scanned bridge at or above it triggers connection processing at
     * once, and tryConnectBridge only roams away from a primary whose fresh RSSI is below it. Set
     * in init to -65 for the user app and -45 for the gateway.
     */
    public int roamingRssiThreshold;
    /**
     * Bridge whose GATT link carries notifications and Gen1Api traffic; connect sets it when none
     * exists, and the teardown paths clear it or promote another entry of bridges.
     */
    public BridgeConnection primaryBridge;
    /**
     * Points at scanHandler after init, so scan control, GATT callbacks, connection timeouts and
     * commands all run one at a time on the "Scan Callback" thread.
     */
    public Handler workHandler;
    public Context appContext;
    public MeshCallbackThread callbackThread;
    public MeshService meshService;
    public HandlerThread scanThread;
    public Handler scanHandler;
    public HandlerThread notifyThread;
    /**
     * True from bindMeshService until the shutdown task runs; pause only shuts the service down
     * while it is set.
     */
    public boolean serviceBound = false;
    /**
     * Open bridge links keyed by Bluetooth address. As an ArrayMap, its valueAt order follows the
     * key hashes, so the bridge promoted in onDisconnected is not necessarily the oldest one.
     */
    public ArrayMap<String, BridgeConnection> bridges = new ArrayMap<>();
    public final Object bridgesLock = new Object();
    /**
     * Bridges seen by recent scans, keyed by address; tryConnectBridge drops entries not seen for
     * 12 seconds and removes the one it connects to.
     */
    public Map<String, ScannedDevice> scannedDevices = new HashMap<>();
    public final Object scannedLock = new Object();

    /**
     * Last distinct values of the two notification characteristics; a repeat of the same bytes is
     * ignored, so a packet is only rebuilt when the content changes.
     */
    public byte [] notif1Value = null;
    public byte [] notif2Value = null;
    /**
     * notifSent marks that the current notif1/notif2 pair was already decoded; notifPending marks
     * that a notif1 value is waiting for its notif2 half. A new notif1 clears notifSent and sets
     * notifPending, and a new notif2 clears notifPending.
     */
    public boolean notifSent = false;
    public boolean notifPending = false;

    /**
     * Characteristics under meshServiceUuid whose notifications carry mesh packets; notif1 is
     * enabled first and notif2 only after notif1's descriptor write completes.
     */
    public UUID notif1Uuid = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
    public UUID notif2Uuid = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");
    public UUID meshServiceUuid = UUID.fromString("0000fef1-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the remote side send notifications.
     */
    public UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A bridge exposing this service gets discoveryMode 1, which starts meshPollTask once the mesh
     * connects.
     */
    public UUID sectorServiceUuid = UUID.fromString("0000ab03-d102-11e1-9b23-00025b00a5a5");

    /**
     * serviceStarted makes bindMeshService a one-shot until shutdownMeshService clears it.
     * meshStarted is set by startMeshService and gates scanning, advertisement handling and scan
     * processing.
     */
    public boolean serviceStarted = false;
    public boolean meshStarted = false;
    /**
     * btOff follows the adapter state broadcasts; while it is set, startScan skips and stopScan
     * leaves the radio alone.
     */
    public boolean btOff = false;
    /**
     * Set right after a scan is requested and cleared on stop, on scan failure or on an adapter
     * state change, so startScan never starts a second scan on top of one.
     */
    public boolean scanning = false;
    /**
     * While set, startScan uses aggressive settings and ignores a strong primary, and Command
     * stops are ignored. A stop also reschedules a scan, and only an EndForceScan stop clears the
     * flag.
     */
    public boolean forceScan = false;
    /**
     * Starts true, so nothing scans or handles advertisements until resume clears it.
     */
    public boolean paused = true;
    public boolean suspended = false;
    public MeshSearchMode meshMode = MeshSearchMode.Normal;
    /**
     * When set, a timer-driven Normal stop leaves the radio scanning, and the scan is stopped once
     * a GATT link comes up; otherwise the scan is stopped before connecting. The default depends
     * on API level 26, and init reloads it from preferences.
     */
    public boolean stopScanAfterConnected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    /**
     * useScanFilter restricts scans to advertisements carrying the mesh service UUID.
     * enhanceScanSettings adds all-matches callbacks, all PHYs and non-legacy advertising on the
     * API levels that support them.
     */
    public boolean useScanFilter = true;
    public boolean enhanceScanSettings = true;
    /**
     * systemExitOnPause ends the process 500 ms after pause if the manager is still paused.
     * killServiceOnDisconnect makes losing the last bridge kill the service instead of rescanning.
     */
    public boolean systemExitOnPause = false;
    public boolean killServiceOnDisconnect = false;

    /**
     * Posted by scheduleStartScan; startScan itself clears scheduledStartTime and removes any
     * other pending copy.
     */
    public Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            startScan(ScanStartReason.Normal);
        }
    };

    /**
     * Posted by scheduleStopScan to end a scan with the Normal reason; with stopScanAfterConnected
     * set, that reason only runs connection processing.
     */
    public Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            stopScan(ScanStopReason.Normal);
        }
    };

    public ScanCallback scanCallback;
    public BluetoothAdapter.LeScanCallback leScanCallback;
    public BluetoothGattCallback gattCallback;
    public Runnable meshPollTask;
    public ServiceConnection meshServiceConnection;
    public final BroadcastReceiver bluetoothStateReceiver;

    /**
     * Builds the scan, GATT, poll, service-connection and broadcast callbacks only. The threads
     * and handlers these callbacks post to are created in init.
     */
    public DeviceManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    log("DeviceManager", "onScanFailed " + errorCode, "error");
                    scanning = false;
                    // Clearing scanning lets the next startScan try again; only a registration
                    // failure goes on to restartBluetooth, and other error codes are just logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                        restartBluetooth();
                    }
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BluetoothAdapter adapter = btAdapter;
                        // Results that arrive after the adapter was switched off, or before
                        // setupBluetooth set btAdapter, are dropped.
                        if (adapter != null && adapter.isEnabled()) {
                            log("DeviceManager", "onScanResult " + callbackType + " " + result.getDevice().getAddress()
                                    + " " + result.getScanRecord().getDeviceName() + " " + result.getRssi(), "debug");
                            onDeviceScanned(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes(),
                                    result.getScanRecord().getDeviceName());
                        }
                    }
                }
            };
        }

        // Legacy scan callback, used by startScan before Lollipop and handed to the mesh service
        // in startMeshService; the name comes from the BluetoothDevice rather than from the scan
        // record.
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                onDeviceScanned(device, rssi, scanRecord, device.getName());
            }
        };

        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);

                // Only notifications from the primary bridge's GATT are reassembled; those from
                // other open bridges are dropped.
                if (primaryBridge != null && primaryBridge.gatt == gatt) {
                    final byte[] value = characteristic.getValue();
                    final UUID uuid = characteristic.getUuid();

                    notificationCount++;

                    //ignore some of the notifications to cut down on memory allocations
                    if (AppState.appRole == AppRole.UserApp || (notificationCount % 100) == 0) {
                        String logString = String.format("onNotificationChanged (%d) %s from: %s", notificationCount,
                                Hex.toHexString(value),
                                uuid.equals(notif1Uuid) ? "notif1" : "notif2");
                    }

                    // Empty values and other characteristics are ignored. The rest is posted to
                    // notifyHandler so the reassembly state is only touched from one thread.
                    if (value != null && value.length > 0 && (uuid.equals(notif1Uuid) || uuid.equals(notif2Uuid))) {
                        notifyHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean notif1Updated = false;
                                boolean notif2Updated = false;

                                // A changed notif1 value starts a new pair: it waits for notif2
                                // (notifPending) and allows a new combined packet (notifSent
                                // cleared). An identical repeat changes nothing.
                                if (uuid.equals(notif1Uuid)) {
                                    if (notif1Value == null || !Arrays.equals(notif1Value, value)) {
                                        notif1Value = value;
                                        notif1Updated = true;

                                        notifSent = false;
                                        notifPending = true;
                                    }
                                }
                                else if (uuid.equals(notif2Uuid)) {
                                    // A changed notif2 value completes the pair by clearing
                                    // notifPending; it is also a candidate for the standalone path
                                    // below.
                                    if (notif2Value == null || !Arrays.equals(notif2Value, value)) {
                                        notif2Value = value;
                                        notif2Updated = true;

                                        notifPending = false;
                                    }
                                }

                                if (notif1Updated || notif2Updated) {
                                    DataModelManager.INSTANCE.getCurrentAccountMember();

                                    if (notif1Updated) {
                                        notif2Updated = false;
                                    }

                                    // Combined packet path, for example: notif1 brings A and
                                    // leaves notifPending set, so nothing is sent. notif2 then
                                    // brings B and clears notifPending, so the bytes F1 FE
                                    // followed by A and then B are decoded. notifSent then blocks
                                    // the same pair until notif1 changes.
                                    if (notif1Value != null && notif2Value != null && !notifSent && !notifPending) {
                                        byte[] dataPacket = ArrayUtils.addAll(notif1Value,
                                                notif2Value);  //get in this order
                                        dataPacket = ArrayUtils.addAll(Hex.decode("f1fe"), dataPacket);

                                        PacketDecoder packetDecoder = new PacketDecoder(dataPacket);

                                        // Both flags are set whether or not decoding succeeded, so
                                        // a pair is tried only once. A replayed packet is decoded
                                        // but not forwarded, and handlePacket runs on scanHandler,
                                        // the thread of the scan and GATT logic.
                                        if (packetDecoder.decoded) {
                                            notifPending = true;

                                            notifSent = true;
                                            if (!packetDecoder.replayDetected) {
                                                scanHandler.post(() -> DeviceManager.this.handlePacket(packetDecoder));
                                            }
                                            // the combined packet was handled, skip the single notif2 packet
                                            notif2Updated = false;
                                        } else {
                                            notifPending = true;
                                            notifSent = true;
                                        }
                                    }

                                    // Standalone path: a changed notif2 of at least 15 bytes is
                                    // decoded alone when the combined path did not consume it.
                                    // Example: A and B were already sent as a pair; a new notif2 C
                                    // then fails the combined check because notifSent is still
                                    // set, so F1 FE plus C is decoded on its own.
                                    if (notif2Updated && notif2Value.length >= 15) {
                                        byte[] dataPacket = ArrayUtils.addAll(Hex.decode("f1fe"), notif2Value);
                                        PacketDecoder packetDecoder = new PacketDecoder(dataPacket);

                                        if (packetDecoder.decoded) {
                                            // notifPending is set in both outcomes, so the
                                            // combined path stays closed until a later notif2
                                            // change clears it.
                                            notifPending = true;

                                            if (!packetDecoder.replayDetected) {
                                                scanHandler.post(() -> DeviceManager.this.handlePacket(packetDecoder));
                                            }

                                        } else {
                                            notifPending = true;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);

                // Descriptor writes are chained because Android GATT runs one operation at a time;
                // notif2 is only enabled once the write for notif1 has completed.
                if (notif1Uuid.equals(descriptor.getCharacteristic().getUuid())) {
                    enableNotification(DeviceManager.this, gatt, notif2Uuid);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);

                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (gatt == primaryBridge.gatt) {
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                // The state change is handled on workHandler, so it cannot interleave with scan
                // processing or connection timeouts.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("DeviceManager", "onConnectionStateChange: " + gatt.getDevice().getAddress() + " " + status + " " + newState, "warn");
                        // GATT links not registered in bridges, for example after the adapter
                        // state receiver cleared the map, are disconnected and closed here so
                        // their client slot is released.
                        BridgeConnection bridge = bridges.get(gatt.getDevice().getAddress());
                        if (bridge == null) {
                            Log.w("DeviceManager", "onConnectionStateChange : unknown device: " + gatt.getDevice().getName());
                            gatt.disconnect();
                            gatt.close();
                            return;
                        }

                        if (gatt != bridge.gatt) {
                            Log.w("DeviceManager", "onConnectionStateChange : gatt != bridge.gatt ??!!");
                        }

                        // Success with CONNECTED starts service discovery. Success with
                        // DISCONNECTED, status 8, and status 34 with newState 0 go through
                        // onDisconnected; status 19 goes through onConnectionTimeout; status 133
                        // is torn down inline below. Any other status leaves the bridge untouched.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                bridge.assertState();

                                if (bridge.state != BridgeState.Connecting) {
                                    Log.w("DeviceManager", "onConnected : inconsistent connectState:" + bridge.state);
                                }

                                if (stopScanAfterConnected) {
                                    // Maybe still in scanning for other devices, stop it now to speed up the connection
                                    stopScan(ScanStopReason.Stop);
                                }

                                // A link came up, so earlier status 133 failures no longer count
                                // toward a restart.
                                DeviceManager.this.failureCount = 0;
                                bridge.state = BridgeState.DiscoveringService;

                                bridge.gatt.discoverServices();
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                bridge.assertState();
                                bridge.onDisconnected();
                            }
                        } else if (status == 8) {
                            log("DeviceManager", "timeout or connection reset by peer, status : " + status, "error");
                            bridge.assertState();
                            bridge.onDisconnected();
                        } else if (status == 19) {
                            log("DeviceManager", "timeout or connection reset by peer, status : " + status, "error");
                            // same as timeout for now
                            bridge.onConnectionTimeout();
                        } else if (status == 133) {
                            // Inline teardown for status 133. Unlike onConnectionTimeout it
                            // neither touches timeoutCount nor calls killService, and unlike
                            // onDisconnected it never promotes another bridge to primary.
                            log("DeviceManager", "onConnectionStateChange : unclassified error 133", "error");
                            bridge.assertState();
                            log("BridgeConnection", "bridge.onConnectionError(): " + bridge.name, "debug");
                            notifyBridgeStatus();
                            workHandler.removeCallbacks(bridge.connectTimeoutTask);

                            if (stopScanAfterConnected) {
                                stopScan(ScanStopReason.Stop);
                            }

                            bridge.disconnectFromMeshService();
                            bridge.state = BridgeState.Scanning;
                            bridge.gatt.disconnect();
                            bridge.gatt.close();
                            bridge.gatt = null;

                            synchronized (bridgesLock) {
                                bridges.remove(bridge.device.getAddress());
                                if (primaryBridge == bridge) {
                                    primaryBridge = null;
                                }
                            }

                            // Gateway only: with failureCount at 3, this failure makes it 4, which
                            // is more than 3, so restartBluetooth runs and the count resets. In
                            // the user app, or for an earlier failure, the scan is simply retried
                            // after reconnectDelay.
                            if (AppState.appRole == AppRole.Gateway && ++failureCount > 3
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                restartBluetooth();
                                failureCount = 0;
                            } else {
                                scheduleStartScan(reconnectDelay);
                            }
                        } else if (status == 34 && newState == 0) {
                            log("DeviceManager", "response timeout, treat as disconnect, status : " + status, "error");
                            bridge.assertState();
                            bridge.onDisconnected();
                        }
                    }
                });
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
                super.onReadRemoteRssi(gatt, rssi, status);

                // readRemoteRssi is issued from pollMesh, postStopScanProcessing and
                // handleBridgeConnected; the reply is handled here on workHandler, and
                // tryConnectBridge later compares the stored value.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceManager dm = DeviceManager.this;
                        BridgeConnection bridge = dm.bridges.get(gatt.getDevice().getAddress());

                        if (bridge == null) {
                            Log.w("DeviceManager", "onReadRemoteRssi : unknown device: " + gatt.getDevice().getName());
                            gatt.disconnect();
                            gatt.close();
                            return;
                        }

                        if (gatt != bridge.gatt) {
                            Log.w("DeviceManager", "onReadRemoteRssi : gatt != bridge.gatt ??!!");
                        }

                        // The manager-wide name and RSSI are written even for failed reads, while
                        // the bridge only keeps a successful negative reading.
                        dm.primaryBridgeName = bridge.name;
                        dm.lastRssi = rssi;

                        bridge.assertState();

                        // A failed read or a zero or positive RSSI leaves the last value and time
                        // in place, so getRssi reports -200 once that reading is four seconds old.
                        if (status == BluetoothGatt.GATT_SUCCESS && rssi < 0) {
                            bridge.rssi = rssi;
                            bridge.lastRssiTime = new Date();

                            if (dm.primaryBridge != bridge) {
                                dm.notifyBridgeStatus();
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);

                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("DeviceManager", "onServicesDiscovered:" + gatt.getDevice().getName() + " status:" + status, "debug");
                        BridgeConnection bridge = bridges.get(gatt.getDevice().getAddress());
                        if (bridge == null) {
                            Log.w("DeviceManager", "onServicesDiscovered : unknown device: " + gatt.getDevice().getName());
                            gatt.disconnect();
                            gatt.close();
                            return;
                        }

                        if (gatt != bridge.gatt) {
                            Log.w("DeviceManager", "onServicesDiscovered : gatt != bridge.gatt ??!!");
                        }

                        bridge.assertState();

                        // discoveryMode ends as 1 when the sector service is present, as 3 for
                        // names starting with "@S" even if that service was found, and stays 2
                        // otherwise.
                        for (BluetoothGattService service: bridge.gatt.getServices()) {
                            //look for 0xab03 service for a gen1device
                            if (service.getUuid().compareTo(sectorServiceUuid) == 0) {
                                bridge.discoveryMode = 1;
                                break;
                            }
                        }

                        if (bridge.name != null && bridge.name.startsWith("@S")) {
                            bridge.discoveryMode = 3;
                        }

                        // The longer timeout armed in connect is replaced by a 3 second window for
                        // the mesh service to report the bridge, which handleBridgeConnected
                        // cancels. Without a bound mesh service nothing starts, and the original
                        // connect timeout stays pending.
                        if (meshService != null) {
                            bridge.state = BridgeState.MeshServiceConnecting;
                            workHandler.removeCallbacks(bridge.connectTimeoutTask);
                            workHandler.postDelayed(bridge.connectTimeoutTask, 3000);
                            meshService.connectBridge(bridge.device);
                        }
                    }
                });
            }
        };

        // Runs every 3500 ms on workHandler once onMeshConnected posts it for a discoveryMode 1
        // bridge. It reposts itself even while the primary is not connected, and stops only when
        // onDisconnected removes it.
        meshPollTask = new Runnable() {
            @Override
            public void run() {
                if (primaryBridge != null && primaryBridge.state == BridgeState.MeshConnected) {
                    Gen1Api gen1Api = Gen1Api.instance;
                    if (gen1Api.bridgeGatt != null) {
                        String addr = gen1Api.bridgeAddress;

                        if (addr == null) {
                            Log.wtf("Gen1Api", "What the actual fuck?");
                        } else {
                            // Characters 3 to 6 of the Gen1Api bridge address are read as four hex
                            // digits, giving the two bytes placed near the end of the 13-byte
                            // command.
                            String hwUnitId = addr.substring(3,7);
                            if (hwUnitId != null) {
                                byte [] rawHwUnitId = Hex.decode(hwUnitId);
                                gen1Api.sendCommand(new byte[]{0, 0, 0x73, (byte)0xCC, 0x40, (byte)0x4E, 0x44, rawHwUnitId[0], rawHwUnitId[1], 0, 0, 0, 0});
                            }
                        }
                    }
                }

                workHandler.postDelayed(this, 3500);
            }
        };

        meshServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder rawBinder) {
                // Service connection callbacks arrive on the main thread; starting the mesh is
                // moved to the callback thread so it is serialized with the mesh service messages
                // handled there.
                meshService = ((MeshService.LocalBinder) rawBinder).getService();

                callbackThread.getHandler().post(() -> startMeshIfPermitted());
            }

            @Override
            public void onServiceDisconnected(ComponentName classname) {
            }
        };

        bluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // OFF and TURNING_OFF set btOff, and ON clears it. ON and TURNING_OFF forget every
                // bridge and the primary, and ON schedules a scan 5 seconds later. Each handled
                // state marks scanning as stopped, while ERROR and other values are ignored.
                if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    log("DeviceManager", "bluetooth state changed: " + state, "warn");

                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            btOff = true;
                            scanning = false;

                            // Signal update
                            EventBus.getDefault().post(new SceneCache());
                            log("DeviceManager", "Bluetooth off", "warn");
                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            scanning = false;
                            log("DeviceManager", "Turning Bluetooth on...", "warn");
                            break;

                        case BluetoothAdapter.STATE_ON:
                            synchronized (bridgesLock) {
                                btOff = false;
                                scanning = false;
                                primaryBridge = null;
                                bridges.clear();
                            }
                            // Signal update
                            EventBus.getDefault().post(new SceneCache());
                            log("DeviceManager", "Bluetooth on", "warn");
                            scheduleStartScan(5000);
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            synchronized (bridgesLock) {
                                btOff = true;
                                scanning = false;
                                primaryBridge = null;
                                bridges.clear();
                            }
                            log("DeviceManager", "Turning Bluetooth off...", "warn");
                            break;

                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * One polling round on the callback thread. It reads the primary's RSSI; then, with a link, an
     * unpaused manager and no running jobs, it keeps the mesh sequence number out of a fixed
     * window, queues a heartbeat and polls up to five devices. Finally it posts a SceneRefreshTask
     * after seqFixIntervalMs.
     */
    public static void pollMesh(DeviceManager dm) {
        BridgeConnection primary = dm.primaryBridge;
        if (primary != null && primary.state == BridgeState.MeshConnected) {
            BluetoothGatt gatt = primary.gatt;
            if (gatt != null) {
                gatt.readRemoteRssi();
            }
        }

        // The cast requires dm to be a UserDeviceManager; any other subclass throws
        // ClassCastException here.
        UserDeviceManager impl = (UserDeviceManager) dm;
        if (impl.meshService != null) {
            if (impl.primaryBridge != null) {
                impl.primaryBridge.device.getName();
            }

            BridgeConnection current = impl.primaryBridge;
            // A link means a MeshConnected primary or a connected socket. pollCount still advances
            // on every round that has a mesh service.
            if ((current != null && current.state == BridgeState.MeshConnected || UserSocketIOManager.INSTANCE.connected)
                    && !impl.paused && !impl.hasRunningJobs()) {
                MeshService service = impl.meshService;
                if (service != null && impl.meshStarted) {
                    long nextSequenceNo = service.getNextSequenceNo();
                    long maskedNo = 0xffffL & nextSequenceNo;
                    String.format("fixMeshSeqNo: nextSeqNo:%06x maskedNo:%06x", nextSequenceNo, maskedNo);
                    // Only the low 16 bits are checked. Example: nextSequenceNo 61400 masks to
                    // 61400, which is above 61312 and at most 61695, so it becomes (255 + 61400 +
                    // 128) mod 16777215 = 61783, just past the window.
                    if (maskedNo > 61312L && maskedNo <= 61695L) {
                        int newSequenceNo = (int) ((255L + nextSequenceNo + 128L) % 16777215L);
                        impl.meshService.setNextSequenceNo(newSequenceNo);
                        Log.e("DeviceManager",
                                String.format("fixMeshSeqNo: skip from:%06x to:%06x", nextSequenceNo, newSequenceNo));
                    }
                } else {
                    String.format("fixMeshSeqNo skipped: meshService:%s, meshServiceStarted:%s",
                            impl.meshService == null ? "NULL" : "NOT NULL", impl.meshStarted ? "true" : "false");
                }

                // A heartbeat is queued at high priority only in Normal and
                // FindResetDeviceWithType modes, after reset clears the gateway queue.
                MeshSearchMode mode = impl.meshMode;
                if (mode == MeshSearchMode.Normal || mode == MeshSearchMode.FindResetDeviceWithType) {
                    MeshDiscoverSource taskQueue = MeshCache.getInstance().gateway;
                    taskQueue.reset();
                    taskQueue.enqueueTask(new HeartbeatTask(taskQueue), TaskQueue.Priority.High);
                }

                DataModelManager repository = DataModelManager.INSTANCE;
                Household household = repository.getCurrentAccountMember();
                if (household != null) {
                    DeviceDao4 deviceDao = repository.deviceDao();
                    List<Device> devices = deviceDao.getDevicesBySectorId(household.serverId);
                    if (devices.size() > 0) {
                        // poll a few devices per round
                        for (int i = 0; i < 5; i++) {
                            Device device = devices.get(UserDeviceManager.pollIndex++ % devices.size());
                            MeshDevice node = impl.meshDataManager.getOrCreateDevice(device, impl.householdId);
                            if (node != null) {
                                node.runDefault();
                                // Thermostats whose stored settings use BasicHeat also get
                                // runWithLocation(1); settings are looked up by the device's
                                // server id.
                                if (Device.isThermostatType(node.deviceType)) {
                                    DeviceDao2 settingsDao = ThermostatSettings.getThermostatSettingDao();
                                    ThermostatSettings settings = ((ThermostatSettingDaoImpl) settingsDao).getByDeviceId(device.serverId);
                                    if (settings != null && settings.operatingMode == ThermostatSettings.OperatingMode.BasicHeat) {
                                        node.runWithLocation(1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            impl.pollCount++;
        }

        // Posted on every call, whatever the checks above decided.
        dm.callbackThread.getHandler().postDelayed(new SceneRefreshTask(dm), dm.seqFixIntervalMs);
    }

    /**
     * Picks the best recently scanned bridge and connects to it when there is no primary or
     * roaming is warranted; returns true only when a new connection was started. Stale entries are
     * pruned and the rest copied under scannedLock, then sorted outside it.
     */
    public static boolean tryConnectBridge(DeviceManager dm) {
        synchronized (dm.scannedLock) {
            // Entries last seen more than 12 seconds ago (10 s plus 2 s) are dropped.
            final Date threshold = new Date(System.currentTimeMillis() - 10000L - 2000L);

            Iterator<Map.Entry<String,ScannedDevice>> iterator = dm.scannedDevices.entrySet().iterator();
            while(iterator.hasNext()) {
                ScannedDevice scannedDevice = iterator.next().getValue();

                if (scannedDevice.lastSeen.before(threshold)) {
                    iterator.remove();
                }
            }
        }

        ScannedDevice odevice = null;
        int devRssi = -200;
        ArrayList<ScannedDevice> soDevices = null;

        synchronized (dm.scannedLock) {
            if (dm.scannedDevices.size() > 0) {
                soDevices = new ArrayList<>(dm.scannedDevices.values());
            }
        }

        if (soDevices != null) {
            Collections.sort(soDevices, new CommandPriorityComparator(dm));

            // After sorting with CommandPriorityComparator, the last element is taken as the best;
            // a candidate at -200 or lower is never chosen.
            ScannedDevice best = soDevices.get(soDevices.size() - 1);
            // Won't connect RSSI less than -200
            if (best.rssi > -200) {
                odevice = best;
            }
        }

        if (dm.primaryBridge != null) {
            devRssi = dm.primaryBridge.getRssi();
        }

        if (odevice != null) {
            dm.log("DeviceManager", "tryConnectBridge " + ((dm.primaryBridge == null)? "null" : dm.primaryBridge.name + ":" + devRssi) + " vs " + odevice.name + ":" + odevice.rssi, "debug");
            // Roam only away from a weak primary. Example in the user app (threshold -65): a
            // primary at a fresh -70 and a candidate at -60 give -60 > -70 and -70 < -65, so it
            // connects, while a primary at -60 is kept. A primary without a reading in the last
            // four seconds counts as -200, so any chosen candidate wins.
            boolean shouldConnect = (dm.primaryBridge == null ||
                    (odevice.rssi > devRssi && devRssi < dm.roamingRssiThreshold));

            if (shouldConnect) {
                // Removed so the same record is not chosen again. connect registers the new link
                // in bridges and makes it primary only when none exists.
                dm.scannedDevices.remove(odevice.device.getAddress());
                dm.new BridgeConnection(odevice.device, odevice.rssi, odevice.name, odevice.associated).connect();
                return true;
            }

            if (dm.primaryBridge != null) {
                String primaryName = dm.primaryBridge.name;
            }
            dm.notifyBridgeStatus();
        } else {
            dm.notifyBridgeStatus();
        }

        return false;
    }

    /**
     * setCharacteristicNotification only enables local delivery, and the descriptor write tells
     * the bridge to send. Only one GATT write can be in flight, so notif2 is enabled from
     * onDescriptorWrite after notif1.
     */
    public static void enableNotification(DeviceManager dm, final BluetoothGatt gatt, final UUID notifyId)
    {
        BluetoothGattCharacteristic characteristic = gatt.getService(dm.meshServiceUuid).getCharacteristic(notifyId);

        gatt.setCharacteristicNotification(characteristic, true);

        // Enable Notif
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(dm.clientConfigUuid);

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Stops scanning, marks the manager paused, shuts the mesh service down if bound, and tears
     * down all bridges through killService. Since paused is now set, killService only reschedules
     * a scan in the gateway role.
     */
    public void pause() {
        stopScan(ScanStopReason.Stop);

        paused = true;

        if (serviceBound) {
            shutdownMeshService();
        }

        // killService posts to the callback thread after shutdownMeshService did, so its own
        // shutdown call finds the service already cleared.
        killService();

        // Ends the process only if nothing resumed the manager within 500 ms.
        if (systemExitOnPause) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        System.exit(0);
                    }
                }
            }, 500);
        }
    }

    public void onServiceReady() {
        startMeshIfPermitted();
    }

    /**
     * Ends a reset: devices of every generation are reported again.
     */
    public void onMeshReady() {
        setGenerationFilter(GenerationFilter.All);
    }

    public void suspend() {
        suspended = true;
        pause();
    }

    /**
     * Undoes pause: binds the mesh service again, whose start resumes the scan.
     */
    public void resume() {
        // bindMeshService returns at once while serviceStarted is still set, and
        // shutdownMeshService clears it only when its posted task runs on the callback thread.
        paused = false;
        bindMeshService(appContext);
    }

    /**
     * Without a primary, tries the best scanned bridge after 0 ms (user app) or 2000 ms (gateway),
     * and rescans after reconnectDelay if none qualified. With a primary, it looks for a roaming
     * target only when fewer than two bridges are open or the primary's RSSI is below -75, and
     * only while the primary is MeshConnected.
     */
    public final void postStopScanProcessing() {
        if (primaryBridge == null) {
            int nextProcessDelay = 0;
            if (AppState.appRole != AppRole.UserApp) {
                nextProcessDelay = 2000;
            }
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without stopScanAfterConnected the scan is stopped before connecting. With
                    // it, the scan is stopped here only when no connection was started; otherwise
                    // onConnectionStateChange stops it once the link is up.
                    if (!stopScanAfterConnected) {
                        stopScan(ScanStopReason.Stop);
                    }

                    if (!tryConnectBridge(DeviceManager.this)) {
                        if (stopScanAfterConnected) {
                            stopScan(ScanStopReason.Stop);
                        }
                        scheduleStartScan(reconnectDelay);
                    }
                }
            }, nextProcessDelay);
        } else {
            final boolean needRoaming = (bridges.size() < 2 || primaryBridge.getRssi() < -75);
            if (needRoaming) {
                String msg = String.format("postStopScanProcessing bridges.size:%d needRoaming:%s primaryBridge rssi:%d",
                        bridges.size(), needRoaming ? "Y" : "N", primaryBridge.getRssi());
                if (primaryBridge.state == BridgeState.MeshConnected) {
                    String primaryBridgeName = primaryBridge.name;

                    // A fresh RSSI is requested first and tryConnectBridge runs a second later,
                    // giving onReadRemoteRssi time to store it; a stale reading would count as
                    // -200 and force a switch.
                    primaryBridge.gatt.readRemoteRssi();
                    workHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tryConnectBridge(DeviceManager.this)) {
                                scheduleStartScan(10000);
                            }
                        }
                    }, 1000);
                } else {
                    primaryBridge.state.name();
                }
            } else {
                bridges.size();
            }
        }
    }

    /**
     * Does not toggle the adapter itself. With a MeshConnected primary it only reschedules a scan
     * in 10 s, the user app only logs, and the gateway calls killService, which schedules a scan
     * in 30 s.
     */
    public void restartBluetooth() {
        if (primaryBridge != null && primaryBridge.state == BridgeState.MeshConnected) {
            scheduleStartScan(10000);
            return;
        }

        if (AppState.appRole == AppRole.UserApp) {
            log("DeviceManager", "restartBluetooth skipped", "warn");
        } else {
            log("DeviceManager", "restartBluetooth", "warn");
            killService();
        }
    }

    /**
     * Commands run on scanHandler, the thread that also handles scanning and GATT events, so they
     * never overlap with a connection change.
     */
    public void dispatchCommand(final Job cmd) {
        scanHandler.post(new CommandRunTask(DeviceManager.this, cmd));
    }

    /**
     * Keeps only the earliest pending start. Example: with a start due in 10 s, a request for 2 s
     * replaces it and a request for 30 s is ignored; once the due time has passed, any request
     * replaces it. delay is in milliseconds and converted to nanoseconds for the due time.
     */
    public final void scheduleStartScan(long delay){
        LocalDateTime requestStartTime = LocalDateTime.now().plusNanos(delay * 1000 * 1000);
        if (scheduledStartTime == null || requestStartTime.isBefore(scheduledStartTime) ||
                LocalDateTime.now().isAfter(scheduledStartTime)) {
            workHandler.removeCallbacks(startScanRunnable);
            workHandler.postDelayed(startScanRunnable, delay);
            scheduledStartTime = requestStartTime;
        } else {
            String.format("scheduleStartScan with delay %d skipped because an earlier one exists: %s", delay, scheduledStartTime);
        }
    }

    /**
     * Unlike scheduleStartScan, this always replaces a pending stop, so the last request wins.
     */
    public final void scheduleStopScan(long delay){
        workHandler.removeCallbacks(stopScanTask);
        workHandler.postDelayed(stopScanTask, delay);
    }

    /**
     * Layout shared by most send methods here: bytes 0 and 1 are bits 8 to 15 and 0 to 7 of the
     * device hash, so 0x12345 gives 0x23 0x45, and other values are cast to one byte, so 300
     * becomes 44. Here targetDeviceHash is the target, followed by level and temperature.
     */
    public void sendLightCommand(int targetDeviceHash, int level, int temperature, int mDeviceHash) {
        byte [] dataBytes = new byte[4];
        dataBytes[0] = (byte)(mDeviceHash >> 8);
        dataBytes[1] = (byte)(mDeviceHash & 0xFF);

        dataBytes[2] = (byte)level;
        dataBytes[3] = (byte)temperature;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetDeviceHash, 0xFF0A, dataBytes, false);
    }

    /**
     * Payload is the target id byte followed by the ASCII text (empty for null, with unmappable
     * characters replaced by '?'). It gets an extra param byte for id 2 when param is given, or a
     * 1 byte for id 3. Example: id 3 with "AB" gives 03 41 42 01. The command always goes to hash
     * 0.
     */
    public void sendStringCommand(int targetId, String data, Integer param) {
        byte [] stringBytes;

        if (data != null) {
            try {
                stringBytes = data.getBytes("ASCII");
            } catch (UnsupportedEncodingException e) {
                stringBytes = new byte[0];
            }
        } else {
            stringBytes = new byte[0];
        }

        byte [] dataBytes = ArrayUtils.insert(0, stringBytes, (byte)targetId);
        if (targetId == 2 && param != null) {
            dataBytes = ArrayUtils.add(dataBytes, (byte) param.intValue());
        } else if (targetId == 3) {
            dataBytes = ArrayUtils.add(dataBytes, (byte) 1);
        }

        Hex.toHexString(dataBytes);
        sendRawCommand(0, 0xFFAA, dataBytes, false);
    }

    /**
     * Only the low byte of time is sent, so 300 becomes 44.
     */
    public void sendTimeCommand(int targetId, long time, int deviceHash) {
        byte [] dataBytes = new byte[3];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)time;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF36, dataBytes, false);
    }

    /**
     * Byte 2 is the low byte of flags, and byte 3 is 1 for on and 0 for off.
     */
    public void sendSwitchCommand(int targetId, int flags, boolean on, int deviceHash) {
        byte [] dataBytes = new byte[4];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)(flags & 0xFF);
        dataBytes[3] = (byte)(on ? 1 : 0);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF12, dataBytes, false);
    }

    public void sendLevelCommand(int targetId, int startPercentage, int deviceHash)
    {
        byte [] dataBytes = new byte[3];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);
        dataBytes[2] = (byte)startPercentage;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF39, dataBytes, false);
    }

    /**
     * Bytes 3 and 4 hold millis as a 16-bit big-endian value, so values above 65535 lose their
     * high bits: 70000 is sent as 0x11 0x70, which is 4464.
     */
    public void sendScheduleCommand(int targetId, int millis, boolean repeat, int deviceHash) {
        byte [] dataBytes = new byte[5];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)(repeat ? 1 : 0);

        dataBytes[3] = (byte)(millis >> 8);
        dataBytes[4] = (byte)(millis & 0xFF);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF4B, dataBytes, false);
    }

    /**
     * Byte 2 comes from powerState.getValue(), followed by the flags byte; millis keeps only its
     * low byte.
     */
    public void sendModeCommand(int targetId, int flags, PowerState2 powerState, int millis, int deviceHash) {
        byte [] dataBytes = new byte[5];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)powerState.getValue();

        dataBytes[3] = (byte)flags;
        dataBytes[4] = (byte)millis;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF03, dataBytes, false);
    }

    /**
     * Both the unassigned device and the target are written as 16-bit big-endian values, with no
     * device hash prefix.
     */
    public void sendPairCommand(int targetId, int unassignedDevice, int assignTo)
    {
        byte [] dataBytes = new byte[4];
        dataBytes[0] = (byte)(unassignedDevice >> 8);
        dataBytes[1] = (byte)(unassignedDevice & 0xFF);

        dataBytes[2] = (byte)(assignTo >> 8);
        dataBytes[3] = (byte)(assignTo & 0xFF);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF0F, dataBytes, false);
    }

    /**
     * Bytes 4 to 6 are the fixed values FF FF 00, and millis keeps only its low byte.
     */
    public void sendColorCommand(int targetId, int brightness, int color, int deviceHash, int millis)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);
        dataBytes[2] = (byte)brightness;
        dataBytes[3] = (byte)(millis & 0xFF);
        dataBytes[4] = (byte)0xFF;
        dataBytes[5] = (byte)0xFF;
        dataBytes[6] = (byte)0x00;
        dataBytes[7] = (byte)color;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF13, dataBytes, false);
    }

    public void sendSensorCommand(int targetId, Device.RelayMode relayMode, int deviceHash) {
        byte [] dataBytes = new byte[3];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)relayMode.getValue();

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF1E, dataBytes, false);
    }

    /**
     * Only the 16-bit big-endian brightness is sent, without a device hash;
     * sendUnsignedShortCommand builds the same layout under another command code.
     */
    public void sendBrightnessCommand(int targetId, int brightness)
    {
        byte [] dataBytes = new byte[2];
        dataBytes[0] = (byte)(brightness >> 8);
        dataBytes[1] = (byte)(brightness & 0xFF);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF2A, dataBytes, false);
    }

    public void sendUnsignedShortCommand(int targetId, int data) {
        byte [] dataBytes = new byte[2];
        dataBytes[0] = (byte)(data >> 8);
        dataBytes[1] = (byte)(data & 0xFF);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF10, dataBytes, false);
    }

    /**
     * The payload is the device hash alone.
     */
    public void sendHexCommand(int targetId, int deviceHash)
    {
        byte [] dataBytes = new byte[2];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        Integer.toHexString(targetId);
        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF04, dataBytes, false);
    }

    /**
     * Byte 2 is the LevelType code (1 Trim, 2 StartUp, 3 Max) and byte 3 is the level.
     */
    public void sendLevelTypeCommand(int targetId, int level, LevelType levelType, int deviceHash)
    {
        byte [] dataBytes = new byte[4];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);
        dataBytes[2] = (byte)levelType.getValue();
        dataBytes[3] = (byte)level;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF29, dataBytes, false);
    }

    /**
     * Uses the same command code as sendSwitchCommand, with byte 2 set to 0 for on and 1 for off
     * and the flags in byte 3.
     */
    public void sendToggleCommand(int targetId, boolean on, int flags, int deviceHash) {
        byte [] dataBytes = new byte[4];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)(on ? 0 : 1);
        dataBytes[3] = (byte)flags;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF12, dataBytes, false);
    }

    /**
     * Stage and max come before the 16-bit big-endian transition time.
     */
    public void sendWhiteCommand(int targetId, int transitionMs, int stage, int max, int deviceHash)
    {
        byte [] dataBytes = new byte[6];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)stage;
        dataBytes[3] = (byte)max;
        dataBytes[4] = (byte)(transitionMs >> 8);
        dataBytes[5] = (byte)(transitionMs & 0xFF);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF16, dataBytes, false);
    }

    /**
     * Same command code and layout as sendPowerOnCommand, but with bytes 4 and 7 fixed at 0.
     */
    public void sendTemperatureCommand(int targetId, int transitionMs, int temperature, int maxLevel, int deviceHash)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = (byte)maxLevel;
        dataBytes[4] = 0;
        dataBytes[5] = (byte)(transitionMs >> 8);
        dataBytes[6] = (byte)(transitionMs & 0xFF);
        dataBytes[7] = 0;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF14, dataBytes, false);
    }

    /**
     * Byte 4 is fixed at 1, and byte 7 carries the scene level only when the setting's power state
     * is on; otherwise it is 0.
     */
    public void sendPowerOnCommand(int targetId, SceneSetting setting, int transitionMs, int temperature, int maxLevel, int deviceHash)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = (byte)maxLevel;
        dataBytes[4] = 0x01;
        dataBytes[5] = (byte)(transitionMs >> 8);
        dataBytes[6] = (byte)(transitionMs & 0xFF);
        dataBytes[7] = (byte)(setting.power.powerOn() ? setting.level : 0);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF14, dataBytes, false);
    }

    /**
     * Bytes 3 and 4 are the fixed values 7F FF, and transitionMs keeps only its low byte.
     */
    public void sendFullOnCommand(int targetId, int temperature, int transitionMs, int deviceHash)
    {
        byte [] dataBytes = new byte[6];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = (byte)0x7F;
        dataBytes[4] = (byte)0xFF;
        dataBytes[5] = (byte)transitionMs;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF15, dataBytes, false);
    }

    /**
     * sendColorCommand, sendTimedCommand, sendDelayedCommand and sendPresetCommand all use command
     * 0xFF13 with different payloads. This one has a 16-bit transition time in bytes 4 and 5, a
     * zero byte, then the level.
     */
    public void sendTimedCommand(int targetId, int transitionMs, int temperature, int level, int deviceHash, int maxLevel)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = (byte)maxLevel;
        dataBytes[4] = (byte)(transitionMs >> 8);
        dataBytes[5] = (byte)(transitionMs & 0xFF);
        dataBytes[6] = 0;
        dataBytes[7] = (byte)level;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF13, dataBytes, false);
    }

    /**
     * Byte 3 is fixed at 1, the 16-bit transition time follows, then the target level and the
     * maximum level.
     */
    public void sendDelayedCommand(int targetId, int transitionMs, int toLevel, int temperature, int maxLevel, int deviceHash)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = (byte)0x01;
        dataBytes[4] = (byte)(transitionMs >> 8);
        dataBytes[5] = (byte)(transitionMs & 0xFF);
        dataBytes[6] = (byte)toLevel;
        dataBytes[7] = (byte)maxLevel;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF13, dataBytes, false);
    }

    /**
     * Byte 3 is fixed at 1 and bytes 4 and 5 at 0, leaving preset and quantity in the last two
     * bytes.
     */
    public void sendPresetCommand(int targetId, int preset, int temperature, int quantity, int deviceHash)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)temperature;
        dataBytes[3] = 1;
        dataBytes[4] = 0;
        dataBytes[5] = 0;
        dataBytes[6] = (byte)preset;
        dataBytes[7] = (byte)quantity;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF13, dataBytes, false);
    }

    /**
     * The scene is applied by SceneApplyTask on the callback thread, not on the caller's thread.
     */
    public void sendScene(Scene scene, boolean immediate) {
        SceneApplyTask task = new SceneApplyTask(this, scene);
        callbackThread.getHandler().post(task);
    }

    /**
     * The ISO day-of-week value (Monday 1 to Sunday 7) is kept for Monday to Saturday, and Sunday
     * becomes 0. Example: a Sunday at 14:05:09 gives 0, 14, 5, 9 after the hash bytes.
     */
    public void sendDeviceInfoCommand(int targetId, LocalDateTime date, int deviceHash) {
        byte [] dataBytes = new byte[6];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        int day;
        switch (date.getDayOfWeek().getValue()) {
            case 1: day = 1; break;
            case 2: day = 2; break;
            case 3: day = 3; break;
            case 4: day = 4; break;
            case 5: day = 5; break;
            case 6: day = 6; break;
            default: day = 0; break;
        }

        dataBytes[2] = (byte)day;
        LocalTime time = date.toLocalTime();
        dataBytes[3] = (byte)time.getHour();
        dataBytes[4] = (byte)time.getMinute();
        dataBytes[5] = (byte)time.getSecond();

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF01, dataBytes, false);
    }

    /**
     * A scene with no scene id in slot 0 is applied at once by SceneApplyTask, and any other is
     * stored through ScheduleSceneTask; both run on the callback thread.
     */
    public void sendSceneSettings(Scene scene) {
        if (scene.sceneId == null && scene.slot == 0) {
            SceneApplyTask task = new SceneApplyTask(this, scene);
            callbackThread.getHandler().post(task);
        } else {
            ScheduleSceneTask task = new ScheduleSceneTask(this, scene);
            callbackThread.getHandler().post(task);
        }
    }

    /**
     * Byte 2 is 0 when enable is true and 1 otherwise; repeatCount keeps only its low byte.
     */
    public void sendEnableTimer(int targetId, boolean enable, int transitionMs, int repeatCount, int deviceHash) {
        byte [] dataBytes = new byte[6];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)(enable ? 0 : 1);

        dataBytes[3] = (byte)(transitionMs >> 8);
        dataBytes[4] = (byte)(transitionMs & 0xFF);

        dataBytes[5] = (byte)(repeatCount);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF5A, dataBytes, false);
    }

    /**
     * A bridge name saved in preferences narrows matching to names that start with it; without
     * one, isBridgeName decides. A null device is never a mesh device.
     */
    public boolean isMeshDevice(BluetoothDevice device, String deviceName) {
        boolean result = false;

        if (device != null) {
            String bridgeName = AppPreferences.instance.getBridgeName();

            if (bridgeName != null) {
                result = deviceName.startsWith(bridgeName);
            } else {
                result = isBridgeName(deviceName);
            }
        }

        return result;
    }

    /**
     * Each float is split into a whole part and a truncated tenths digit: 21.5 gives 21 and 5, and
     * 18.25 gives 18 and 2. The heating mode value goes in the last byte.
     */
    public void sendTimerLevel(int targetId, float level, float maxLevel, float minLevel, HeatingMode mode, int deviceHash) {
        byte [] dataBytes = new byte[9];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)level;  // Currently activated level (degree element)
        dataBytes[3] = (byte)((level - Math.floor(level)) * 10);  // Currently activated level (decimal element)

        dataBytes[4] = (byte)maxLevel;  // Maximum effective level (degree element)
        dataBytes[5] = (byte)((maxLevel - Math.floor(maxLevel)) * 10);  // Maximum effective level (decimal element)

        dataBytes[6] = (byte)minLevel;  // Minimum effective level (degree element)
        dataBytes[7] = (byte)((minLevel - Math.floor(minLevel)) * 10);  // Minimum effective level (decimal element)

        dataBytes[8] = (byte)mode.value;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF3F, dataBytes, false);
    }

    /**
     * minutes is split as in sendTimerLevel into a whole part and a truncated tenths digit,
     * followed by the day of week and the hour.
     */
    public void sendTimerTime(int targetId, float minutes, int dayOfWeek, int hour, int deviceHash) {
        byte [] dataBytes = new byte[6];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte) (minutes);  // Minutes (degree element)
        dataBytes[3] = (byte) ((minutes - Math.floor(minutes)) * 10);  // Minutes (decimal element)
        dataBytes[4] = (byte) dayOfWeek;  // Week
        dataBytes[5] = (byte) hour;  // Time (hour)

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF5B, dataBytes, false);
    }

    /**
     * Each disconnect only asks the link to drop and posts onDisconnected 300 ms later, so bridges
     * does not shrink during the loop. primaryBridge is cleared at once, so each later
     * onDisconnected for a bridge with a GATT link schedules a scan in 10 s.
     */
    public final void disconnectAllBridges() {
        synchronized (bridgesLock) {

            for (int i=0; i<bridges.size(); i++) {
                bridges.valueAt(i).disconnect();
            }

            primaryBridge = null;
        }
    }

    /**
     * Each setting is sent as a single byte after the hash, in parameter order.
     */
    public void sendExtendedCommand(int targetId, int basicHeatDuration, int basicHeatPercentage, int encodedOffset, int sensorBits, int windowDisplayBits, int adaptiveHeatingBits, int deviceHash)
    {
        byte [] dataBytes = new byte[8];
        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)basicHeatDuration;
        dataBytes[3] = (byte)basicHeatPercentage;
        dataBytes[4] = (byte)encodedOffset;
        dataBytes[5] = (byte)(sensorBits);
        dataBytes[6] = (byte)(windowDisplayBits);
        dataBytes[7] = (byte)(adaptiveHeatingBits);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF40, dataBytes, false);
    }

    /**
     * Any state short of MeshConnected, including a missing primary, counts as Searching.
     */
    public ConnectionState getMeshState() {
        if (primaryBridge != null && primaryBridge.state == BridgeState.MeshConnected) {
            return ConnectionState.Connected;
        } else {
            return ConnectionState.Searching;
        }
    }

    public void sendFlagCommand(int targetId, boolean occupied, boolean hasParent, int deviceHash) {
        byte [] dataBytes = new byte[4];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)(occupied ? 1 : 0);
        dataBytes[3] = (byte)(hasParent ? 1 : 0);

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF41, dataBytes, false);
    }

    /**
     * Returns an empty string while the adapter is on but no primary is MeshConnected.
     */
    public String getPrimaryBridgeStatus() {
        if (btOff) {
            return "BT disabled";
        } else {
            if (primaryBridge != null && primaryBridge.state == BridgeState.MeshConnected) {
                return primaryBridge.name;
            } else {
                return "";
            }
        }
    }

    /**
     * Start and end are minutes of the day, split into hour and minute, so 390 gives 6:30. An end
     * of 1440 or more is sent as FF FF when saveSchedule24 is set, and as 23:59 otherwise.
     */
    public void sendScheduleSlotCommand(int targetId, ThermostatTimer timer, boolean saveSchedule24, int targetHeatLevel, int deviceHash) {
        int startTime= timer.startTime;
        int startHour = startTime / 60;
        int startMinute = startTime % 60;

        int endTime = timer.endTime;
        int endHour = endTime / 60;
        int endMinute = endTime % 60;

        int weekdays = timer.weekday;
        int slot = timer.slot;

        if (endTime >= 1440) {
            if (saveSchedule24) {
                endHour = 0xFF;
                endMinute = 0xFF;
            } else {
                // If the end time is 24:00, make the end time 23:59
                endHour = 24 - 1;
                endMinute = 60 - 1;
            }
        }

        byte [] dataBytes = new byte[9];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);

        dataBytes[2] = (byte)slot;
        dataBytes[3] = (byte)weekdays;

        dataBytes[4] = (byte)startHour;
        dataBytes[5] = (byte)startMinute;

        dataBytes[6] = (byte)endHour;
        dataBytes[7] = (byte)endMinute;

        dataBytes[8] = (byte)targetHeatLevel;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF00, dataBytes, false);
    }

    /**
     * Returns -1 when broadcastName is not a UUID string or the hash cannot be computed.
     */
    public int getDeviceHash(String broadcastName) {
        int deviceNameHash = -1;
        try {
            deviceNameHash = MeshService.getDeviceHash31FromUuid(UUID.fromString(broadcastName));
        } catch (Exception ex) {
        }
        return deviceNameHash;
    }

    /**
     * warmWhite is only sent when the timer setting is enabled without circadian mode; otherwise
     * byte 3 is 0.
     */
    public void sendCircadianCommand(int targetId, ThermostatTimer2 timer, TimerSetting setting, int deviceHash) {
        byte warmWhite = 0;
        if (!setting.circadianEnabled && setting.enabled) {
            warmWhite = (byte)setting.warmWhite;
        }

        byte [] dataBytes = new byte[4];

        dataBytes[0] = (byte)(deviceHash >> 8);
        dataBytes[1] = (byte)(deviceHash & 0xFF);
        dataBytes[2] = (byte)timer.slot;
        dataBytes[3] = warmWhite;

        Hex.toHexString(dataBytes);
        sendRawCommand(targetId, 0xFF34, dataBytes, false);
    }

    /**
     * Handles callback message 1, the mesh service's report that a bridge joined the mesh. The
     * primary starts its notifications at once, while any other bridge first refreshes its RSSI
     * and hands over to ConnectionSwitchTask a second later. A scan is scheduled in 10 s in both
     * cases.
     */
    public void handleBridgeConnected(Bundle bundle) {
        // A missing address or an address not found in bridges is only logged.
        String macAddress = bundle.getString("_ Device Address");
        if (macAddress == null) {
            Log.e("DeviceManager", "handleBridgeConnected macAddress is null");
        } else {
            BridgeConnection bridge = bridges.get(macAddress);
            if (bridge == null) {
                Log.e("DeviceManager", "handleBridgeConnected unknown device: " + macAddress);
            } else {
                bridge.assertState();
                // Cancels the 3 second mesh window armed in onServicesDiscovered and resets the
                // timeout streak.
                workHandler.removeCallbacks(bridge.connectTimeoutTask);
                bridge.state = BridgeState.MeshConnected;
                timeoutCount = 0;
                if (primaryBridge == bridge) {
                    // Initial connect
                    bridge.onMeshConnected();
                } else {
                    bridge.gatt.readRemoteRssi();
                    workHandler.postDelayed(new ConnectionSwitchTask(bridge), 1000);
                }

                scheduleStartScan(10000);
            }
        }
    }

    /**
     * Marks every device of the current household as reachable or not, both in the mesh cache and
     * on the entity, sets its sync action to Unchanged, then posts an EmptyAction event. With no
     * current household nothing happens.
     */
    public void setDevicesReachable(boolean reachable) {
        DataModelManager repository = DataModelManager.INSTANCE;
        MeshCache meshCache = MeshCache.getInstance();
        Household household = repository.getCurrentAccountMember();
        if (household != null) {
            DeviceDao4 deviceDao = repository.deviceDao();
            List<Device> devices = deviceDao.getDevicesBySectorId(household.serverId);
            int householdId = household.householdId;
            for (Device device : devices) {
                MeshDevice meshDevice = meshCache.getDeviceFor(device, householdId);
                if (meshDevice != null) {
                    meshDevice.state.initialized = reachable;
                }
                device.isLive = reachable;
                device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
            }
            EventBus.getDefault().post(new EmptyAction());
        }
    }

    /**
     * Runs for callback message 6. Takes the adapter from the mesh service context, starts a scan
     * in the user app and configures the service. Any exception is only logged, which can leave
     * btAdapter null, so startScan keeps skipping.
     */
    public void setupBluetooth() {
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager) meshService.getSystemService(Context.BLUETOOTH_SERVICE);
            btAdapter = bluetoothManager.getAdapter();
            if (AppState.appRole == AppRole.UserApp) {
                startScan(ScanStartReason.Normal);
            }

            meshService.setControllerAddress(0x8000);

            Gen1Api.instance.handler = callbackThread.getHandler();
            meshService.setContinuousLeScanEnabled(false);
            meshService.setMeshListeningMode(true, false);
            meshService.getTTL();
        }
        catch (Exception e) {
            log("DeviceManager", "setupBluetooth error: " + e.getMessage(), "error");
        }
    }

    /**
     * Must run once before any other call. Loads preferences, starts the three worker threads,
     * wires MeshCache to scanHandler, registers the adapter state receiver and subscribes to
     * EventBus.
     */
    public void init(Context appContext) {
        this.seqFixIntervalMs = 2000;

        // Each option can be overridden through preferences; stopScanAfterConnected keeps the
        // API-level default when unset.
        stopScanAfterConnected = AppPreferences.instance.prefs.getBoolean("stopScanAfterConnected", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        useScanFilter = AppPreferences.instance.prefs.getBoolean("useScanFilter", true);
        enhanceScanSettings = AppPreferences.instance.prefs.getBoolean("enhanceScanSettings", true);
        systemExitOnPause = AppPreferences.instance.prefs.getBoolean("systemExitOnPause", false);
        killServiceOnDisconnect = AppPreferences.instance.prefs.getBoolean("killServiceOnDisconnect", false);

        primaryScanDuration = AppPreferences.instance.prefs.getInt("primaryBridgeScanDuration", 30000);
        connectDuration = AppPreferences.instance.prefs.getInt("primaryBridgeStartConnectDuration", 5000);

        reconnectDelay = AppState.appRole != AppRole.UserApp ? 4000 : 2000;
        roamingRssiThreshold = AppState.appRole == AppRole.UserApp ? -65 : -45;

        // getHandler blocks until this thread has created its handler, so the first pollMesh post
        // below waits for the thread to start.
        callbackThread = new MeshCallbackThread("Mesh Callback");
        callbackThread.start();

        this.appContext = appContext;

        callbackThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DeviceManager.pollMesh(DeviceManager.this);
            }
        });

        // scanHandler's thread also serves workHandler, so every scan, GATT and command task
        // shares it.
        scanThread = new HandlerThread("Scan Callback");
        scanThread.start();
        this.scanHandler = new Handler(scanThread.getLooper());

        notifyThread = new HandlerThread("BT Notif");
        notifyThread.start();
        notifyHandler = new Handler(notifyThread.getLooper());

        MeshCache meshCache = MeshCache.getInstance();
        meshDataManager = meshCache;
        Handler handler = this.scanHandler;
        meshCache.config = this;
        meshCache.handler = handler;
        meshCache.settings.handler = handler;
        // The gateway discover source and the other MeshCache parts post to the same scanHandler;
        // stopTimer starts a year in the past.
        meshCache.gateway = new MeshDiscoverSource(0, 0, meshCache, handler);
        meshCache.stopTimer = LocalDateTime.now().minusYears(1L);
        meshCache.refreshDevices();

        this.workHandler = this.scanHandler;

        // Adapter state broadcasts arrive on the main thread and update btOff, scanning and the
        // bridge map there.
        appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        EventBus.getDefault().register(this);
    }

    /**
     * meshStarted is set first. Then the service's messages are routed to MeshCallbackThread and
     * its LE scan reports to leScanCallback, before the Bluetooth bearer is enabled.
     */
    public final void startMeshService() {
        meshStarted = true;
        meshService.setHandler(callbackThread.getHandler());
        meshService.setLeScanCallback(leScanCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            meshService.setBluetoothBearerEnabled(2);
        }
        else {
            meshService.setBluetoothBearerEnabled();
        }
    }

    public boolean isBridgeName(String deviceName) {
        boolean isBridge = false;
        if (deviceName != null) {
            if (deviceName.startsWith("@MS"))
            {

            }
            else if (deviceName.startsWith("@MX"))
            {

            }
            else if (deviceName.startsWith("@MG"))
            {

            }
            else if (deviceName.startsWith("@M"))
            {
                isBridge = true;
            }
            else if (deviceName.startsWith("@N")) {
                isBridge = true;
            }
            else if (deviceName.startsWith("@S")) {
                isBridge = true;
            }
        }

        return isBridge;
    }

    /**
     * Runs on the callback thread after anything already queued there. Shuts down the mesh
     * service, disconnects every bridge, and schedules a scan in 30 s in the gateway role or when
     * not paused.
     */
    public void killService() {
        Log.e("DeviceManager", "killService before post");
        callbackThread.getHandler().post(() -> {
            Log.e("DeviceManager", "killService");
            shutdownMeshService();
            disconnectAllBridges();
            if (AppState.appRole == AppRole.Gateway || !paused) {
                scheduleStartScan(30000);
            }
        });
    }

    /**
     * One-shot until shutdownMeshService clears serviceStarted. Resets both failure counters and
     * sets serviceBound before binding; the mesh starts later from onServiceConnected.
     */
    public void bindMeshService(Context context) {
        if (serviceStarted) {
            return;
        }
        serviceStarted = true;
        meshStarted = false;
        timeoutCount = 0;
        failureCount = 0;
        serviceBound = true;

        context.bindService(new Intent(context, MeshService.class), meshServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs on workHandler. Skips while Bluetooth is off, a scan runs, there is no adapter, the
     * mesh has not started or the manager is paused. A strong primary (fresh RSSI above -75, for
     * example -60) is kept without scanning and a new attempt is scheduled in 10 s, unless
     * keepStrongConnection returns false or a forced scan is active.
     */
    public void startScan(final ScanStartReason reason) {
        workHandler.post(() -> {
            if (reason == ScanStartReason.BeginForceScan) {
                forceScan = true;
            }

            log("DeviceManager", "startScan reason:" + reason, "verbose");

            scheduledStartTime = null;
            workHandler.removeCallbacks(startScanRunnable);

            if (btOff || scanning || btAdapter == null || !meshStarted || paused) {
                log("DeviceManager", "startScan skipped btIsOff:" + btOff + " scanning:" + scanning + " btAdapter is null:" + btAdapter + " meshServiceStarted:" + meshStarted + " paused:" + paused, "verbose");
                return;
            }

            if (primaryBridge != null && keepStrongConnection() && primaryBridge.getRssi() > -75 && !forceScan) {
                // No need to lose a strong current connection
                notifyBridgeStatus();
                scheduleStartScan(10000);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (btAdapter.getBluetoothLeScanner() != null) {
                    ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();

                    // Without a primary, or during a forced scan, scanning uses low latency and,
                    // from API 23, aggressive matching; otherwise the balanced mode is used.
                    if (primaryBridge == null || forceScan) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);

                            if (enhanceScanSettings) {
                                scanSettingsBuilder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
                            }
                        }

                        scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    } else {
                        scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                    }

                    if (enhanceScanSettings) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            scanSettingsBuilder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);

                            scanSettingsBuilder.setLegacy(false);
                        }

                        scanSettingsBuilder.setReportDelay(0);
                    }

                    // The filter keeps only advertisements carrying the mesh service UUID; without
                    // it every LE advertisement reaches onDeviceScanned, which filters by name.
                    if (useScanFilter) {
                        List<ScanFilter> filters = new ArrayList<>();

                        ScanFilter scanFilter = new ScanFilter.Builder()
                                .setServiceUuid(ParcelUuid.fromString("0000FEF1-0000-1000-8000-00805F9B34FB"))
                                .build();
                        filters.add(scanFilter);

                        btAdapter.getBluetoothLeScanner().startScan(filters, scanSettingsBuilder.build(), scanCallback);
                    } else {
                        btAdapter.getBluetoothLeScanner().startScan(null, scanSettingsBuilder.build(), scanCallback);
                    }
                    // Set as soon as the scan is requested; a failure reported later through
                    // onScanFailed clears it again.
                    scanning = true;
                } else {
                    log("DeviceManager", "startScan cannot get LeScanner", "warn");
                    restartBluetooth();
                }
            } else {
                if (btAdapter.startLeScan(leScanCallback)) {
                    scanning = true;
                }
            }

            // The stop timer fires after primaryScanDuration when searching for a first bridge or
            // forcing, and after 10 s otherwise.
            if (scanning) {
                lastScanStart = new Date();
                long stopScanDelay = 0;
                if (primaryBridge == null || forceScan) {
                    stopScanDelay = primaryScanDuration;
                } else {
                    stopScanDelay = 10000;
                }

                scheduleStopScan(stopScanDelay);
            }
        });
    }

    /**
     * Only applies while the mesh service uses the Bluetooth bearer, and a null pass phrase is
     * replaced by a fixed default. PacketDecoder gets the same phrase, so notifications decode
     * with the phrase given to the mesh.
     */
    public void setPassPhrase(String passPhrase) {
        if (meshService != null && meshService.getActiveBearer() == MeshService.Bearer.BLUETOOTH) {
            passPhrase = passPhrase != null ? passPhrase : "1234";
            meshService.setNetworkPassPhrase(passPhrase);

            PacketDecoder.setKey(passPhrase);
        }
    }

    /**
     * Posted to the callback thread, so it runs after the tasks already queued there. The flags
     * are cleared even when no service was bound, which lets bindMeshService run again.
     */
    public final void shutdownMeshService() {
        callbackThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (meshService != null) {
                    meshService.disconnectAllBridges();
                    meshService.shutDown();
                    appContext.unbindService(meshServiceConnection);
                    serviceBound = false;
                }

                meshService = null;
                meshStarted = false;
                serviceStarted = false;
            }
        });
    }

    /**
     * Scanning needs ACCESS_FINE_LOCATION. Without it the mesh is not started and only a warning
     * is logged; a later onServiceReady or service connection tries again.
     */
    public void startMeshIfPermitted() {
        if (!meshStarted && meshService != null) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(meshService, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                if (meshService != null) {
                    startMeshService();
                }
            } else {
                Log.w("DeviceManager", "Permission not granted");
            }
        }
    }

    /**
     * Command stops are ignored during a forced scan. The radio is stopped unless this is a Normal
     * stop with stopScanAfterConnected set and no forced scan. After that, an ongoing forced scan
     * is rescheduled after reconnectDelay, and a Stop outside a forced scan returns. Connection
     * processing runs unless the mesh has not started, or the radio still scans without
     * stopScanAfterConnected.
     */
    public void stopScan(final ScanStopReason reason) {
        String message = "stopScan before post: " + reason;
        if (reason == ScanStopReason.Command && forceScan) {
            return;
        }

        workHandler.post(() -> {
            log("DeviceManager", "stopScan:" + reason, "verbose");
            workHandler.removeCallbacks(stopScanTask);

            if (!stopScanAfterConnected || reason != ScanStopReason.Normal || forceScan) {
                if (btOff || !scanning || btAdapter == null) {
                    String skipped = "stopScan skipped btIsOff:" + btOff + " scanning:" + scanning + " btAdapter is null:" + btAdapter;
                    return;
                }

                BluetoothAdapter adapter = btAdapter;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (adapter.getBluetoothLeScanner() != null) {
                        btAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                        scanning = false;
                    } else {
                        log("DeviceManager", "stopScan cannot get LeScanner", "warn");
                        restartBluetooth();
                    }
                } else {
                    adapter.stopLeScan(leScanCallback);
                    scanning = false;
                }

                if (forceScan && reason != ScanStopReason.EndForceScan) {
                    scheduleStartScan(reconnectDelay);
                } else if (reason == ScanStopReason.Stop) {
                    return;
                }
            }

            if (reason == ScanStopReason.EndForceScan) {
                forceScan = false;
            }

            if (!stopScanAfterConnected && scanning || !meshStarted) {
                String.format("stopScan postStopScanProcessing skipped. stopScanAfterConnected:%s scanning:%s meshServiceStarted:%s",
                        stopScanAfterConnected, scanning, meshStarted);
            } else {
                postStopScanProcessing();
            }
        });
    }

    /**
     * Does nothing while logger is null. Every message is posted as a NamedTag event with the tag
     * in front; only warn and error also go to logcat, and any exception is swallowed.
     */
    public void log(String tag, String logMsg, String level) {
        if (logger == null) return;

        try {
            String log = String.format("%s: %s", tag, logMsg);
            EventBus.getDefault().post(new NamedTag(log));

            switch (level) {
                case "warn":
                    Log.w(tag, logMsg);
                    break;
                case "error":
                    Log.e(tag, logMsg);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on workHandler and ignores advertisements until the mesh has started and while paused.
     * It reports unassociated bridges to onUnassociatedDeviceFound and updates scannedDevices for
     * mesh devices. With no primary yet, it starts connection processing early for a strong enough
     * bridge, or once connectDuration has passed.
     */
    public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord, String name) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!meshStarted) {
                    return;
                }
                if (paused) {
                    return;
                }

                boolean associated;
                if (isBridgeName(name)) {
                    int indexOf = Bytes.indexOf(scanRecord, advertFlagPattern);
                    // Associated means the marker is found and the byte four positions after its
                    // start has the low bit set. Example: a marker at index 10 in a 30-byte record
                    // checks byte 14, and a match with fewer than five bytes left counts as not
                    // associated.
                    associated = indexOf != -1 && indexOf + 4 < scanRecord.length
                            && (Arrays.copyOfRange(scanRecord, indexOf, scanRecord.length)[4] & 1) == 1;
                    String.format("onScan: device: %s, associated: %s", name, associated);
                    // Every advertisement of an unassociated supported device is reported again,
                    // so onUnassociatedDeviceFound must tolerate repeats. The display name is the
                    // type name plus the broadcast name without its first three characters, so
                    // "@SB1234" gives "1234".
                    if (!associated) {
                        Device newDevice = new Device();
                        newDevice.broadcastName = name;
                        Device.DeviceType deviceType = newDevice.deviceType = Device.deviceTypeOf(name);
                        newDevice.name = String.format("%s %s", Device.typeName(deviceType), name.substring(3));
                        if (newDevice.isSupported()) {
                            onUnassociatedDeviceFound(newDevice);
                        }
                    }
                } else {
                    associated = false;
                }

                if (isMeshDevice(device, name)) {
                    notifyBridgeStatus();
                    String address = device.getAddress();
                    String.format("onScan: name: %s | address: %s | bytes: %s", name, address, Hex.toHexString(scanRecord));

                    synchronized (bridgesLock) {
                        // An advertisement from the current primary (address compared ignoring
                        // case) disconnects it when it is MeshConnected and is otherwise ignored;
                        // either way it is not added to scannedDevices.
                        if (primaryBridge != null && primaryBridge.device.getAddress().equalsIgnoreCase(address)) {
                            log("DeviceManager", "primaryBridge scanned. Existing state: " + primaryBridge.state, "error");
                            if (primaryBridge.state == BridgeState.MeshConnected) {
                                log("DeviceManager", "disconnect primary bridge", "error");
                                primaryBridge.disconnect();
                            } else {
                                log("DeviceManager", "ignore newly scanned primary bridge", "error");
                            }
                            return;
                        }
                    }

                    // An existing record keeps its first associated flag and name; only rssi and
                    // lastSeen are refreshed.
                    ScannedDevice scannedDevice = scannedDevices.get(address);
                    if (scannedDevice == null) {
                        scannedDevice = new ScannedDevice(device, rssi, associated);
                        scannedDevices.put(address, scannedDevice);
                    } else {
                        scannedDevice.rssi = rssi;
                        scannedDevice.lastSeen = new Date();
                    }

                    synchronized (bridgesLock) {
                        // Example in the user app (threshold -65, connectDuration 5000): a bridge
                        // at -60 triggers at once, while one at -80 triggers only if the scan
                        // began more than 5 s ago.
                        if (primaryBridge == null
                                && (scannedDevice.rssi >= roamingRssiThreshold || new Date().getTime() - lastScanStart.getTime() > connectDuration)) {
                            // With stopScanAfterConnected, the stop timer is cancelled and
                            // processing runs while the radio keeps scanning; otherwise a Normal
                            // stop ends the scan and then processes.
                            if (stopScanAfterConnected) {
                                workHandler.removeCallbacks(stopScanTask);
                                postStopScanProcessing();
                            } else {
                                stopScan(ScanStopReason.Normal);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Every send method here passes false for isMeshDeviceHash.
     */
    public abstract void sendRawCommand(int hash, int command, byte[] data, boolean isMeshDeviceHash);

    public final void notifyBridgeStatus() {
    }

    public abstract void handleMeshDataMessage(Bundle bundle);

    public abstract void setGenerationFilter(GenerationFilter filter);

    public abstract void refreshMeshState();

    public abstract void onUnassociatedDeviceFound(Device device);

    /**
     * Returning false makes startScan scan even next to a strong primary bridge.
     */
    public boolean keepStrongConnection() {
        return true;
    }

    /**
     * Called on scanHandler with a decoded packet that was not flagged as a replay.
     */
    public abstract void handlePacket(PacketDecoder packet);

    /**
     * Record of one advertising bridge for tryConnectBridge; name is taken from the device when
     * the record is created.
     */
    public class ScannedDevice {
        public final BluetoothDevice device;
        public int rssi;
        public boolean associated;
        public Date lastSeen;
        public String name;

        public ScannedDevice(BluetoothDevice device, int rssi, boolean associated) {
            this.device = device;
            this.rssi = rssi;
            this.associated = associated;
            this.lastSeen = new Date();

            if (this.name == null) {
                this.name = this.device.getName();
            }
        }
    }

    /**
     * One GATT link to a bridge, moving from Scanning through Connecting, DiscoveringService and
     * MeshServiceConnecting to MeshConnected. Each teardown removes it from bridges, sets Scanning
     * again and may change primaryBridge.
     */
    public class BridgeConnection {
        public final DeviceManager manager = DeviceManager.this;
        /**
         * Stays 2 when neither commented case applies; only mode 1 starts and stops meshPollTask.
         */
        public int discoveryMode = 2;  // 1: sector service found, 3: "@S" bridge
        public final BluetoothDevice device;
        public BluetoothGatt gatt;
        public BridgeState state;
        public int rssi;
        public Date lastRssiTime;
        public String name;
        public boolean isPrimaryCandidate;
        /**
         * Calls onConnectionTimeout. Posted by connect, replaced by a 3 s window once services are
         * discovered, and removed by handleBridgeConnected and the teardown paths.
         */
        public Runnable connectTimeoutTask;

        public BridgeConnection(BluetoothDevice device, int rssi, String name, boolean isPrimaryCandidate) {
            this.device = device;
            this.gatt = null;
            this.state = BridgeState.Scanning;
            this.rssi = rssi;
            // The RSSI from the scan counts as fresh for getRssi during the first four seconds.
            this.lastRssiTime = new Date();
            this.name = name;
            this.isPrimaryCandidate = isPrimaryCandidate;
            this.assertState();

            this.connectTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    onConnectionTimeout();
                }
            };
        }

        /**
         * Only a bridge still in Scanning can connect. Ongoing classic discovery is cancelled, and
         * the GATT link is opened with autoConnect off (LE transport from API 23). The bridge is
         * registered, made primary when none exists, and given a timeout of 10 s (user app) or 20
         * s (gateway).
         */
        public void connect() {
            assertState();

            if (state != BridgeState.Scanning) {
                Log.e("DeviceManager", "connect: inconsistent connectState:" + state);
                return;
            }
            state = BridgeState.Connecting;

            if (btAdapter != null && btAdapter.isDiscovering()) {
                Log.w("DeviceManager", "Cancel Bluetooth discovery");
                btAdapter.cancelDiscovery();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(meshService, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(meshService, false, gattCallback);
            }
            synchronized (bridgesLock) {
                bridges.put(this.device.getAddress(), this);
                if (primaryBridge == null) {
                    primaryBridge = this;
                    notifyBridgeStatus();
                } else {
                    notifyBridgeStatus();
                }
            }

            workHandler.postDelayed(this.connectTimeoutTask,
                    AppState.appRole == AppRole.UserApp ? 10000 : 20000);
        }

        /**
         * onDisconnected runs 300 ms after the request whether or not the stack reports the
         * disconnect; without a GATT link nothing happens.
         */
        public void disconnect() {
            assertState();
            if (gatt == null) {
                Log.w("DeviceManager", "disconnect: gatt == null");
                return;
            }

            this.gatt.disconnect();

            // Wait for 300ms then clear manually
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisconnected();
                }
            }, 300);
        }

        /**
         * Returns true when the mesh service lists this bridge's address (compared ignoring case)
         * among its connected bridges; the service is then asked to disconnect it, and a failure
         * there is only logged. Returns false while the mesh has not started.
         */
        public final boolean disconnectFromMeshService() {
            boolean ret = false;

            if(meshStarted) {
                if (meshService != null) {
                    ArrayList<String> connectedBridges = meshService.getConnectedBridges();

                    if (connectedBridges != null) {
                        for (String bridgeName : connectedBridges) {
                            if (device.getAddress().equalsIgnoreCase(bridgeName)) {
                                ret = true;

                                try {
                                    meshService.disconnectBridge(bridgeName);
                                } catch (Exception e) {
                                    Log.e("DeviceManager", "Error in meshService.disconnectBridge");
                                    e.printStackTrace();
                                }

                                break;
                            }
                        }
                    }
                }
            }

            return ret;
        }

        /**
         * An RSSI older than four seconds counts as -200. Example: a reading of -70 taken 3 s ago
         * returns -70, and 5 s later the same bridge reports -200.
         */
        public int getRssi() {
            final Date threshold = new Date(System.currentTimeMillis() - 4000L);
            if (lastRssiTime != null && lastRssiTime.after(threshold)) {
                return this.rssi;
            } else {
                return -200;
            }
        }

        /**
         * For the primary, clears it, disconnects the mesh service's bridges and detaches Gen1Api.
         * The service is killed if this timed out while waiting for the mesh service, or on the
         * fourth primary timeout in a row (timeoutCount 3 becomes 4); otherwise a scan follows
         * after reconnectDelay. A non-primary bridge only schedules a scan in 10 s.
         */
        public void onConnectionTimeout() {
            assertState();
            log("BridgeConnection", "bridge.onConnectionTimeout(): " + name, "debug");
            notifyBridgeStatus();

            workHandler.removeCallbacks(connectTimeoutTask);

            if (stopScanAfterConnected) {
                stopScan(ScanStopReason.Stop);
            }

            disconnectFromMeshService();

            if (this.gatt != null) {
                this.gatt.close();
                this.gatt = null;
            }

            synchronized (bridgesLock) {
                log("BridgeConnection", "bridge.onConnectionTimeout() in bridgesLock", "verbose");
                bridges.remove(this.device.getAddress());

                if (primaryBridge == this) {
                    log("BridgeConnection", "bridge.onConnectionTimeout() primaryBridge == this", "verbose");
                    primaryBridge = null;
                    if (meshService != null) {
                        meshService.disconnectAllBridges();
                    }

                    Gen1Api.instance.attachGatt(null, null);

                    // state is read here before it is reset to Scanning below, so that order
                    // matters.
                    boolean needRetry = state == BridgeState.MeshServiceConnecting;
                    timeoutCount++;
                    if (timeoutCount > 3 || needRetry) {
                        killService();
                        timeoutCount = 0;
                    } else {
                        scheduleStartScan(reconnectDelay);
                    }
                } else {
                    scheduleStartScan(10000);
                }
            }

            state = BridgeState.Scanning;

            // Signal update
            EventBus.getDefault().post(new SceneCache());
        }

        /**
         * For the primary, detaches Gen1Api and stops meshPollTask in mode 1. Once the bridge is
         * removed from bridges, another open bridge is promoted; with none left, the service is
         * killed or a scan follows after reconnectDelay, depending on killServiceOnDisconnect.
         */
        public final void onDisconnected() {
            disconnectFromMeshService();

            if (primaryBridge == this) {
                Gen1Api.instance.attachGatt(null, null);

                // Signal update
                EventBus.getDefault().post(new SceneCache());

                if (discoveryMode == 1) {
                    workHandler.removeCallbacks(meshPollTask);
                }
            }

            state = BridgeState.Scanning;
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }

            synchronized (bridgesLock) {
                bridges.remove(device.getAddress());

                if (primaryBridge == this) {
                    if (bridges.size() > 0) {
                        // The promoted bridge gets onMeshConnected only if it is already
                        // MeshConnected; otherwise handleBridgeConnected calls it later because
                        // the bridge is now primary.
                        primaryBridge = bridges.valueAt(0);
                        String primaryName = primaryBridge.name;
                        if (primaryBridge.state == BridgeState.MeshConnected) {
                            primaryBridge.onMeshConnected();
                            scheduleStartScan(10000);
                        }
                    } else {
                        primaryBridge = null;

                        if (killServiceOnDisconnect) {
                            killService();
                        } else {
                            scheduleStartScan(reconnectDelay);
                        }
                    }
                } else {
                    scheduleStartScan(10000);
                }
            }

            // Signal update
            EventBus.getDefault().post(new SceneCache());
        }

        /**
         * Only fills a missing name from the device; it checks nothing else.
         */
        public final void assertState() {
            if (name == null) {
                name = device.getName();
            }
        }

        /**
         * Gen1Api is attached to the primary bridge's GATT; callers in this file invoke this only
         * on the primary. Enabling notif1 starts the descriptor chain that then enables notif2.
         */
        public final void onMeshConnected() {
            Gen1Api.instance.attachGatt(primaryBridge.gatt, primaryBridge.name);

            enableNotification(DeviceManager.this, this.gatt, notif1Uuid);

            EventBus.getDefault().post(new MeshCallback());

            if (discoveryMode == 1) {
                workHandler.post(meshPollTask);
            }
        }
    }

    /**
     * Looper thread for mesh service messages and for tasks posted to the callback thread.
     */
    public class MeshCallbackThread extends Thread {
        public Handler handler = null;

        public MeshCallbackThread(String name) {
            super(name);
        }

        /**
         * Waits on this monitor until run publishes the handler; interrupts are swallowed and the
         * wait resumes.
         */
        public synchronized Handler getHandler() {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    // wait again
                }
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();

            synchronized (this) {
                // Mesh service messages are dispatched by their what code; each handled code
                // returns true and unknown ones return false.
                handler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        int messageType = msg.what;
                        Bundle bundle = msg.getData();

                        switch (msg.what) {
                            case 1:
                                getOuter().handleBridgeConnected(bundle);
                                break;

                            // A bridge disconnected: every device of the household is marked
                            // unreachable, whatever the address.
                            case 2:
                                if (bundle.getString("_ Device Address") == null) {
                                    Log.w("DeviceManager", "handleBridgeDisconnected macAddress is null");
                                }
                                getOuter().setDevicesReachable(false);
                                break;

                            // Restart of the mesh service. The rebind is posted after the shutdown
                            // task, so serviceStarted is already cleared when bindMeshService
                            // checks it; a paused manager stays unbound.
                            case 3:
                                getOuter().shutdownMeshService();
                                getOuter().callbackThread.getHandler().post(() -> {
                                    if (!getOuter().paused) {
                                        getOuter().bindMeshService(getOuter().appContext);
                                    }
                                });
                                break;

                            case 6:
                                getOuter().setupBluetooth();
                                break;

                            // A device advertised during discovery. The device name is the short
                            // name minus its last two bytes, and names starting with "@MG" are
                            // skipped. A short name of at least 9 characters, whose first
                            // character is in the range A to z and is followed by 8 hex digits,
                            // counts as a serial name and is mapped to a broadcast name.
                            case 100: {
                                MeshDiscoverSource taskQueue = MeshCache.getInstance().gateway;
                                Context context = getOuter().appContext;
                                int hash = bundle.getInt("UUIDHASH31");
                                String shortName = bundle.getString("SHORTNAME");
                                // Expects a shortName of at least two bytes; it is encoded with
                                // the platform default charset.
                                byte[] nameBytes = Arrays.copyOf(shortName.getBytes(), shortName.getBytes().length - 2);
                                String deviceName = new String(nameBytes);
                                byte[] appearance = bundle.getByteArray("APPEARANCE");
                                if (deviceName.startsWith("@MG")) {
                                    break;
                                }

                                byte appearanceValue = appearance[0];
                                Hex.toHexString(shortName.getBytes());
                                Strings.fromByteArray(Hex.encode(appearance, 0, appearance.length));
                                Device device = taskQueue.getOrCreateDevice(hash);

                                boolean hasSerialName = shortName.length() >= 9
                                        && shortName.matches("^[A-z0-9][0-9A-Fa-f]{8}.*");

                                String broadcastName;
                                Device.DeviceType deviceType;
                                String displayName;
                                if (hasSerialName) {
                                    // The first character picks the broadcast prefix, and
                                    // characters 5 to 8 follow it. Example: "K1234ABCD" gives
                                    // "@SBABCD", whose display name ends in "ABCD".
                                    String serial = shortName.substring(0, 9);
                                    String suffix = serial.substring(5);
                                    broadcastName = String.format("%s%s",
                                            serial.startsWith("K") ? "@SB"
                                            : serial.startsWith("E") ? "@SW"
                                            : serial.startsWith("N") ? "@MT"
                                            : serial.startsWith("L") ? "@SM"
                                            : serial.startsWith("D") ? "@SJ"
                                            : serial.startsWith("C") ? "@SK"
                                            : serial.startsWith("U") ? "@ST" : null, suffix);
                                    deviceType = Device.deviceTypeOf(broadcastName);
                                    displayName = String.format("%s %s",
                                            Device.typeName(deviceType),
                                            broadcastName.substring(3));
                                } else {
                                    deviceType = Device.deviceTypeOf(deviceName);
                                    displayName = String.format("%s %s",
                                            Device.typeName(deviceType),
                                            deviceName.substring(3));
                                    broadcastName = deviceName;
                                }

                                device.broadcastName = broadcastName;
                                device.deviceType = deviceType;
                                device.name = displayName;

                                // Reacts by the ordinal of the discover source's mode: 1 looks for
                                // the target device, 2 for already found devices, 3 for filtered
                                // types, and 4 for serial devices whose type isGen3 holds. Any
                                // other ordinal posts a PlugDevice event for names starting with
                                // "@".
                                switch (taskQueue.discoverMode.ordinal()) {
                                    case 1: {
                                        Device target = taskQueue.targetDevice;
                                        // Only an appearance byte that differs from the target's
                                        // resetCount counts. A serial name reports a DimmerDevice
                                        // event; otherwise a matching broadcast name and hash
                                        // report a SensorDevice event. Either one ends the
                                        // discovery.
                                        if (target != null && appearanceValue != target.resetCount) {
                                            if (shortName.length() >= 9
                                                    && shortName.matches("^[A-z0-9][0-9A-Fa-f]{8}.*")) {
                                                EventBus.getDefault().post(new DimmerDevice(taskQueue.targetDevice));
                                                taskQueue.resetDiscovery();
                                            } else if (broadcastName.equals(taskQueue.targetDevice.broadcastName)
                                                    && hash == taskQueue.targetDevice.hash) {
                                                EventBus.getDefault().post(new SensorDevice(taskQueue.targetDevice));
                                                taskQueue.resetDiscovery();
                                            }
                                        }
                                        break;
                                    }
                                    case 2:
                                        if (Collections2.filter(taskQueue.foundDevices,
                                                new BroadcastNamePredicate(taskQueue, device)).size() > 0) {
                                            // A device already in foundDevices is reported when
                                            // its appearance byte differs from the stored
                                            // resetCount, which is then updated so the same value
                                            // is not reported again; SmartSwitch and SmartSwitchV2
                                            // are reported on every advertisement.
                                            if (appearanceValue != device.resetCount
                                                    || device.deviceType == Device.DeviceType.SmartSwitch
                                                    || device.deviceType == Device.DeviceType.SmartSwitchV2) {
                                                device.hasSerialName = hasSerialName;
                                                EventBus.getDefault().post(new SetDelayCommand(device));
                                                device.resetCount = appearanceValue;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (deviceName.startsWith("@") && taskQueue.deviceTypeFilters.contains(deviceType)) {
                                            device.hasSerialName = hasSerialName;
                                            EventBus.getDefault().post(new SetDelayCommand(device));
                                        }
                                        break;
                                    case 4:
                                        if (hasSerialName && deviceType.isGen3()) {
                                            EventBus.getDefault().post(new SetSceneCommand(device));
                                        } else if (deviceName.startsWith("@")) {
                                            EventBus.getDefault().post(new PlugDevice(device));
                                        }
                                        break;
                                    default:
                                        if (deviceName.startsWith("@")) {
                                            EventBus.getDefault().post(new PlugDevice(device));
                                        }
                                        break;
                                }
                                break;
                            }

                            // A device UUID was discovered. In Normal mode the device is also
                            // tracked in discoveredDevices, created with a random uuid on first
                            // sight; in every mode the gateway's device for the hash gets the
                            // UUID.
                            case 101: {
                                UserDeviceManager impl = (UserDeviceManager) getOuter();
                                ParcelUuid uuid = (ParcelUuid) bundle.getParcelable("UUID");
                                int hash = bundle.getInt("UUIDHASH31");
                                uuid.toString();
                                if (impl.meshMode == MeshSearchMode.Normal) {
                                    Device device = impl.discoveredDevices.get(hash);
                                    if (device == null) {
                                        device = new Device();
                                        device.hash = hash;
                                        device.uuid = UUID.randomUUID().toString();
                                        impl.discoveredDevices.put(hash, device);
                                    }
                                    device.deviceUuid = uuid.toString();
                                }

                                MeshDiscoverSource taskQueue = MeshCache.getInstance().gateway;
                                ParcelUuid discoveredUuid = (ParcelUuid) bundle.getParcelable("UUID");
                                Device discovered = taskQueue.getOrCreateDevice(bundle.getInt("UUIDHASH31"));
                                String discoveredMessage = "handleDeviceDiscoveredMessage: " + discovered.broadcastName
                                        + ", " + discoveredUuid.toString() + ", " + taskQueue.discoverMode;
                                discovered.deviceUuid = discoveredUuid.toString();
                                break;
                            }

                            // A device finished association. Only a current PairUnassociatedTask
                            // for the same hash completes: the device stores its reset key,
                            // becomes Paired and is marked for Sync, and a DeviceAssociation is
                            // filled in. The broadcast name is then sent twice with string target
                            // 3 before the task ends.
                            case 102: {
                                MeshDiscoverSource taskQueue = MeshCache.getInstance().gateway;
                                byte[] resetKey = bundle.getByteArray("EXTRA_RESET_KEY");
                                int hash = bundle.getInt("UUIDHASH31");
                                int deviceId = bundle.getInt("DeviceIdSrc");
                                Device device = taskQueue.getOrCreateDevice(hash);
                                MeshDevice meshDevice = MeshCache.getInstance()
                                        .getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
                                if (meshDevice != null) {
                                    MeshTask task = meshDevice.currentTask;
                                    if (task instanceof PairUnassociatedTask) {
                                        PairUnassociatedTask pairTask = (PairUnassociatedTask) task;
                                        String.format("handleDeviceAssociated: %d, %s, %d",
                                                deviceId, Arrays.toString(resetKey), hash);
                                        TaskResult result = TaskResult.create();
                                        if (pairTask.device.hash == hash) {
                                            EventBus.getDefault().unregister(pairTask);
                                            pairTask.state = MeshTask.TaskState.Completed;
                                            Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
                                            Device pairedDevice = pairTask.device;
                                            pairedDevice.resetKey = resetKey;
                                            pairedDevice.status = Device.DeviceStatus.Paired;
                                            pairedDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
                                            DeviceAssociation association = new DeviceAssociation();
                                            association.passphrase = household.networkPassphrase;
                                            association.deviceMeshId = deviceId;
                                            association.resetKey = resetKey;
                                            association.associatedAt = org.threeten.bp.LocalDate.now();
                                            association.broadcastName = pairTask.device.broadcastName;
                                            association.sectorUuid = pairTask.label;
                                            association.setSyncAction(SyncableEntity.SyncAction.Sync);
                                            DeviceStatus.addPendingTasks(pairTask.device, 65536);
                                            getOuter()
                                                    .sendStringCommand(3, pairTask.device.broadcastName, null);
                                            getOuter()
                                                    .sendStringCommand(3, pairTask.device.broadcastName, null);
                                            result.finished = true;
                                        }
                                        if (result.finished) {
                                            meshDevice.endTask(meshDevice.currentTask, false);
                                        }
                                    }
                                }
                                break;
                            }

                            case 106:
                                break;

                            // Only a timed-out association (expected message 102) is acted on: the
                            // pair task handles the timeout and is ended when it reports finished.
                            // Other expected messages are read and dropped.
                            case 201: {
                                // expected message timed out
                                MeshDiscoverSource taskQueue = MeshCache.getInstance().gateway;
                                int expectedMessage = bundle.getInt("_EXPECTEDMESSAGE");
                                int hash = bundle.getInt("UUIDHASH31", 0);
                                bundle.getInt("MESHREQUESTID", 0);
                                if (expectedMessage != 102) {
                                    if (expectedMessage == 204) {
                                        bundle.getInt("GroupID", 0);
                                        bundle.getInt("GroupIndex", -1);
                                        bundle.getInt("DeviceIdSrc", 0);
                                    }
                                } else {
                                    Device device = taskQueue.getOrCreateDevice(hash);
                                    MeshDevice meshDevice = MeshCache.getInstance()
                                            .getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
                                    if (meshDevice != null) {
                                        MeshTask task = meshDevice.currentTask;
                                        if (task instanceof PairUnassociatedTask
                                                && ((PairUnassociatedTask) task).handleTimeout().finished) {
                                            meshDevice.endTask(meshDevice.currentTask, false);
                                        }
                                    }
                                }
                                break;
                            }

                            // Group id reply: the device's current task, if it is a TaskCreator,
                            // consumes the bundle and is ended when it reports finished.
                            case 204: {
                                // group model group id
                                Integer requestId = bundle.getInt("MESHREQUESTID", 0);
                                int groupId = bundle.getInt("GroupID", 0);
                                int groupIndex = bundle.getInt("GroupIndex", -1);
                                int deviceId = bundle.getInt("DeviceIdSrc", 0);
                                String message = "[handleGroupIdMessage] MESSAGE_GROUP_MODEL_GROUPID: id:"
                                        + groupId + " index:" + groupIndex + " device:" + deviceId + " requestId:"
                                        + requestId;
                                MeshDevice meshDevice = MeshCache.getInstance().findDevice(deviceId, getOuter().householdId);
                                if (meshDevice != null) {
                                    MeshTask task = meshDevice.currentTask;
                                    if (task instanceof TaskCreator
                                            && ((TaskCreator) task).create(bundle).finished) {
                                        meshDevice.endTask(meshDevice.currentTask, false);
                                    }
                                }
                                break;
                            }

                            case 214:
                                break;

                            case 264:
                                Log.e("DeviceManager", "MESSAGE_EXTENSION_CONFLICT");
                                break;

                            // Mesh data is handed to the subclass.
                            case 265:
                                getOuter().handleMeshDataMessage(bundle);
                                break;

                            default:
                                return false;
                        }
                        return true;
                    }
                });
                // Wakes callers blocked in getHandler now that the handler exists, before the loop
                // starts.
                notifyAll();
            }

            Looper.loop();
        }

        final DeviceManager getOuter() {
            return DeviceManager.this;
        }
    }

    public enum ConfigStep {
        Idle, DisableSleep, ClearSetting, SendSetting, EnableSleep
    }

    public enum TargetKind {
        Away, Group, Scene, Device, PulseScene
    }

    /**
     * Codes carried in byte 2 of sendLevelTypeCommand; get returns null for an unknown code.
     */
    public enum LevelType {
        Trim(0x01),
        StartUp(0x02),
        Max(0x03);

        public int value;

        LevelType(int value) {
            this.value = value;
        }

        public static LevelType get(int value) {
            for (LevelType levelType: LevelType.values()) {
                if (value == levelType.value) {
                    return levelType;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AppRole {
        UserApp,
        Gateway
    }

    /**
     * Normal comes from the stop timer or onDeviceScanned. Stop forces the radio off and, outside
     * a forced scan, skips connection processing. Command is ignored during a forced scan, and
     * EndForceScan clears forceScan.
     */
    public enum ScanStopReason {
        Normal,
        Command,
        Stop,
        EndForceScan
    }

    /**
     * BeginForceScan sets forceScan before the usual start checks.
     */
    public enum ScanStartReason {
        Normal,
        BeginForceScan
    }

    public enum AssociationAction {
        Pair,
        Unpair,
        ClearSettings
    }

    /**
     * Listed in the order a BridgeConnection moves through them; each teardown path in this file
     * sets Scanning again.
     */
    public enum BridgeState {
        Scanning,
        Connecting,
        DiscoveringService,
        MeshServiceConnecting,
        MeshConnected
    }

    /**
     * pollMesh queues heartbeats only in Normal and FindResetDeviceWithType, and message 101
     * records discoveredDevices only in Normal.
     */
    public enum MeshSearchMode {
        Idle,
        Normal,
        FindPairingResetDevice,
        FindResetDevice,
        FindResetDeviceWithType
    }

    /**
     * onMeshReady switches the filter to All.
     */
    public enum GenerationFilter {
        Gen2Only,
        All
    }
}
