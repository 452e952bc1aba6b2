/*
 * Lazily created singleton that owns the mesh side of the app. getInstance builds it, init
 * installs the Gen1 listener and schedules refreshMeshState, and setupBluetooth registers the
 * reply opcodes each time the library comes up. Incoming vendor datagrams are split into an opcode
 * and parameters and handed by source id to the matching MeshDevice. Gen1 status frames update the
 * device row directly. Screen actions become Runnables posted to callbackThread's handler, so
 * every MeshDevice call runs on that one thread. Longer syncs become Jobs kept in pendingCommands.
 * meshMode and the candidate lists decide what happens to each unassociated device that advertises
 * itself.
 */
package app.control2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.calterex.csrmesh2.ExtensionModelApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.control.AppPreferences;
import app.control.ConnectionState;
import app.control.HeatingMode;
import app.control.PowerState2;
import app.control.ScheduleEntry;
import app.control.job.sync.GroupSetJob;
import app.control.job.sync.Job;
import app.control.job.sync.SetSceneJob;
import app.control.job.sync.ThermostatTimerJob;
import app.control.job.sync.TimeSyncJob;
import app.core.DeviceManager;
import app.crypto.PacketDecoder;
import app.core.DataModelManager;
import app.core.EmptyCallback;
import app.core.PlugDevice;
import app.core.SetDelayCommand;
import app.core.SetSceneCommand;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceAssociation;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SensorSettings;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimerSetting;
import app.eventbus.EventBus;
import app.gateway.UserSocketIOManager;
import l.a.a.gen1.Gen1Api;
import app.eventbus.Subscribe;
import l.a.a.h2.e.thermostat.DeviceThermostatTimers;

import org.greenrobot.eventbus.ThreadMode;
import org.spongycastle.util.encoders.Hex;
import org.threeten.bp.LocalDateTime;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshSceneEntry;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.RequestStatusTask;
import app.mesh.task.DelayTask;
import app.mesh.task.ResetDevicesTask;
import app.mesh.task.ThermostatLightLevelTask;

/**
 * The app's one DeviceManager: sends the Gen2 vendor commands through the mesh library's
 * extension model, hands replies to the device whose task waits for them, and runs the commands
 * of the screens as runnables on the mesh callback thread.
 */
public class UserDeviceManager extends DeviceManager {

    /**
     * Assigned only by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    public static UserDeviceManager instance;

    /**
     * Opcodes the devices answer with (0xFF05 status, 0xFF08 ack, 0xFF15 version, 0xFF2B levels ...).
     */
    public static final int[] REPLY_OPCODES = {65280, 65285, 65288, 65298, 65301, 65303, 65323, 65326, 65332, 65334,
            65341, 65343, 65370, 65371, 65372, 65373};

    /**
     * Round-robin position of pollMesh over the household's devices.
     */
    public static int pollIndex;

    public int pollCount;
    /**
     * Copied from the household id by refreshMeshState. Every MeshDevice lookup and every job
     * built here uses it, so a sector change redirects later commands.
     */
    public int meshLocationId;
    public Device pairingDevice;
    public SensorSettings pendingPirSettings;
    /**
     * While true, handleMeshDataMessage drops every datagram, so replies that arrive in that
     * window are not handed to waiting tasks.
     */
    public boolean extensionMessagesPaused;
    /**
     * With Gen2Only, onUnassociatedDeviceFound ignores Gen1 types; the default lets every type
     * through.
     */
    public GenerationFilter generationFilter = GenerationFilter.All;
    /**
     * Jobs passed to startJob. Every access here synchronizes on the list itself, and
     * hasRunningJobs prunes the ones that have finished.
     */
    public final ArrayList<Job> pendingCommands = new ArrayList<>();
    public final SparseArray<Device> discoveredDevices = new SparseArray<>();

    /**
     * What a pairing or replacement looks for among unassociated devices: the candidates, the
     * types a replacement may have; and the devices seen so far.
     */
    public List<Device> pendingDevices = new ArrayList<>();
    public List<Device.DeviceType> discoverTypes = new ArrayList<>();
    /**
     * Filled only in FindResetDeviceWithType mode so that each device is announced once per
     * search; clearPendingQueues empties it.
     */
    public final List<Device> foundDevices = new ArrayList<>();
    /**
     * Devices announced by onDeviceDiscovered and searched by getDevice; resetScanner and
     * reloadDevices empty it.
     */
    public final List<Device> devices = new ArrayList<>();
    public LocalDateTime lastDiscoveryTime;
    /**
     * The last SetLevelTask posted by queueLevelChange, kept so the next slider move can cancel it
     * before it runs.
     */
    public Runnable pendingLevelChange;

    /**
     * Created on first call; later calls return the same object.
     */
    public static synchronized UserDeviceManager getInstance() {
        if (instance == null) {
            instance = new UserDeviceManager();
        }
        return instance;
    }

    /**
     * All five of these accessors return meshLocationId, whatever their names say.
     */
    public static int locationIdForTimer(UserDeviceManager manager) {
        return manager.meshLocationId;
    }

    public static int locationIdForStatus(UserDeviceManager manager) {
        return manager.meshLocationId;
    }

    public static int locationIdForPir(UserDeviceManager manager) {
        return manager.meshLocationId;
    }

    public static int locationIdForDisplay(UserDeviceManager manager) {
        return manager.meshLocationId;
    }

    public static int locationIdForCircadian(UserDeviceManager manager) {
        return manager.meshLocationId;
    }

    /**
     * All four of these accessors return the same meshDataManager cache.
     */
    public static MeshCache powerDeviceForTimer(UserDeviceManager manager) {
        return manager.meshDataManager;
    }

    public static MeshCache powerDeviceForStatus(UserDeviceManager manager) {
        return manager.meshDataManager;
    }

    public static MeshCache powerDeviceForThreshold(UserDeviceManager manager) {
        return manager.meshDataManager;
    }

    public static MeshCache powerDeviceForLevel(UserDeviceManager manager) {
        return manager.meshDataManager;
    }

    /**
     * The single path from a row to its MeshDevice. Because it reads meshLocationId on each call,
     * a runnable resolves the device under the location current when it runs, not when it was
     * posted.
     */
    public final MeshDevice meshDevice(Device device) {
        return MeshCache.getInstance().getOrCreateDevice(device, meshLocationId);
    }

    @Override
    public void sendRawCommand(int hash, int command, byte[] data, boolean isMeshDeviceHash) {
        // Without a started mesh service the command is dropped with a warning rather than queued;
        // %04x prints the opcode as four hex digits.
        if (meshService == null || !meshStarted) {
            Log.w("UserDeviceManager", String.format("sendRawCommand %04x to %d: mesh not started", command, hash));
            return;
        }
        ExtensionModelApi.sendMessage(hash, command, data);
    }

    /**
     * A vendor datagram (message 265, from the mesh library or the gateway socket): its first two
     * octets are the opcode, the rest the parameters the device's waiting task reads.
     */
    @Override
    public void handleMeshDataMessage(Bundle bundle) {
        // A slider is being dragged: device reports would pull it back.
        if (extensionMessagesPaused) {
            return;
        }
        // The sender's mesh id, used below with meshLocationId to find its MeshDevice.
        int source = bundle.getInt("DeviceIdSrc");
        byte[] octets = bundle.getByteArray("DatagramOctets");
        // At least four octets are required: two for the opcode and two or more parameter bytes.
        if (octets == null || octets.length < 4) {
            return;
        }
        // Big-endian: octets FF 05 give 0xFF05, which is 65285, and the parameters start at index
        // 2.
        int opcode = ((octets[0] & 0xFF) << 8) | (octets[1] & 0xFF);
        byte[] params = Arrays.copyOfRange(octets, 2, octets.length);
        MeshDevice meshDevice = MeshCache.getInstance().findDevice(source, meshLocationId);
        // Replies from devices the cache does not know are logged and dropped.
        if (meshDevice == null) {
            Log.w("UserDeviceManager", String.format("handleMeshDataMessage: %04x from unknown device %d", opcode, source));
            return;
        }
        Device device = Device.getDatabase().findByUuid(meshDevice.uuid);
        // The fromGateway flag is false when the bundle lacks it, as with the mesh library's own
        // messages.
        meshDevice.handleResponse(device, opcode, params, bundle.getBoolean("fromGateway"));
    }

    /**
     * A packet of the bridge's own notifications: Gen1 status frames go to Gen1Api; vendor replies
     * come through the mesh library as message 265.
     */
    @Override
    public void handlePacket(PacketDecoder packet) {
        // Packets without the status flag are ignored here.
        if (packet.hasStatusFlag) {
            Gen1Api.instance.handleNotification(packet.data, true);
        }
    }

    @Override
    public void setGenerationFilter(GenerationFilter filter) {
        generationFilter = filter;
    }

    /**
     * Takes the current sector's location id and mesh pass phrase.
     */
    @Override
    public void refreshMeshState() {
        Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
        // With no current account, the previous location id and pass phrase stay in force.
        if (household == null) {
            return;
        }
        householdId = household.householdId;
        // The mesh location is the household id itself, so householdId and meshLocationId always
        // agree after a refresh.
        meshLocationId = household.householdId;
        setPassPhrase(household.networkPassphrase);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCurrentSectorChanged(EmptyCallback event) {
        refreshMeshState();
    }

    @Override
    public void init(Context appContext) {
        super.init(appContext);
        Gen1Api.instance.listener = new UserDeviceListener(this);
        // Posted rather than called directly, so the first refresh runs on the callback thread
        // like the other mesh work.
        callbackThread.getHandler().post(this::refreshMeshState);
    }

    /**
     * Message 6, the mesh library is up: the vendor reply opcodes are let through to message 265.
     */
    @Override
    public void setupBluetooth() {
        // The parent's setup runs first, and the opcodes are registered afterwards.
        super.setupBluetooth();
        for (int opcode : REPLY_OPCODES) {
            ExtensionModelApi.registerForResponseOpcode(opcode, 1);
        }
        // Runs again here so that the location id and pass phrase are applied each time the
        // library comes up.
        refreshMeshState();
    }

    /**
     * A device advertising itself unassociated: a pairing's candidate, a replacement of a wanted
     * type, a device just reset, or (otherwise) a new device nearby.
     */
    @Override
    public void onUnassociatedDeviceFound(Device device) {
        // Gen1 devices are dropped before any mode is considered, so a Gen2-only search never
        // lists or matches them.
        if (generationFilter == GenerationFilter.Gen2Only && device.deviceType.isGen1()) {
            return;
        }
        switch (meshMode) {
            case FindResetDevice:
                // Matches names case-insensitively and posts the stored candidate, not the
                // advertising device; only the first matching candidate is reported.
                for (Device candidate : pendingDevices) {
                    if (device.broadcastName.equalsIgnoreCase(candidate.broadcastName)) {
                        EventBus.getDefault().post(new SetDelayCommand(candidate));
                        break;
                    }
                }
                break;
            case FindResetDeviceWithType:
                // The type must be one a replacement may have, and a device already in
                // foundDevices is not reported again.
                if (discoverTypes.contains(device.deviceType) && !foundDevices.contains(device)) {
                    foundDevices.add(device);
                    EventBus.getDefault().post(new SetDelayCommand(device));
                }
                break;
            case FindPairingResetDevice:
                // Every device that passes the filter is posted, with no check against candidates.
                EventBus.getDefault().post(new SetSceneCommand(device));
                break;
            default:
                // Normal mode and any other mode fall through to the general discovery list.
                onDeviceDiscovered(device);
                break;
        }
    }

    public boolean isBridgeConnected() {
        return getMeshState() == ConnectionState.Connected;
    }

    /**
     * Devices can be reached: through the bridge, or through the gateway's socket.
     */
    public boolean isDeviceConnected() {
        return isBridgeConnected() || UserSocketIOManager.INSTANCE.connected;
    }

    public boolean isConnected() {
        return isDeviceConnected();
    }

    public boolean hasPendingRequests() {
        return isDeviceConnected();
    }

    /**
     * Connected when either the bridge or the gateway can reach devices; otherwise the bridge's
     * own state from getMeshState.
     */
    public ConnectionState getConnectionState() {
        return isDeviceConnected() ? ConnectionState.Connected : getMeshState();
    }

    /**
     * Whether a job started here still runs; finished ones are dropped.
     */
    public boolean hasRunningJobs() {
        synchronized (pendingCommands) {
            Iterator<Job> iterator = pendingCommands.iterator();
            while (iterator.hasNext()) {
                Job.JobState state = iterator.next().state;
                // Any state other than Created or Processing counts as finished; the iterator's
                // remove avoids a ConcurrentModificationException while pruning.
                if (state != Job.JobState.Created && state != Job.JobState.Processing) {
                    iterator.remove();
                }
            }
            return !pendingCommands.isEmpty();
        }
    }

    public void clearPendingQueues() {
        // A new list replaces the old one, so a list a caller handed in earlier is not cleared.
        pendingDevices = new ArrayList<>();
        foundDevices.clear();
        // Back in Normal mode, sightings go to onDeviceDiscovered instead of the pairing or
        // replacement paths.
        meshMode = MeshSearchMode.Normal;
    }

    public void cancelPendingCallbacks() {
        // Only the mode is reset; pendingDevices and foundDevices keep their contents.
        meshMode = MeshSearchMode.Normal;
    }

    public void resetScanner() {
        discoveredDevices.clear();
        devices.clear();
    }

    public void onAppStopped() {
        pause();
    }

    /**
     * A device seen unassociated: listed once by broadcast name and announced to the screens.
     */
    public void onDeviceDiscovered(Device device) {
        // The list check uses Device.equals, while the event below is posted on every sighting,
        // even of a device already listed.
        if (!devices.contains(device)) {
            devices.add(device);
        }
        EventBus.getDefault().post(new PlugDevice(device));
    }

    /**
     * The listed device with this broadcast name, or a new one.
     */
    public Device getDevice(String broadcastName) {
        for (Device device : devices) {
            if (broadcastName.equalsIgnoreCase(device.broadcastName)) {
                return device;
            }
        }
        // The new device is returned without being added to devices, so repeated calls for an
        // unknown name give separate objects.
        Device device = new Device();
        device.broadcastName = broadcastName;
        return device;
    }

    /**
     * A Gen1 status frame (0xf7): the broadcast id at payload[2..3], then the level (two bytes)
     * and the power. The sector's device of that name takes them.
     */
    public void handleStatus(byte[] payload) {
        Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
        // Seven bytes are needed: the frame's first two bytes, the two-byte id, the two-byte level
        // and the power byte.
        if (household == null || payload.length < 7) {
            return;
        }
        // For example, id bytes 1a 2b become the name @ND1A2B, which is looked up in the current
        // sector.
        String broadcastName = String.format("@ND%s", Hex.toHexString(Arrays.copyOfRange(payload, 2, 4)).toUpperCase());
        Device device = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(household.serverId, broadcastName);
        if (device == null) {
            return;
        }
        // Big-endian: level bytes 01 00 give 256.
        int level = ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF);
        // Any non-zero power byte counts as On.
        PowerState2 power = payload[6] != 0 ? PowerState2.On : PowerState2.Off;
        MeshDevice meshDevice = meshDevice(device);
        meshDevice.state.initialized = true;
        meshDevice.state.scanMode = power;
        // A level of 0 leaves the stored level and retryCount unchanged, so only power and
        // liveness update.
        if (level > 0) {
            meshDevice.state.retryCount = level;
            device.setLevel(level);
        }
        device.power = power;
        device.isLive = true;
        // Marked Unchanged rather than Sync, because these values came from the device itself.
        device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
        // Announced by the device's mesh id.
        EventBus.getDefault().post(new TaskIdHolder(device.meshId));
    }

    public void reloadDevices() {
        devices.clear();
    }

    /**
     * Resets the device and its associations in the sector; ResetDevicesTask reports the end. A
     * device found without its own reset key (the pairing reset's, paired in an earlier session)
     * is reset through its associations alone; with none recorded, the task fails at once.
     */
    public void unpairDevice(Device device, String sectorUuid) {
        // Runs on the callback thread; the associations are read when the runnable runs, not when
        // it is posted.
        callbackThread.getHandler().post(() -> {
            MeshDevice meshDevice = meshDevice(device);
            List<DeviceAssociation> associations = DeviceAssociation.findFor(device.broadcastName, sectorUuid);
            ResetDevicesTask task = new ResetDevicesTask(meshDevice, device, associations);
            task.resetFirst = device.resetKey != null || associations.isEmpty();
            meshDevice.enqueueTask(task, TaskQueue.Priority.High);
        });
    }

    public void startJob(Job job) {
        // Recorded before dispatch so that hasRunningJobs counts the job from the start.
        synchronized (pendingCommands) {
            pendingCommands.add(job);
        }
        dispatchCommand(job);
    }

    // Screens and runnables

    public void setLevel(Device device, int level) {
        // Posted at once with no debounce, unlike queueLevelChange.
        callbackThread.getHandler().post(new SetLevelTask(this, device, level));
    }

    /**
     * The colour-temperature sliders' value, sent at once (their callers say so: "the
     * colour-temperature bar uses setLevelNow and the brightness bar uses queueLevelChange").
     */
    public void setLevelNow(Device device, int warmWhite) {
        setWarmWhite(device, warmWhite);
    }

    public void setLevelChecked(Device device, int level) {
        // While neither the bridge nor the gateway is reachable, the level is dropped, not queued.
        if (isDeviceConnected()) {
            setLevel(device, level);
        }
    }

    /**
     * Slider moves: only the last level of a burst is sent, 200 ms after it.
     */
    public void queueLevelChange(Device device, int level) {
        Handler handler = callbackThread.getHandler();
        // For example, moves at 0, 50 and 120 ms each cancel the previous post, and only the 120
        // ms level is sent, at 320 ms.
        if (pendingLevelChange != null) {
            handler.removeCallbacks(pendingLevelChange);
        }
        pendingLevelChange = new SetLevelTask(this, device, level);
        handler.postDelayed(pendingLevelChange, 200);
    }

    public void setWarmWhite(Device device, int warmWhite) {
        callbackThread.getHandler().post(new SetWarmWhiteTask(this, device, warmWhite));
    }

    public void setDeviceLevelDelayed(Device device, int level, int warmWhite) {
        setLevel(device, level);
        // The level goes out at once and warm white 500 ms later; devices without tunable white
        // get the level only.
        if (device.supportsTunableWhite() || device.isTunableWhiteDevice()) {
            callbackThread.getHandler().postDelayed(new SetWarmWhiteTask(this, device, warmWhite), 500);
        }
    }

    public void setPower(Device device, PowerState2 power) {
        callbackThread.getHandler().post(new SetPowerTask(this, device, power));
    }

    /** A smart plug's countdown (its result: SceneDevice, or ToggleCommand on failure). */
    public void setPlugState(Device device, boolean storeState) {
        setCountdownTimer(device, storeState);
    }

    public void setLevel(Group group, int level) {
        // The group variants post command objects built with this manager and run on the callback
        // thread like the device ones.
        callbackThread.getHandler().post(new SetBrightnessCommand(this, group, level));
    }

    public void setPower(Group group, PowerState2 power) {
        callbackThread.getHandler().post(new SetStateCommand(this, group, power));
    }

    public void setWarmWhite(Group group, int warmWhite) {
        callbackThread.getHandler().post(new RoomAssignCommand(this, group, warmWhite));
    }

    public void requestStatusRepeatedly(Device device) {
        Handler handler = callbackThread.getHandler();
        // Three status requests, at 0, 1000 and 2000 ms, each queued at high priority.
        for (int i = 0; i < 3; i++) {
            handler.postDelayed(new StatusRequestTask(this, device), i * 1000L);
        }
    }

    public void setDeviceState(Device device, int level, LevelType levelType) {
        callbackThread.getHandler().post(new ApplyDeviceSettingsCommand(this, device, level, levelType));
    }

    /** The master function again once the group lost a member (see setCircadianValue). */
    public void removeDeviceFromGroup(Device device, Group group) {
        // If the removal is already stored and the group is now empty, the override goes out as
        // off.
        setCircadianValue(device, group);
    }

    /**
     * A master device's function over its master group, on while the group has members, as the
     * "Master Function" setting sends it (its result: AwayDevice, or CountdownDevice on failure).
     */
    public void setCircadianValue(Device device, Group group) {
        // Membership is counted when the runnable runs, so changes made after posting are
        // included.
        callbackThread.getHandler().post(() -> meshDevice(device).sendOverrideCommand(device, group.meshId,
                DataModelManager.INSTANCE.getGroupDeviceDao().getDevicesInGroup(group.serverId).size() > 0));
    }

    // Thermostats

    public void setThermostatThreshold(Device device, float threshold) {
        callbackThread.getHandler().post(new SetThermostatThresholdCommand(this, device, threshold));
    }

    public void setDeviceThreshold(Device device, HeatingMode mode) {
        callbackThread.getHandler().post(new ThresholdTask(this, device, mode));
    }

    public void setDefaultThreshold(Device device, float homeThreshold, float awayThreshold, float nightThreshold) {
        // The thresholds are always sent with HeatingMode.Comfort.
        callbackThread.getHandler().post(() -> meshDevice(device).setThermostatThreshold(homeThreshold, awayThreshold, nightThreshold, HeatingMode.Comfort));
    }

    public void setMaxFloorTemperature(Device device, float maxFloorTemperature, float temperatureOffset, float floorTemperatureOffset) {
        callbackThread.getHandler().post(() -> meshDevice(device).setThermostatMaxFloorTemperature(maxFloorTemperature, temperatureOffset, floorTemperatureOffset));
    }

    public void applyThermostatSettings(Device device, ThermostatSettings settings) {
        callbackThread.getHandler().post(new SetThermostatSettingsCommand(this, device, settings));
    }

    public void setThermostatDisplayLightLevel(Device device, int level) {
        // The light level is sent with 0 as the task's third argument, at high priority.
        callbackThread.getHandler().post(() -> meshDevice(device).enqueueTask(new ThermostatLightLevelTask(meshDevice(device), level, 0), TaskQueue.Priority.High));
    }

    public void setCountdownEnabled(Device device, boolean enabled) {
        // The stored countdown time goes out with the new enabled flag, and the row takes the sent
        // values.
        callbackThread.getHandler().post(() -> meshDevice(device).sendRelayLevel(device, device.countdownTime, enabled, true));
    }

    /**
     * Sends the stored countdown again; with storeState the device row takes the sent values.
     */
    public void setCountdownTimer(Device device, boolean storeState) {
        callbackThread.getHandler().post(() -> meshDevice(device).sendRelayLevel(device, device.countdownTime, device.countdownEnabled, storeState));
    }

    // Scenes and jobs

    public void activateScene(Scene scene) {
        // Sent with true, the same call that applyScene makes.
        sendScene(scene, true);
    }

    public void applyScene(Scene scene) {
        sendScene(scene, true);
    }

    /**
     * Home's Away tile: powerOn starts the away period (the members switch off after the scene's
     * delay, Home counting it down), false ends a countdown still running.
     */
    public void deactivateAwayScene(Scene awayScene, boolean powerOn) {
        // With powerOn, the target is now plus delay seconds, so a 600 s delay is 10 minutes
        // ahead; otherwise the target is the epoch date, time 0.
        AppPreferences.instance.setAwayTargetDate(new Date(powerOn ? System.currentTimeMillis() + awayScene.delay * 1000L : 0));
        callbackThread.getHandler().post(() -> {
            // The scene's own DelayTask is queued first, under the household id.
            MeshSceneEntry network = meshDataManager.getOrCreateScene(awayScene, householdId);
            network.enqueueTask(new DelayTask(network, awayScene, powerOn), TaskQueue.Priority.High);
            for (SceneSetting setting : SceneSetting.sceneSettingDao().getActiveBySceneId(awayScene.serverId)) {
                // Deleted rows are included so that a setting whose device was removed still
                // resolves.
                Device device = Device.getDatabase().getDeviceByIdIncludingDeleted(setting.deviceId);
                // Only Gen1 dimmer members get a DelayTask of their own in addition to the
                // scene's.
                if (device.deviceType == Device.DeviceType.DimmerGen1) {
                    MeshDevice gen1 = meshDevice(device);
                    gen1.enqueueTask(new DelayTask(gen1, awayScene, powerOn), TaskQueue.Priority.High);
                }
            }
        });
    }

    public SetSceneJob createSceneTask(List<SceneSetting> settings) {
        // Each factory builds its job under the current meshLocationId and starts it before
        // returning, so the caller can follow its state.
        SetSceneJob job = new SetSceneJob(settings, meshLocationId);
        startJob(job);
        return job;
    }

    public TimeSyncJob createDeviceGroupTask(List<TimerSetting> settings) {
        // The timer settings go to a TimeSyncJob.
        TimeSyncJob job = new TimeSyncJob(settings, meshLocationId);
        startJob(job);
        return job;
    }

    public GroupSetJob createTimerGroupTask(List<GroupDevice> groupDevices) {
        // The group memberships go to a GroupSetJob.
        GroupSetJob job = new GroupSetJob(groupDevices, meshLocationId);
        startJob(job);
        return job;
    }

    /**
     * The device's membership row in the timer set.
     */
    public static ThermostatTimerMember timerMember(ThermostatTimerSet2 timerSet, Device device) {
        // Searches the device's memberships in order and returns null when the device is not in
        // this set.
        for (ThermostatTimerMember member : ThermostatTimerMember.getMemberDao().getByDeviceId(device.serverId)) {
            if (member.timerSetId == timerSet.serverId) {
                return member;
            }
        }
        return null;
    }

    public ThermostatTimerJob loadTimerMembers(ThermostatTimerSet2 timerSet, List<DeviceThermostatTimers> members) {
        List<ScheduleEntry> entries = new ArrayList<>();
        for (DeviceThermostatTimers member : members) {
            // Each entry carries the member's thermostat timers.
            entries.add(new ScheduleEntry(member.device, timerMember(timerSet, member.device), member.thermostatTimers, 1));
        }
        // The same list is passed as both arguments.
        ThermostatTimerJob job = new ThermostatTimerJob(entries, entries, meshLocationId);
        startJob(job);
        return job;
    }

    public ThermostatTimerJob sendThermostatTimerSet(ThermostatTimerSet2 timerSet, List<DeviceThermostatTimers> members) {
        List<ScheduleEntry> entries = new ArrayList<>();
        for (DeviceThermostatTimers member : members) {
            // These entries carry no timers, and the first list passed to the job is empty.
            entries.add(new ScheduleEntry(member.device, timerMember(timerSet, member.device), 1));
        }
        ThermostatTimerJob job = new ThermostatTimerJob(new ArrayList<>(), entries, meshLocationId);
        startJob(job);
        return job;
    }

    // Commands run on the mesh callback thread

    public static class SetLevelTask implements Runnable {
        /**
         * Resolves the MeshDevice only when run, so a level posted before a sector change is sent
         * under the new location.
         */
        public final UserDeviceManager manager;
        public final Device device;
        public final int level;

        public SetLevelTask(UserDeviceManager manager, Device device, int level) {
            this.manager = manager;
            this.device = device;
            this.level = level;
        }

        @Override
        public void run() {
            manager.meshDevice(device).setDimmerLevel(level);
        }
    }

    public static class SetWarmWhiteTask implements Runnable {
        public final UserDeviceManager manager;
        public final Device device;
        public final int warmWhite;

        public SetWarmWhiteTask(UserDeviceManager manager, Device device, int warmWhite) {
            this.manager = manager;
            this.device = device;
            this.warmWhite = warmWhite;
        }

        @Override
        public void run() {
            manager.meshDevice(device).setDimmerCCTLevel(warmWhite);
        }
    }

    public static class SetPowerTask implements Runnable {
        public final UserDeviceManager manager;
        public final Device device;
        public final PowerState2 power;

        public SetPowerTask(UserDeviceManager manager, Device device, PowerState2 power) {
            this.manager = manager;
            this.device = device;
            this.power = power;
        }

        @Override
        public void run() {
            // Power is always sent with false as its second argument.
            manager.meshDevice(device).setDimmerPower(power, false);
        }
    }

    public static class StatusRequestTask implements Runnable {
        public final UserDeviceManager manager;
        public final Device device;

        public StatusRequestTask(UserDeviceManager manager, Device device) {
            this.manager = manager;
            this.device = device;
        }

        @Override
        public void run() {
            MeshDevice meshDevice = manager.meshDevice(device);
            // A new status task is queued at high priority on each run.
            meshDevice.enqueueTask(new RequestStatusTask(meshDevice), TaskQueue.Priority.High);
        }
    }

    public static class ThresholdTask implements Runnable {
        public final UserDeviceManager manager;
        public final Device device;
        public final HeatingMode mode;

        public ThresholdTask(UserDeviceManager manager, Device device, HeatingMode mode) {
            this.manager = manager;
            this.device = device;
            this.mode = mode;
        }

        @Override
        public void run() {
            MeshDevice meshDevice = manager.meshDevice(device);
            // The task class is fully qualified because this nested class has the same simple
            // name; the device's ownerId goes with the mode.
            meshDevice.enqueueTask(new app.mesh.task.ThresholdTask(meshDevice, mode, meshDevice.ownerId), TaskQueue.Priority.High);
        }
    }

    public static class SetHeatingModeCommand extends ThresholdTask {
        /**
         * Adds nothing, so it behaves exactly like ThresholdTask.
         */
        public SetHeatingModeCommand(UserDeviceManager manager, Device device, HeatingMode mode) {
            super(manager, device, mode);
        }
    }

    public static class SetThermostatSettingsCommand implements Runnable {
        public final UserDeviceManager manager;
        public final Device device;
        public final ThermostatSettings settings;

        public SetThermostatSettingsCommand(UserDeviceManager manager, Device device, ThermostatSettings settings) {
            this.manager = manager;
            this.device = device;
            this.settings = settings;
        }

        @Override
        public void run() {
            // The settings object is passed as posted, and its values are read when the runnable
            // runs.
            manager.meshDevice(device).setThermostatSetting(settings);
        }
    }

    public static class SetModeCommand extends SetLevelTask {
        /**
         * Adds nothing: it sends a dimmer level exactly as SetLevelTask does.
         */
        public SetModeCommand(UserDeviceManager manager, Device device, int level) {
            super(manager, device, level);
        }
    }
}
