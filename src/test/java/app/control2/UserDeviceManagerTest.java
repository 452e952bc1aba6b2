/*
 * Drives UserDeviceManager's control calls and jobs end to end under Robolectric, against a
 * simulated mesh bearer and the real database. Setup registers a bound MeshService and stores a
 * household as the current sector. It then resumes the manager, waits for it to scan, and
 * advertises the bridge until the manager connects. Each test issues one command and polls until
 * the simulated device, the stored row, or both show the effect. The SimMeshBearer devices are
 * read by the test thread while the manager's threads change them, so every assertion follows an
 * await. Teardown stops the manager's threads and the library and clears the static instances, so
 * the next test builds new ones.
 */
package app.control2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.calterex.csrmesh2.MeshService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.control.AppPreferences;
import app.eventbus.EventBus;
import app.core.DataModelManager;
import app.control.job.sync.DeviceSetupJob;
import app.control.job.sync.Job;
import app.control.PowerState2;
import app.control.job.sync.SetSceneJob;
import app.core.ClearCommand;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.eventbus.Subscribe;
import app.mesh.sync.MeshCache;
import app.db.entity.Household;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.StandIns;
import sim.mesh.SimDevice;
import sim.mesh.SimMeshBearer;

/**
 * The device jobs through UserDeviceManager, under the real SGApplication and database, with the
 * mesh stand-in at the library's bearer. Each test starts the app anew; its singletons go with it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDeviceManagerTest {
    /**
     * The bridge address: the bearer is installed under it, and setup advertises under it again,
     * so the two must match.
     */
    static final String BRIDGE = "00:11:22:33:44:55";
    /**
     * Stored as the household's networkPassphrase and also fed to storedKey for each provisioned
     * device's netKey, so the app and the simulated devices work from one passphrase.
     */
    static final String PASS_PHRASE = "stand-in network";
    /**
     * Used as the household's householdId, as the current-sector preference, and as the location
     * given to DeviceSetupJob.
     */
    static final int LOCATION = 7;

    /**
     * Every database call in this class runs on this one thread, never on the test thread.
     * submit().get() blocks until the call ends and rethrows its failure wrapped in
     * ExecutionException.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    SimMeshBearer mesh;
    UserDeviceManager manager;
    Household sector;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void startWithBridge() throws Exception {
        // Installed before MeshService is built below, so the service is created with the bearer
        // already in place.
        mesh = SimMeshBearer.install(BRIDGE);
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled adapter are the conditions Android sets for a
        // Bluetooth LE scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Builds and creates the service, then maps its ComponentName to that binder, so the app's
        // bindService for MeshService is answered with it.
        IBinder binder = Robolectric.buildService(MeshService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeshService.class), binder);

        manager = UserDeviceManager.getInstance();
        sector = new Household();
        sector.uuid = "sector-1";
        sector.name = "Home";
        sector.householdId = LOCATION;
        sector.networkPassphrase = PASS_PHRASE;
        // The household is persisted on the worker; sector.serverId is read by later helpers, so
        // this must finish first, which get() ensures.
        inBackground(() -> {
            sector.persist();
            return null;
        });
        // The preferences point the app at this household by both its household id and its uuid.
        AppPreferences.instance.setCurrentSectorHouseholdId(LOCATION);
        AppPreferences.instance.setCurrentSectorUuid(sector.uuid);

        // what the app does when it comes to the foreground
        manager.resume();
        // The advertisement is sent only once scanning has started, so the manager is listening
        // when it arrives.
        await(() -> manager.scanning);
        mesh.advertiseToApp(BRIDGE, "@MB0001", true);
        await(manager::isBridgeConnected);
        // await gives up silently after its time runs out, so this assertion is what fails the
        // setup when the bridge never connects.
        assertTrue("bridge connected", manager.isBridgeConnected());
    }

    @After
    public void stop() throws InterruptedException {
        // the app's process ends: its threads, the mesh library and the database go
        manager.paused = true;
        EventBus.getDefault().unregister(manager);
        // The callback thread is stopped by quitting its handler's looper. Only the callback and
        // scan threads are joined, each for at most 2 s.
        manager.callbackThread.getHandler().getLooper().quit();
        manager.scanThread.quit();
        manager.notifyThread.quit();
        manager.callbackThread.join(2000);
        manager.scanThread.join(2000);
        manager.meshService.shutDown();
        mesh.join(2000);
        worker.shutdownNow();
        EventBus.getDefault().unregister(DataModelManager.INSTANCE);
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        // Closing the database and nulling both statics lets the next test's getInstance and
        // MeshCache start from new objects.
        DataModelManager.INSTANCE.database.close();
        UserDeviceManager.instance = null;
        MeshCache.instance = null;
    }

    /** A device already in the sector's network: its row and its stand-in. */
    Device provisioned(SimDevice.Kind kind, Device.DeviceType type, String name, int meshId) throws Exception {
        SimDevice sim = mesh.addDevice(new SimDevice(kind, name, UUID.randomUUID()));
        sim.meshId = meshId;
        sim.netKey = SimMeshBearer.storedKey(PASS_PHRASE, "\0MCP");
        Device device = new Device();
        device.uuid = UUID.randomUUID().toString();
        device.broadcastName = name;
        device.name = name;
        device.meshId = meshId;
        device.deviceType = type;
        device.sectorId = sector.serverId;
        device.status = Device.DeviceStatus.Paired;
        inBackground(() -> {
            device.persist();
            return null;
        });
        return device;
    }

    /**
     * Re-reads the row by serverId on the worker. It turns checked exceptions into an unchecked
     * one so that it can be called inside an await lambda, which a BooleanSupplier could not do
     * otherwise.
     */
    Device stored(Device device) {
        try {
            return inBackground(() -> DataModelManager.INSTANCE.deviceDao().getDeviceById(device.serverId));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    <T> T inBackground(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    /** Waits, letting the app's clock (which its handlers' delays follow) run with the real one. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 10 ms and sleeps 10 ms. 1500 rounds are
        // about 15 s of each clock, and it returns without failing when the time runs out.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void levelReachesTheDeviceAndItsRow() throws Exception {
        Device lamp = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B", 5);
        SimDevice sim = mesh.findDevice(5);

        // Checks both sides: the simulated lamp must reach 40, and the stored row must read 40
        // too.
        manager.setLevel(lamp, 40);
        await(() -> sim.level == 40);
        assertEquals(40, sim.level);
        assertEquals(40, stored(lamp).level);
    }

    @Test
    public void setupJobPairsANewThermostatAndStoresIt() throws Exception {
        // A thermostat that is only advertising: it has no meshId and no row yet.
        SimDevice sim = mesh.addDevice(new SimDevice(SimDevice.Kind.THERMOSTAT, "@MT3C4D", UUID.randomUUID()));
        Device found = new Device();
        found.uuid = UUID.randomUUID().toString();
        found.broadcastName = sim.shortName;
        found.name = "Thermostat 3C4D";
        found.deviceType = Device.DeviceType.Thermostat;
        // The row carries the simulated device's short name and hash31, the values the setup job
        // has to find it by.
        found.hash = sim.hash31;
        // not yet in the network: the job associates it (DeviceSetupJob.needsPairing)
        found.enabled = false;

        DeviceSetupJob job = new DeviceSetupJob(RuntimeEnvironment.getApplication(), LOCATION, found);
        manager.startJob(job);
        // Waits until the job has left Created and Processing, that is until it ends either way. A
        // failed job is then reported by the state assertion instead of by a 15 s timeout.
        await(() -> job.state != Job.JobState.Processing && job.state != Job.JobState.Created);
        assertEquals(Job.JobState.Completed, job.state);
        // A nonzero meshId on the simulated thermostat shows that association gave it an address.
        assertTrue(sim.meshId != 0);
        // The stored row is looked up by the meshId the device was given; this finder takes the
        // sector id first.
        Device stored = inBackground(() -> DataModelManager.INSTANCE.deviceDao().findByMeshIdAndSectorId(sector.serverId, sim.meshId));
        assertEquals(sim.shortName, stored.broadcastName);
        assertEquals(Device.DeviceStatus.Paired, stored.status);
    }

    @Test
    public void groupLevelReachesItsDevicesAndTheirRows() throws Exception {
        Device first = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0A01", 5);
        Device second = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0A02", 6);
        // The group is created on the test thread with the household's serverId. It and its two
        // device links, marked for Sync, are then persisted on the worker.
        Group group = Group.create(sector.serverId);
        group.name = "Kitchen";
        group.meshId = 0x4001;
        inBackground(() -> {
            group.persist();
            GroupDevice.findOrCreate(group.serverId, first.serverId).setSyncAction(SyncableEntity.SyncAction.Sync);
            GroupDevice.findOrCreate(group.serverId, second.serverId).setSyncAction(SyncableEntity.SyncAction.Sync);
            return null;
        });
        // both already listen to the group's address, as a group assignment leaves them
        mesh.findDevice(5).groups.put(0xFF01, 0x4001);
        mesh.findDevice(6).groups.put(0xFF01, 0x4001);

        // Only the group's level is sent; both lamps reach 60 through their group entries, and the
        // check then covers each device row.
        manager.setLevel(group, 60);
        await(() -> mesh.findDevice(5).level == 60 && mesh.findDevice(6).level == 60);
        assertEquals(60, mesh.findDevice(5).level);
        assertEquals(60, mesh.findDevice(6).level);
        assertEquals(60, stored(first).level);
        assertEquals(60, stored(second).level);
    }

    @Test
    public void powerTogglesAPlug() throws Exception {
        Device plug = provisioned(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0C0D", 8);
        SimDevice sim = mesh.findDevice(8);

        // On, then Off, each awaited on the simulated plug; the stored power is checked only after
        // the final Off.
        manager.setPower(plug, PowerState2.On);
        await(() -> sim.power);
        assertTrue(sim.power);
        manager.setPower(plug, PowerState2.Off);
        await(() -> !sim.power);
        assertFalse(sim.power);
        assertEquals(PowerState2.Off, stored(plug).power);
    }

    @Test
    public void sceneTaskStoresTheSceneInItsDevicesWhichThenApplyIt() throws Exception {
        Device first = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0A01", 5);
        Device second = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0A02", 6);
        // Scene number 3 ties the scene to both settings, which were created for scene 3: 20 for
        // the first lamp, 70 for the second.
        Scene scene = Scene.create(1, sector.serverId);
        scene.name = "Evening";
        scene.sceneNumber = 3;
        SceneSetting dim = SceneSetting.createForScene(first.serverId, 3);
        dim.level = 20;
        SceneSetting bright = SceneSetting.createForScene(second.serverId, 3);
        bright.level = 70;
        inBackground(() -> {
            scene.persist();
            // as the scene screen saves them before the job
            for (SceneSetting setting : Arrays.asList(dim, bright)) {
                setting.sceneId = scene.serverId;
                setting.settingFailed = true;
                setting.persist();
            }
            return null;
        });

        // createSceneTask is not followed by startJob here; the test waits on the returned job's
        // state. Only Completed ends the wait early, so a failed job runs the full 15 s.
        SetSceneJob job = manager.createSceneTask(Arrays.asList(dim, bright));
        await(() -> job.state == Job.JobState.Completed);
        assertEquals(Job.JobState.Completed, job.state);
        // The stored scene, when activated, must bring each lamp to its own setting: 20 and 70.
        manager.activateScene(scene);
        await(() -> mesh.findDevice(5).level == 20 && mesh.findDevice(6).level == 70);
        assertEquals(20, mesh.findDevice(5).level);
        assertEquals(70, mesh.findDevice(6).level);
    }

    @Test
    public void thermostatSettingReachesTheThermostat() throws Exception {
        Device thermostat = provisioned(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT0E0F", 9);
        ThermostatSettings settings = new ThermostatSettings();
        settings.deviceId = thermostat.serverId;
        settings.thermostatLightLevel = 5;

        // Only the light level is set; the simulated thermostat records what it receives under the
        // key 0xFF40.
        manager.applyThermostatSettings(thermostat, settings);
        SimDevice sim = mesh.findDevice(9);
        await(() -> sim.settings.containsKey(0xFF40));
        // bits 3 and up of the display byte: the light level
        assertEquals(5, sim.settings.get(0xFF40)[6] >> 3);
    }

    @Test
    public void statusRequestUpdatesTheRow() throws Exception {
        Device lamp = provisioned(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B", 5);
        SimDevice sim = mesh.findDevice(5);
        // The simulated lamp is preset to on at level 55, values the row does not yet have.
        sim.power = true;
        sim.level = 55;

        manager.requestStatusRepeatedly(lamp);
        // stored() re-reads the row on each poll until the status reply has written level 55.
        await(() -> stored(lamp).level == 55);
        Device row = stored(lamp);
        assertEquals(55, row.level);
        // The firmware version comes from the simulated lamp's reply, since provisioned() never
        // sets it.
        assertEquals("2.7", row.firmwareVersion);
    }

    @Test
    public void settingToADeviceThatDoesNotAnswerEndsInTheFailureEvent() throws Exception {
        Device thermostat = provisioned(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT0E0F", 9);
        // With the simulated thermostat removed, nothing answers the setting.
        mesh.devices.remove(mesh.findDevice(9));
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);

        manager.applyThermostatSettings(thermostat, new ThermostatSettings());
        // its retries take 21 s of the app's clock
        for (int i = 0; i < 1500 && failures.seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        EventBus.getDefault().unregister(failures);
        // Exactly one event: the retries end in a single failure event, not one per attempt.
        assertEquals(1, failures.seen.size());
    }

    /**
     * Collects every ClearCommand on the posting thread. The list is copy-on-write because the
     * manager's threads add to it while the test thread reads it.
     */
    public static class Failures {
        final List<ClearCommand> seen = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onSettingFailed(ClearCommand event) {
            seen.add(event);
        }
    }
}
