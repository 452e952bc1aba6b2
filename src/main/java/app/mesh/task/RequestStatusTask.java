/*
 * Polls mesh devices for status and applies the replies to both in-memory mesh state and the
 * stored Device record. execute is the polling side: after several gates it posts a request,
 * counts polls that go unanswered, and after more than five marks the device offline.
 * handleStatusResponse is the receiving side. It resets that counter, drops replies that are stale
 * or duplicated, decodes the payload using a layout chosen by device type ordinal, updates flags,
 * posts EventBus events and decides whether to trigger a refresh. Both sides share the device's
 * endTime, startTime, idleCount and initialized fields, so a poll and its reply must be matched
 * through these fields.
 */
package app.mesh.task;

import android.util.Log;

import javax.annotation.Nullable;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DeviceManager;
import app.control.AppPreferences;
import app.control.ConnectionState;
import app.control.PowerState2;
import app.mesh.sync.MeshCommandParams;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshOperation;
import app.mesh.sync.MeshCache;
import app.mesh.sync.PowerResetChecker;
import app.mesh.sync.TaskIdHolder;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;

import app.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

import org.spongycastle.util.encoders.Hex;

public class RequestStatusTask extends MeshTask
{
    public MeshOperation operation;
    /**
     * Width of the window used by the wraparound part of the duplicate test below.
     */
    static final int retryMax = 20;

    public RequestStatusTask(MeshOperation operation)
    {
        super(operation);
        this.operation = operation;
    }


    /**
     * A dropped reply returns paused true and completedNow false. An accepted reply returns
     * completedNow true, with paused true when any tracked state, firmware or countdown value
     * changed.
     */
    public static TaskResult handleStatusResponse(@Nullable Device device, MeshDevice meshDevice, byte[] data, boolean gatewayTriggered)
    {
        String.format("handleStatusResponse: %s %x fromGateway:%s", meshDevice.broadcastName, meshDevice.sourceId, gatewayTriggered ? "Y" : "N");

        boolean didChange;
        LocalDateTime now = LocalDateTime.now();

        LocalDateTime lastStatusTime = meshDevice.endTime;
        LocalDateTime referenceTime = meshDevice.referenceTime;

        // Any reply, even one dropped below, restarts the unanswered-poll count that execute uses
        // to detect an offline device.
        meshDevice.idleCount = 0;

        // A reply is ignored without touching any state when the clock reads earlier than the last
        // accepted reply or earlier than referenceTime.
        if (now.isBefore(lastStatusTime) || now.isBefore(referenceTime)) {
            TaskResult result = new TaskResult();
            result.paused = true;
            result.completedNow = false;
            return result;
        }

        // execute sets initialized when it polls while connected, so unusedCounterA advances once
        // per connected poll that gets a reply, while unusedCounterB advances on every reply that
        // passes the time check.
        if (meshDevice.initialized) {
            meshDevice.unusedCounterA++;
            meshDevice.initialized = false;
        }

        meshDevice.unusedCounterB++;

        // Gen3 replies carry a one-byte status id used to recognize repeats. 256 stands for a
        // missing byte because it lies outside any real byte value, and for ordinals 14 and 24 the
        // id can only be 0 or 128.
        if (meshDevice.deviceType.isGen3()) {
            int ordinal = meshDevice.deviceType.ordinal();
            int statusId;

            if (ordinal == 5)
                statusId = data.length > 6 ? data[6] & 0xff : 256;
            else if (ordinal == 14 || ordinal == 24)
                statusId = data.length > 2 ? data[2] & 0x80 : 256; // valid: 0 or 128
            else
                statusId = data.length > 4 ? data[4] & 0xff : 256;

            // A reply is a duplicate only if it arrives within 8 seconds of the last accepted
            // reply and its id is not newer. With a last id of 10, id 10 or id 5 are duplicates
            // (5+255-10=250 ≥ 20) and id 11 is accepted. With a last id of 250, id 5 gives
            // 5+255-250=10 < 20 and is accepted as a wrap past 255.
            boolean isDuplicate =
                    !now.minusSeconds(8).isAfter(lastStatusTime) &&
                            meshDevice.resetAttempts >= statusId &&
                            (statusId >= meshDevice.resetAttempts ||
                                    statusId + 255 - meshDevice.resetAttempts >= retryMax);

            if (isDuplicate) {
                String.format("handleStatusResponse %s: this response %d %s is already handled, last status response id %d",
                        meshDevice.broadcastName,
                        statusId, Hex.toHexString(data),
                        meshDevice.resetAttempts);

                TaskResult result = new TaskResult();
                result.paused = true;
                result.completedNow = false;
                return result;
            }

            meshDevice.resetAttempts = statusId;
        }
        // endTime is updated only for accepted replies. It feeds both the 8-second duplicate
        // window and execute's interval check.
        meshDevice.endTime = now;

        boolean firmwareChanged = false;

        if(device != null) {
            // The two version bytes sit at 5 and 6, or at 7 and 8 for PIRSensor, and are formatted
            // as signed values. For example, 2 and 5 give "2.5".
            int versionIndex = meshDevice.deviceType == Device.DeviceType.PIRSensor ? 7 : 5;

            if (data.length > versionIndex + 1) {
                int maxHop  = data[versionIndex];
                int version = data[versionIndex + 1];

                String firmwareVersion = String.format("%d.%d", maxHop, version);

                // Only an actual version change marks the device for Sync and counts as a change.
                if (!firmwareVersion.equals(device.getFirmwareVersion())) {
                    device.firmwareVersion = firmwareVersion;
                    device.setSyncAction(SyncableEntity.SyncAction.Sync);
                    firmwareChanged = true;
                }
            }
        }

        if(device != null) {
            // started is true when the same byte used as the status id above reads zero, or, for
            // ordinals 14 and 24, when its top bit is clear. The length guards differ by layout.
            int ordinal = meshDevice.deviceType.ordinal();

            // types with ordinal 7 and 8 carry no started flag
            if (ordinal != 7 && ordinal != 8) {

                boolean started;
                if (ordinal == 5)
                    started = data.length > 8 && (data[6] & 0xff) == 0;
                else if (ordinal == 14 || ordinal == 24)
                    started = data.length > 8 && (data[2] & 0xff & 0x80) == 0;
                else
                    started = data.length > 5 && (data[4] & 0xff) == 0;

                if (meshDevice.started != started) {

                    meshDevice.started = started;

                    // PowerResetChecker runs only when started flips to true and both LocalTime checks
                    // pass, never when it flips to false.
                    if (LocalTime.now()
                            .isBefore(LocalTime.of(23, 59)) &&
                            LocalTime.now()
                                    .compareTo(LocalTime.of(0, 1)) > 0 &&
                            started) {

                        AppState.runInBackground(new PowerResetChecker(meshDevice));
                    }

                }
            }
        }

        // the status layout depends on the device type's ordinal: 5 is the motion sensor layout, 14 and 24 the thermostat layout
        int ordinal = meshDevice.deviceType.ordinal();

        // The ordinal 5 layout needs at least six bytes: bytes 2 to 5 are power, session, motion
        // and illuminance, stored in scanMode, hasSession, isConnected and bleEnabled.
        if (ordinal == 5)
        {
            boolean stateChanged = false;

            if (data.length > 5) {
                PowerState2 powerState = (data[2] & 0xff) > 0 ? PowerState2.On : PowerState2.Off;
                boolean hasSession = (data[3] & 0xff) > 0;
                boolean isMotionDetected = (data[4] & 0xff) > 0;
                boolean isIlluminanceEnabled = (data[5] & 0xff) > 0;

                if (meshDevice.state.scanMode != powerState)
                {
                    meshDevice.state.scanMode = powerState;
                    stateChanged = true;
                }

                if ((meshDevice.state.hasSession != hasSession))
                {
                    meshDevice.state.hasSession = hasSession;
                    stateChanged = true;
                }

                if (meshDevice.state.isConnected != isMotionDetected)
                {
                    // The motion event is posted only when motion turns on. Turning off only
                    // updates state, and the event is posted even when device is null.
                    if (isMotionDetected) {

                        String.format("onDeviceStateChanged: device: %s | type: motion detected", meshDevice.broadcastName);
                        // event type 105: motion detected
                        EventBus.getDefault().post(new MeshCommandParams(
                                device,
                                105
                        ));

                        if (device != null) {
                            device.lastMotionDetected = org.threeten.bp.LocalDate.now();
                            device.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                    }
                    meshDevice.state.isConnected = isMotionDetected;
                    stateChanged = true;
                }

                if (meshDevice.state.bleEnabled != isIlluminanceEnabled)
                {
                    meshDevice.state.bleEnabled = isIlluminanceEnabled;
                    stateChanged = true;
                }
            }

            didChange = stateChanged || firmwareChanged;
        }
        else if (ordinal == 14 || ordinal == 24)
        {
            boolean stateChanged = false;

            // The thermostat layout needs at least nine bytes. Byte 2 packs bit 0 power, bit 1
            // session, bit 2 window, bits 3 to 4 sensor mode, bit 5 busy, bit 6 paired and bit 7
            // gateway. For example, 0x4B gives power on, session on, window off, sensor mode 1 and
            // paired.
            if (data.length > 8) {

                int rawMode = data[2] & 0xFF;
                PowerState2 powerState = (rawMode & 0x01) > 0 ? PowerState2.On : PowerState2.Off;

                boolean hasSession = (rawMode & 0x02) > 0;
                boolean isThermostatWindow = (rawMode & 0x04) > 0;

                int rawSensorMode = (rawMode & 0x18) >> 3;
                ThermostatSettings.SensorMode sensorMode = ThermostatSettings.SensorMode.get(rawSensorMode);

                Boolean displayTemp = null;
                if(sensorMode == ThermostatSettings.SensorMode.AmbientAndFloor){
                    // displayTemp is filled only for AmbientAndFloor and is read only by the log
                    // format below.
                    displayTemp = rawSensorMode == 0x03;
                }

                boolean isBusy = (rawMode & 0x20) > 0;
                boolean isPaired = (rawMode & 0x40) > 0;
                boolean isGateway = (rawMode & 0x80) > 0;

                // Whole degrees come from byte 3 and tenths from byte 4, both signed. For example,
                // 21 and 5 give 21.5.
                float threshold  = data[3] + data[4] / 10f;

                boolean isSleeping     = (data[7] & 0x01) > 0;
                // Timeout counts as present when bit 7 of byte 7 is clear.
                boolean hasTimeout     = (data[7] & 0x80) == 0;

                // Byte 8 packs bits 2 to 3 reset count, bits 4 to 5 device type, bit 6 network-new
                // and bit 7 device mode.
                int networkNew = (data[8] & 0x40) >> 6;

                int resetCount = (data[8] & 0x0c) >> 2;
                int deviceType = (data[8] & 0x30) >> 4;

                int deviceMode = (data[8] & 0x80) >> 7;

                // The byte 8 fields are repacked into one flag word, where a field value of 3 sets
                // no bit. For example, byte 8 = 0xD4 gives resetCount 1, deviceType 1, networkNew
                // 1 and deviceMode 1, which makes 0x01|0x04|0x10|0x20 = 0x35.
                int packet = 0;

                if(resetCount == 1){
                    packet |= 0x01;
                }else if(resetCount == 2){
                    packet |= 0x02;
                }

                if(deviceType == 1){
                    packet |= 0x04;
                }else if(deviceType == 2){
                    packet |= 0x08;
                }

                if(networkNew > 0){
                    packet |= 0x10;
                }

                if(deviceMode > 0){
                    packet |= 0x20;
                }

                if (meshDevice.state.scanMode != powerState)
                {
                    meshDevice.state.scanMode = powerState;
                    stateChanged = true;
                }

                if ((meshDevice.state.isSynced != hasSession))
                {
                    meshDevice.state.isSynced = hasSession;
                    stateChanged = true;
                }

                // The window event is posted on both edges, unlike the motion event.
                if (meshDevice.state.isRelay != isThermostatWindow)
                {
                    String.format("onDeviceStateChanged: device: %s | type: %s", meshDevice.broadcastName,
                            isThermostatWindow ? "window mode on" : "window mode off");

                    // event types: 103 window mode on, 104 window mode off
                    EventBus.getDefault().post(new MeshCommandParams(
                            device,
                            isThermostatWindow ? 103 : 104,
                            meshDevice.state.scanMode.getValue(),
                            powerState.getValue()
                    ));

                    meshDevice.state.isRelay = isThermostatWindow;
                    stateChanged = true;
                }

                if (meshDevice.state.isBusy != isBusy)
                {
                    meshDevice.state.isBusy = isBusy;
                    stateChanged = true;
                }

                if (meshDevice.state.isPaired != isPaired)
                {
                    meshDevice.state.isPaired = isPaired;
                    stateChanged = true;
                }

                if (meshDevice.state.phyType != sensorMode)
                {
                    meshDevice.state.phyType = sensorMode;
                    stateChanged = true;
                }

                // The threshold is compared as an exact float, so any difference in tenths counts
                // as a change.
                if (meshDevice.state.rssiValue != threshold)
                {
                    meshDevice.state.rssiValue = threshold;
                    stateChanged = true;
                }

                if (meshDevice.state.hasTimeout != hasTimeout)
                {
                    meshDevice.state.hasTimeout = hasTimeout;
                    stateChanged = true;
                }

                if (meshDevice.state.isGateway != isGateway)
                {
                    meshDevice.state.isGateway = isGateway;
                    stateChanged = true;
                }

                if (meshDevice.state.isSleeping != isSleeping)
                {
                    meshDevice.state.isSleeping = isSleeping;
                    stateChanged = true;
                }

                if (meshDevice.state.packetCount != packet)
                {
                    meshDevice.state.packetCount = packet;
                    stateChanged = true;
                }

                // Only power is copied to the stored device. The other thermostat flags live only
                // in meshDevice.state.
                if (device != null) {
                    if (stateChanged) {
                        String.format("handleStatusResponseThermostat: device: %s | power: %s | threshold: %.1f | sensorMode: %s | displayTemp: %s",
                                device.name,
                                powerState.name(),
                                threshold,
                                sensorMode.name(),
                                displayTemp
                        );

                        device.power = powerState;

                        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                    }
                }
            }

            didChange = stateChanged || firmwareChanged;
        }
        else
        {
            boolean stateChanged = false;

            // The default layout needs at least four bytes: byte 2 is power and byte 3 is a level
            // capped at 100, so 150 becomes 100.
            if (data.length > 3) {
                PowerState2 powerState = (data[2] & 0xFF) > 0 ? PowerState2.On : PowerState2.Off;

                int duration = data[3] & 0xFF;

                if (duration > 100)
                    duration = 100;

                LocalDateTime currentTime = LocalDateTime.now();

                if (meshDevice.state.scanMode != powerState &&
                        currentTime.isAfter(meshDevice.referenceTime)) {

                    // event types: 107 device turned on, 108 device turned off
                    int notificationType = meshDevice.state.scanMode == PowerState2.Off && powerState == PowerState2.On
                            ? 107
                            : 108;

                    String.format("onDeviceStateChanged: device: %s | type: %s", meshDevice.broadcastName,
                            notificationType == 107 ? "device turn on" : "device turn off");

                    EventBus.getDefault().post(new MeshCommandParams(
                            device,
                            notificationType,
                            meshDevice.state.scanMode.getValue(),
                            powerState.getValue()
                    ));

                    meshDevice.state.scanMode = powerState;
                    stateChanged = true;
                }

                // The level is recorded only while the device is on and the level is nonzero, so
                // turning off keeps the last level in retryCount.
                if (powerState == PowerState2.On && duration > 0 &&
                        meshDevice.state.retryCount != duration &&
                        currentTime.isAfter(meshDevice.referenceTime)) {

                    meshDevice.state.retryCount = duration;
                    stateChanged = true;
                }

                if (device != null) {
                    if (stateChanged)
                    {
                        device.power = powerState;

                        if (powerState.powerOn())
                            device.setLevel(duration);

                        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                    }
                }
            }

            didChange = stateChanged || firmwareChanged;

            if (Device.isTunableWhite(meshDevice.deviceType))
            {
                boolean tunableChanged = false;

                // Tunable-white data needs at least nine bytes: bit 7 of byte 8 is the enabled
                // flag and byte 7 is the warm white value.
                if (data.length > 8) {

                    boolean tunableEnabled = (data[8] & 0x80) > 0;
                    int warmWhite = data[7] & 0xff;

                    if ((meshDevice.state.isLocked != tunableEnabled)){
                        meshDevice.state.isLocked = tunableEnabled;
                        tunableChanged = true;
                    }

                    if (meshDevice.state.hopCount != warmWhite) {
                        meshDevice.state.hopCount = warmWhite;
                        tunableChanged = true;
                    }

                    if(device != null) {
                        if (tunableChanged) {

                            // reset() runs before warmWhite is assigned, so the new warm white
                            // value is kept afterward.
                            device.reset();
                            device.warmWhite = warmWhite;

                            device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                        }
                    }
                }

                didChange = tunableChanged || didChange;
            }

            if (Device.isRelayOutput(meshDevice.deviceType, meshDevice.relayMode))
            {

                SyncableEntity.SyncAction syncAction = SyncableEntity.SyncAction.Unchanged;

                if (device != null && data.length > 8) {

                    boolean countdownEnabled = (data[8] & 0xff) > 0;
                    int countdownTime;

                    // Countdown types take byte 7 as is. Other relays snap any value outside 15,
                    // 45, 60, 90, 120, 180 and 240 to 30, so 200 becomes 30.
                    if (device.deviceType == Device.DeviceType.DIN1000Countdown || device.deviceType == Device.DeviceType.DIN1000CountdownGen3) {
                        countdownTime = data[7] & 0xff;
                    } else {
                        countdownTime = data[7] & 0xff;

                        if (countdownTime != 15 && countdownTime != 45 && countdownTime != 60 && countdownTime != 90 && countdownTime != 120 && countdownTime != 180 && countdownTime != 240)
                            countdownTime = 30;
                    }

                    // The enabled flag is taken from the reply only while the device's retryCount
                    // is zero or below.
                    if (device.retryCount <= 0) {
                        if (device.countdownEnabled != countdownEnabled) {

                            device.countdownEnabled = countdownEnabled;

                            didChange = true;
                        }
                    }

                    // Only a countdown time change marks the device for Sync. Otherwise
                    // setSyncAction still runs, with Unchanged.
                    if (device.getCountdownTime() != countdownTime) {
                        device.countdownTime = countdownTime;
                        didChange = true;
                        syncAction = SyncableEntity.SyncAction.Sync;
                    }

                    device.setSyncAction(syncAction);
                }
            }

            // In gateway role, sequence counts consecutive unchanged replies within one clock
            // minute. lastStatusTime holds the previous endTime, captured before the update above.
            // The count restarts on a change or a new minute, and once it exceeds maxDevices it is
            // logged and reset to 0.
            if (AppState.appRole == DeviceManager.AppRole.Gateway)
            {
                if (Device.isNonRelayType(meshDevice.deviceType))
                {
                    int duration = meshDevice.state.retryCount;

                    String.format("checkNonStopFF05 prev:%d now:%d changed:%s", lastStatusTime.getMinute(), now.getMinute(), didChange ? "Y" : "N");

                    if (didChange || lastStatusTime.getMinute() != now.getMinute())
                        meshDevice.sequence = 0;
                    else {
                        meshDevice.sequence++;

                        if (meshDevice.sequence > meshDevice.scheduler.maxDevices) {

                            Log.e("RequestStatusTask", String.format("triggered %s current:%d > %d)",
                                    meshDevice.broadcastName, meshDevice.sequence, meshDevice.scheduler.maxDevices));
                            meshDevice.sequence = 0;
                        }
                    }
                }
            }
        }

        // A refresh is sent only for started devices: always when fewer than 20 commands are
        // pending, and otherwise only when the oldest queued timestamp is more than three minutes
        // old.
        boolean sendRandom = false;
        if (meshDevice.started) {
            if (meshDevice.pendingCommands.size() < 20)
                sendRandom = true;
            else if (meshDevice.pendingCommands.peek() == null)
                sendRandom = false;
            else {
                LocalDateTime timestamp = meshDevice.pendingCommands.peek();
                LocalDateTime now2 = LocalDateTime.now();
                sendRandom = timestamp.isBefore(now2.minusMinutes(3));
            }
        }

        if (sendRandom)
            meshDevice.sendRefresh();

        TaskResult result = new TaskResult();
        result.paused = didChange;
        result.completedNow = true;
        return result;
    }

    @Override
    public TaskResult execute()
    {
        TaskResult result = new TaskResult();
        // finished is true on every return; scheduled reports whether a request was posted.
        result.finished = true;

        LocalDateTime now = LocalDateTime.now();


        if(!AppPreferences.instance.isStatusReq()) {
            state = TaskState.Cancelled;
            operation.getName();

            return result;
        }


        MeshCache scheduler = operation.scheduler;
        // Polling is held off while the scheduler's stopTimer lies in the future.
        if (LocalDateTime.now().compareTo(scheduler.stopTimer) < 0)
        {
            state = TaskState.Cancelled;
            operation.getName();

            return result;
        }

        // Both intervals are measured from now with ChronoUnit.MILLIS and compared with the operation's
        // low and high level counts.
        if (operation.startTime.until(now, ChronoUnit.MILLIS) < operation.lowLevelCount()) {
            state = TaskState.Cancelled;
            operation.getName();

            return result;
        }

        if (operation.endTime.until(now, ChronoUnit.MILLIS) < operation.highLevelCount()) {
            state = TaskState.Cancelled;
            operation.getName();

            return result;
        }

        operation.getName();

        // startTime is stamped only after the global gates pass, so the lowLevelCount interval is
        // measured from the last poll that got this far.
        operation.startTime = now;

        if(operation instanceof MeshDevice){

            MeshDevice meshDevice = ((MeshDevice)operation);

            if (meshDevice.sourceId == 0 ||
                    meshDevice.state.pairState == Device.DeviceStatus.Pending) {

                state = TaskState.Cancelled;
                operation.getName();
                return result;
            }

            // SmartSwitch and SmartSwitchV2 are never polled and never counted toward going
            // offline.
            if(meshDevice.deviceType == Device.DeviceType.SmartSwitch ||
                meshDevice.deviceType == Device.DeviceType.SmartSwitchV2){

                state = TaskState.Cancelled;
                operation.getName();
                return result;
            }

            // initialized is consumed by handleStatusResponse, which pairs this poll with its
            // reply.
            if (getApi().getMeshState() == ConnectionState.Connected) {
                meshDevice.resetCount++;
                meshDevice.initialized = true;
            }

            // DimmerGen1 gets no request but still counts toward the offline check and ends
            // Completed with scheduled false.
            if(meshDevice.deviceType != Device.DeviceType.DimmerGen1) {

                if(meshDevice.deviceType == Device.DeviceType.PIRSensor) {

                    postRepeated(() -> sendRequest(meshDevice), 1, 5);
                    result.scheduled = true;
                }else {

                    postRepeated(() ->
                            getApi().sendHexCommand(meshDevice.sourceId, meshDevice.ownerId), 1, 5);

                    result.scheduled = true;
                }
            }

            // The sixth poll in a row without a reply, while state.initialized is set, marks the
            // device offline. Clearing the flag keeps this from repeating until it is set again.
            meshDevice.idleCount++;
            if (meshDevice.idleCount > 5 && meshDevice.state.initialized) {
                meshDevice.state.initialized = false;

                // The lookup may find no device. The offline event is posted either way, and the
                // stored record is changed only when one is found.
                Device device = ((DeviceDaoImpl) Device.getDatabase()).findByUuid(meshDevice.uuid);

                String.format("onDeviceStateChanged: device: %s | type: offline", meshDevice.broadcastName);

                // event type 111: device offline
                EventBus.getDefault().post(new MeshCommandParams(
                        device,
                        111
                ));

                if (device != null)
                {
                    device.isLive = false;
                    device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                }

                Log.w("RequestStatusTask", "Offline: " + meshDevice.broadcastName);
                LocalDateTime.now();
                EventBus.getDefault().post(new TaskIdHolder(meshDevice.sourceId));
            }

        } else {

            // Operations that are not mesh devices skip the pairing, type and idle checks and
            // always get a hex request.
            postRepeated(() ->
                    getApi().sendHexCommand(operation.sourceId, operation.ownerId), 1, 5);
            result.scheduled = true;

        }

        state = TaskState.Completed;
        return result;
    }

    public void sendRequest(MeshDevice meshDevice)
    {
        DeviceManager deviceManager = getApi();
        int sourceId = meshDevice.sourceId;
        int ownerId = meshDevice.ownerId;

        // The payload is ownerId big-endian in two bytes followed by a zero byte. For example,
        // ownerId 0x1234 gives 12 34 00, sent as raw command 65323.
        byte[] data = new byte[]{
                (byte) (ownerId >> 8),
                (byte) (ownerId & 0xFF),
                (byte) (0x00 & 0xFF)};

        Integer.toHexString(sourceId);
        Hex.toHexString(data);

        ((UserDeviceManager) deviceManager).sendRawCommand(sourceId, 65323, data, false);
    }
}
