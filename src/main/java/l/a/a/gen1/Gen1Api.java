/*
 * Drives DimmerGen1 devices through a mesh bridge and, in the user app, mirrors each outgoing
 * command to a socket gateway when one is connected. The frame builders (sendSetLevel, the timer
 * methods, the pairing timer) each assemble a 13-byte frame that sendCommand strips of its
 * three-byte prefix and sends on mesh id 32769. handleNotification parses incoming frames with
 * Gen1Packet and dispatches by opcode to discovery, dissociation, pairing, status, task-response
 * and reset handling. Work touching the device manager, database or event bus is posted to a
 * main-looper handler. startAssociation, the status handler and the timeout runnables share
 * associatedDevice, pendingDevices and the pairing timer.
 */
package l.a.a.gen1;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calterex.csrmesh2.DataModelApi;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.sgas.leddimapp.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.control.AppPreferences;
import app.control2.UserDeviceListener;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.SwitchDevice;
import app.core.SmartPushDevice;
import app.core.DeviceManager;
import app.core.SetDelayCommand;
import app.core.DimmerDevice;
import app.core.DataModelManager;
import app.core.PillDevice;
import app.core.TimerDevice;
import l.a.a.filter.BroadcastNameFilter;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.SceneDao;
import app.db.dao.SceneDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.gateway.UserSocketIOManager;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.net.response.BaseSocketManager;

import app.eventbus.EventBus;

import org.apache.commons.lang3.ArrayUtils;
import org.spongycastle.util.Strings;
import org.spongycastle.util.encoders.Hex;

public class Gen1Api {
    /**
     * Process-wide instance created when the class loads.
     */
    public static final Gen1Api instance;
    /**
     * Each of these five keys is set once per class load to a random value from 0 to 255.
     */
    public static int xorKeyQ;
    public static int xorKeyR;
    public static int xorKeyS;
    public static int xorKeyT;
    public static int xorKeyU;
    public int seqB;
    /**
     * When true and a listener is set, new-device notifications (opcode 0x10) are reported to the
     * device manager as discovered devices.
     */
    public boolean discovering;
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Devices waiting for association; a status notification naming any of them completes
     * association and clears the list, and associateTimeout reports the first entry and clears it.
     */
    public List<Device> pendingDevices;
    public Handler handler;
    /**
     * Device targeted by startAssociation; while non-null the pairing timer keeps resending, and
     * it is cleared by a matching new-device notification or by dissociateTimeout.
     */
    public Device associatedDevice;
    /**
     * Every use casts this to UserDeviceListener to reach its manager, so any other Listener
     * implementation fails the cast.
     */
    public Listener listener;
    public String bridgeAddress;
    public BluetoothGatt bridgeGatt;

    /**
     * Reset-pressed notifications (0xbc) are reported as handled but otherwise ignored while this
     * is false, its initial value.
     */
    public boolean resetEnabled;
    public int seqA;
    public BluetoothGattCharacteristic commandCharacteristic;

    public Runnable associateTimeout;
    public Runnable dissociateTimeout;
    public Runnable pairingTimer;

    static {
        instance = new Gen1Api();
    }

    static {
        xorKeyQ = new Random().nextInt(256);
        xorKeyR = new Random().nextInt(256);
        xorKeyS = new Random().nextInt(256);
        xorKeyT = new Random().nextInt(256);
        xorKeyU = new Random().nextInt(256);
        Random random = new Random();
        random.nextInt(16777215);
    }

    public Gen1Api() {
        this.listener = null;
        this.discovering = false;
        this.pendingDevices = null;
        this.associatedDevice = null;
        // All posted work and timers run on the main thread's looper.
        this.handler = new Handler(Looper.getMainLooper());
        this.resetEnabled = false;
        // Reports the first pending device as a PillDevice event and drops the list; the status
        // handler removes this runnable when association succeeds first.
        this.associateTimeout = new Runnable() {
            public void run() {
                if (Gen1Api.this.pendingDevices != null && Gen1Api.this.pendingDevices.size() > 0) {
                    EventBus.getDefault().post(new PillDevice(Gen1Api.this.pendingDevices.get(0)));
                    Gen1Api.this.pendingDevices = null;
                }
            }
        };
        // Scheduled 40 s after startAssociation; if the device is still set then, posts a
        // TimerDevice event for it and clears it, which also stops the pairing timer at its next
        // tick.
        this.dissociateTimeout = new Runnable() {
            public void run() {
                if (Gen1Api.this.associatedDevice != null) {
                    EventBus.getDefault().post(new TimerDevice(Gen1Api.this.associatedDevice));
                    Gen1Api.this.associatedDevice = null;
                }
            }
        };
        this.pairingTimer = null;
        Random random = new Random();
        // Two independent random sequence values in 0 to 255, drawn per instance.
        this.seqA = random.nextInt(256);
        this.seqB = (new Random()).nextInt(256);
        this.bridgeAddress = null;
    }

    public void sendCommand(byte[] rawData) {
        // Drops the three-byte prefix every builder puts in front of the command; a 13-byte frame
        // leaves 10 bytes.
        byte[] data = Arrays.copyOfRange(rawData, 3, rawData.length);
        String.format("TD: %s", Hex.toHexString(data));
        if (this.bridgeGatt != null) {
            // In the user app, any command whose first byte is not 204 stops the device scan
            // before sending; 204-led commands leave scanning running.
            if (AppState.appRole == DeviceManager.AppRole.UserApp && (data[0] & 0xFF) != 204) {
                AppState.deviceManager.stopScan(DeviceManager.ScanStopReason.Command);
            }
            // The mesh sends at most 10 bytes per message
            if (data.length > 10) {
                // Longer data goes out as the first 10 bytes, then the rest in a second message;
                // 14 bytes would be sent as 10 then 4.
                byte[] firstPart = Arrays.copyOfRange(data, 0, 10);
                byte[] secondPart = Arrays.copyOfRange(data, 10, data.length);
                DataModelApi.sendData(32769, firstPart, false);
                DataModelApi.sendData(32769, secondPart, false);
            } else {
                DataModelApi.sendData(32769, data, false);
            }
        } else {
            Log.e("Gen1Api", "sendCommand: bridgeGatt == null");
        }

        // Gateway forwarding runs even when bridgeGatt is null. In this role AppState.socketManager must
        // be a UserSocketIOManager.
        if (AppState.appRole == DeviceManager.AppRole.UserApp) {
            BaseSocketManager socketManager = AppState.socketManager;
            // Puts back the same {0, 0, 115} prefix the builders use before hex-encoding, so the
            // gateway receives the frame as it was built.
            byte[] message = ArrayUtils.addAll(new byte[]{0, 0, 115}, data);
            UserSocketIOManager userSocketManager = (UserSocketIOManager) socketManager;
            // Nothing is emitted, and no error raised, unless the socket is connected,
            // authenticated and has a gateway id.
            if (userSocketManager.connected && userSocketManager.authenticated && userSocketManager.gatewayId != null) {
                String.format("sendDataModelMessage , data : %s", Hex.toHexString(message));
                userSocketManager.socket.emit("dataModelMessage", userSocketManager.gatewayId,
                        Strings.fromByteArray(Hex.encode(message, 0, message.length)));
            }
        }

    }

    /**
     * Frame after the prefix: opcode 17, three serial bytes, the two broadcast-id bytes, the level
     * big-endian, then the broadcast id again. Level 300 becomes 0x01, 0x2C; only the low 16 bits
     * are sent, and the serial number needs at least three bytes.
     */
    public void sendSetLevel(final Device device, final int level) {
        byte[] broadcastIdBytes = device.getBroadcastIdBytes();
        byte[] serialNumber = device.serialNumber;
        this.sendCommand(new byte[]{0, 0, 115, 17, serialNumber[0], serialNumber[1], serialNumber[2], broadcastIdBytes[0],
                broadcastIdBytes[1],
                (byte) (level >> 8), (byte) (level & 0xFF),
                broadcastIdBytes[0],
                broadcastIdBytes[1]});
    }

    /**
     * Returns false for frames Gen1Packet rejects, payloads too short for their opcode and unknown
     * opcodes, true otherwise; the posted runnables run later on the main thread, after this
     * method has returned.
     */
    public boolean handleNotification(final byte[] data, boolean allowDiscover) {
        final Gen1Packet p = new Gen1Packet(data);
        if (!p.valid) {
            Hex.toHexString(data);
            return false;
        }
        Hex.toHexString(p.raw);
        switch (p.opcode) {
            case 0x10: {
                // new device
                String.format("RD: %s New device", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                // Needs bytes 0 to 4: the first three become the serial number and bytes 3 and 4
                // the name.
                if (p.payload.length < 5) {
                    return false;
                }
                // Names are "@ND" plus two id bytes as uppercase hex; bytes 0x1a, 0x2b give
                // "@ND1A2B".
                final String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(p.payload, 3, 5)).toUpperCase());
                final byte[] header = Arrays.copyOfRange(p.payload, 0, 3);

                // Discovery reporting is independent of the dissociation check below, so one
                // notification can trigger both.
                if (this.discovering && this.listener != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            String.format("RD: %s Discovered", broadcastName);
                            UserDeviceManager manager = ((UserDeviceListener) Gen1Api.this.listener).manager;
                            if (broadcastName != null) {
                                Device device = manager.getDevice(broadcastName);
                                device.serialNumber = header;
                                device.broadcastName = broadcastName;
                                device.deviceType = Device.DeviceType.DimmerGen1;
                                manager.onDeviceDiscovered(device);
                            }
                        }
                    });
                }
                Device conDevice = this.associatedDevice;
                // Continues only when this notification names the device passed to
                // startAssociation.
                if (conDevice == null || !conDevice.broadcastName.equals(broadcastName) || this.listener == null) {
                    break;
                }

                this.handler.post(new Runnable() {
                    public void run() {
                        String.format("RD: %s Dissociated", broadcastName);
                        // Clearing associatedDevice stops the pairing timer at its next tick, and
                        // removing the timeout keeps it from posting a failure event.
                        Gen1Api.this.associatedDevice = null;
                        Gen1Api.this.handler.removeCallbacks(Gen1Api.this.dissociateTimeout);
                        Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
                        // Without a current household nothing is marked or posted, though
                        // associatedDevice is already cleared.
                        if (household != null) {
                            DeviceDao4 deviceDao = Device.getDatabase();
                            Device device = ((DeviceDaoImpl) deviceDao).findBySectorIdAndBroadcastName(household.serverId, broadcastName);
                            Device storedDevice = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(household.serverId, broadcastName);
                            // The stored record is flagged deleted and queued for sync;
                            // requestUpload then asks the gateway network manager to upload.
                            if (storedDevice != null) {
                                storedDevice.markDeleted = true;
                                storedDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
                            }
                            EventBus.getDefault().post(new SmartPushDevice(device));
                            AppState.gatewayNetworkManager.requestUpload();
                        }
                    }
                });
                break;
            }
            case 0x12:
                // pairing
                String.format("RD: %s Ready to pair", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                // Requires at least 9 payload bytes because the name is read from bytes 7 and 8;
                // the SetDelayCommand event is posted directly rather than through the handler.
                if (this.listener != null && p.payload.length >= 9) {
                    String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(p.payload, 7, 9)).toUpperCase());
                    String.format("RD: %s Ready to pair", broadcastName);
                    Device device = ((UserDeviceListener) this.listener).manager.getDevice(broadcastName);
                    EventBus.getDefault().post(new SetDelayCommand(device));
                }

                break;
            case 0x14:
                // unpairing
                String.format("RD: %s Ready to unpair", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                // Stops the repeating pairing frames; associatedDevice and the 40 s timeout are
                // left in place.
                this.handler.removeCallbacks(this.pairingTimer);
                break;
            case 0xf7: {
                //status
                if (p.payload.length < 4) {
                    return false;
                }
                String.format("RD: %s Status", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                // Status frames carry the device name in payload bytes 2 and 3.
                final String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(p.payload, 2, 4)).toUpperCase());
                // The whole payload goes to the manager's status handling on the main thread,
                // whether or not an association is pending.
                if (this.listener != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            ((UserDeviceListener) Gen1Api.this.listener).manager.handleStatus(p.payload);
                        }
                    });
                }
                if (this.pendingDevices != null) {
                    // Association completes when any pending device has the reporting name; the
                    // list is cleared here, synchronously, so a second status for the same device
                    // does nothing.
                    if (Lists.newArrayList(Collections2.filter(this.pendingDevices, new BroadcastNameFilter(broadcastName))).size() > 0) {
                        this.pendingDevices = null;
                        if (this.listener != null) {
                            this.handler.post(new Runnable() {
                                public void run() {
                                    String.format("RD: %s Associated", broadcastName);
                                    // Cancels associateTimeout so the failure event is not posted
                                    // after success.
                                    Gen1Api.this.handler.removeCallbacks(Gen1Api.this.associateTimeout);
                                    DeviceManager manager = ((UserDeviceListener) Gen1Api.this.listener).manager;
                                    Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
                                    if (household != null) {
                                        // Any earlier record with this name in the household is
                                        // flagged deleted so the new record replaces it.
                                        Device oldDevice = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(household.serverId, broadcastName);
                                        if (oldDevice != null) {
                                            oldDevice.markDeleted = true;
                                            oldDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
                                        }
                                        // Builds a fresh DimmerGen1 record with a random uuid,
                                        // mesh id 32769 and a name made of the type's label and
                                        // the broadcast name without "@ND", such as "<label>
                                        // 1A2B".
                                        Device device = new Device();
                                        device.deviceType = Device.DeviceType.DimmerGen1;
                                        device.uuid = UUID.randomUUID().toString();
                                        device.meshId = 32769;
                                        device.name = String.format("%s %s", manager.appContext.getString(Device.getTypeNameRes(device.deviceType)),
                                                broadcastName.substring(3));
                                        device.broadcastName = broadcastName;
                                        device.deviceUuid = "n/a";
                                        device.resetKey = new byte[]{64, 65};
                                        device.sectorId = household.serverId;
                                        device.status = Device.DeviceStatus.Paired;
                                        device.setSyncAction(SyncableEntity.SyncAction.Sync);
                                        SceneDao sceneDao = Scene.getSceneDao();
                                        // Slot 0 holds the household's away scene; when missing it
                                        // is created with scene number -1 and queued for sync.
                                        Scene awayScene = ((SceneDaoImpl) sceneDao).getUngroupedBySectorAndSlot(household.serverId, 0);
                                        if (awayScene == null) {
                                            awayScene = Scene.create(0, household.serverId);
                                            awayScene.name = manager.appContext.getString(R.string.away_scene_name);
                                            awayScene.sceneNumber = -1;
                                            awayScene.setSyncAction(SyncableEntity.SyncAction.Sync);
                                        }
                                        // Links the new device to the away scene through an
                                        // enabled setting, queued for sync like the device.
                                        SceneSetting sceneSetting = SceneSetting.createForDevice(device.serverId);
                                        sceneSetting.sceneId = awayScene.serverId;
                                        sceneSetting.enabled = true;
                                        sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                                        EventBus.getDefault().post(new SwitchDevice(device));
                                        AppState.gatewayNetworkManager.requestUpload();
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }
            case 0xff: {
                // response to a running mesh task
                if (p.payload.length < 6) {
                    return false;
                }
                final String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(p.payload, 2, 4)).toUpperCase());
                Hex.toHexString(p.payload);

                MeshCache meshCache = MeshCache.getInstance();
                // Only a cached device in the current household can receive the response.
                int currentHouseholdId = AppPreferences.instance.getCurrentSectorHouseholdId();
                MeshDevice md = null;
                // Keys look like "<prefix>:<broadcastName>:<householdId>"
                for (Map.Entry<String, MeshDevice> entry : meshCache.devices.entrySet()) {
                    final String key = entry.getKey();
                    // Keys without a third ':' part or with a non-numeric household id throw and
                    // are skipped.
                    try {
                        final String b = key.split(":")[1];
                        final int sectorId = Integer.parseInt(key.split(":")[2]);
                        if (broadcastName.equals(b) && currentHouseholdId == sectorId) {
                            md = entry.getValue();
                            break;
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                }

                // The task is ended only when onNotify reports completedNow for this packet;
                // otherwise it keeps waiting for further responses.
                if (md != null && md.currentTask != null && md.currentTask.onNotify(p).completedNow) {
                    md.endTask(md.currentTask, false);
                }

                break;
            }
            // Firmware frames are accepted but not acted on.
            case 0xfe:
                String.format("RD: %s Firmware", Strings.fromByteArray(Hex.encode(data, 0, data.length)));

                break;
            case 0xbc: {
                // reset pressed
                String.format("RD: %s Reset pressed", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                // Reported as handled yet ignored unless resetEnabled is true.
                if (!this.resetEnabled) break;
                if (p.payload.length < 5) {
                    return false;
                }
                final String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(p.payload, 3, 5)).toUpperCase());
                if (this.listener != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            UserDeviceManager manager = ((UserDeviceListener) Gen1Api.this.listener).manager;
                            // The device is looked up before reloadDevices, so the event carries
                            // the instance fetched before the reload.
                            Device device = manager.getDevice(broadcastName);
                            manager.reloadDevices();
                            EventBus.getDefault().post(new DimmerDevice(device));
                        }
                    });
                }
                break;
            }

            // Unknown opcodes make the method return false.
            default:
                String.format("RD: %s Unhandled", Strings.fromByteArray(Hex.encode(data, 0, data.length)));
                return false;
        }
        return true;
    }

    /**
     * Cancels any earlier pairing timer and timeout, then sends the pairing frame (opcode 19 with
     * the broadcast id) one second later and every second after while associatedDevice stays set;
     * the 40 s dissociateTimeout ends the attempt if no matching new-device notification arrives,
     * and a fresh call restarts both timers.
     */
    public void startAssociation(final Device device) {
        this.handler.removeCallbacks(this.pairingTimer);
        this.handler.removeCallbacks(this.dissociateTimeout);
        this.associatedDevice = device;
        this.pairingTimer = new Runnable() {
            @Override
            public void run() {
                if (Gen1Api.this.associatedDevice != null) {
                    byte[] broadcastIdBytes = device.getBroadcastIdBytes();
                    Gen1Api.this.sendCommand(new byte[]{0, 0, 115, 19, 0, 0, broadcastIdBytes[0], broadcastIdBytes[1], 0, 0, 0, 0, 0});
                    Gen1Api.this.handler.postDelayed(this, 1000);
                }
            }
        };
        this.handler.postDelayed(this.pairingTimer, 1000);
        this.handler.postDelayed(this.dissociateTimeout, 40000);
    }

    /**
     * Frame: opcode -109 (0x93), sequence byte, timer slot big-endian, broadcast id, a constant 1
     * and the enable flag; only the low byte of sequence is sent but the full value is returned.
     */
    public int sendEnableTimer(final Device device, boolean enable, int sequence, int timerSlot) {
        byte[] broadcastIdBytes = device.getBroadcastIdBytes();
        this.sendCommand(new byte[]{0, 0, 115, -109, (byte)sequence, (byte)(timerSlot >> 8), (byte)(timerSlot & 255), broadcastIdBytes[0], broadcastIdBytes[1], 1, (byte)(enable ? 1 : 0), 0, 0});
        return sequence;
    }

    /**
     * Opcode depends on the timer's slot: (slot + 1) * 2 + 147, so slot 0 gives 149 and slot 1
     * gives 151, one above sendTimerTime's opcode for the same slot.
     */
    public int sendTimerLevel(ThermostatTimer2 timer, Device device, TimerSetting timerSetting, int seq, int timerSlot) {
        String.format("prepareTimerLevelCommand for %s", device.name);
        byte[] broadcastIdBytes = device.getBroadcastIdBytes();
        byte level;
        // Level byte: 0 when the setting is disabled, 1 when enabled but powered off, else the
        // level raised to at least 2, so a stored level of 0 or 1 is sent as 2 and stays distinct
        // from those states.
        if (timerSetting.enabled) {
            if (timerSetting.power.powerOn()) {
                level = (byte)Math.max(2, timerSetting.level);
            } else {
                level = 1;
            }
        } else {
            level = 0;
        }
        this.sendCommand(new byte[]{0, 0, 115, (byte)((timer.slot + 1) * 2 + 147), (byte)seq, (byte)(timerSlot >> 8), (byte)(timerSlot & 255), broadcastIdBytes[0], broadcastIdBytes[1], 1, level, 0, 0});
        return seq;
    }

    /**
     * Sends start hour and minute, duration in half-hour steps and weekDay under opcode (slot + 1)
     * * 2 + 146, which is 148 for slot 0.
     */
    public int sendTimerTime(ThermostatTimer2 timer, Device device, int seq, int timerSlot) {
        org.threeten.bp.LocalTime startTime = timer.startTime;
        org.threeten.bp.LocalTime endTimer = timer.endTime;
        byte duration = 0;
        // Duration in half-hour steps, wrapping past midnight
        if (endTimer != null) {
            // Minutes are divided by 30 with truncation, so 08:00 to 10:45 gives 165 / 30 = 5; a
            // missing end time sends duration 0.
            duration = (byte)((int)(startTime.until(endTimer, org.threeten.bp.temporal.ChronoUnit.MINUTES) / 30L));
        }
        // An end before the start gives a negative count that 48 wraps into the next day: 22:00 to
        // 02:00 is -1200 / 30 = -40, sent as 8.
        if (duration < 0) {
            duration = (byte)(48 + duration);
        }

        byte[] broadcastIdBytes = device.getBroadcastIdBytes();
        this.sendCommand(new byte[]{0, 0, 115, (byte)((timer.slot + 1) * 2 + 146), (byte)seq, (byte)(timerSlot >> 8), (byte)(timerSlot & 255), broadcastIdBytes[0], broadcastIdBytes[1], (byte)startTime.getHour(), (byte)startTime.getMinute(), duration, (byte)timer.weekDay});
        return seq;
    }

    /**
     * Looks up the bridge service and its command and notify characteristics by fixed UUIDs;
     * passing null detaches, clearing bridgeAddress while the characteristic fields keep their old
     * values.
     */
    public void attachGatt(BluetoothGatt gatt, String bridgeAddr) {
        this.bridgeGatt = gatt;
        if (gatt != null) {
            this.bridgeAddress = bridgeAddr;
            BluetoothGattService ser = gatt.getService(UUID.fromString("0000fef1-0000-1000-8000-00805f9b34fb"));
            this.commandCharacteristic = ser.getCharacteristic(UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00"));
            this.notifyCharacteristic = ser.getCharacteristic(UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00"));
            return;
        }
        this.bridgeAddress = null;
    }

    public static enum Gen1Command {
        SetAway,
        EnableTimer,
        SetTimerLevel,
        SetTimerTime;

        private Gen1Command() {
        }
    }

    /**
     * Marker interface; code here reaches the device manager only by casting to
     * UserDeviceListener.
     */
    public static interface Listener {
    }
}
