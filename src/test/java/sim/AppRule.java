/*
 * A JUnit rule that runs the app's SGApplication under Robolectric as if a new process had
 * started. before() resets the static singletons the app keeps between tests, installs
 * SimMeshBearer with its bridge at BRIDGE, and registers a Robolectric-built MeshService as the
 * binder returned to the app's binds. Tests then call login(), addDevice() or addGroup(),
 * download() and connectBridge() in that order, because each relies on state the previous one
 * leaves: login sets email and sector, which addDevice and addGroup read, and download brings
 * their rows into the app. idle() and await() drive Robolectric's paused main looper, and idle()
 * also waits on the Room work counted in roomTasks and on AppState.handlerThread. after() stops
 * the app's threads, socket, mesh service and database, then runs freshProcess() again.
 */
package sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.automation.dto.DeviceDto;

import com.google.gson.JsonObject;

import app.control.AppPreferences;
import app.control.Language;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.eventbus.EventBus;
import app.gateway.UserSocketIOManager;
import app.home.LocationPermissions;
import app.mesh.sync.MeshCache;

import com.calterex.csrmesh2.MeshService;
import com.sgas.leddimapp.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.SGApplication;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sim.mesh.SimDevice;
import sim.mesh.SimMeshBearer;

/**
 * The real SGApplication for a test, started as a new process of the app would start: the
 * stand-ins of stubs/sim run (once per JVM), the statics the app keeps across Robolectric's
 * per-test Application are fresh, the mesh stand-in is the library's bearer with its bridge at
 * BRIDGE, and after the test the app's threads, socket, mesh service and database end.
 *
 * A job test:
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * &#64;LazyApplication(LazyLoad.ON)        // the rule starts the app, after its resets
 * public class GroupJobTest {
 *     &#64;Rule public final AppRule rule = new AppRule();
 *
 *     &#64;Test public void groupLevel() {
 *         HomeActivity home = rule.login();   // new account, logged in on the login screen: Home, current location
 *         SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
 *         rule.download();                   // the app's download brings the device's row
 *         rule.connectBridge();              // the controller finds and connects the stand-in bridge
 *         ... drive the screen; AppRule.idle() or AppRule.await("what", () -> lamp.level == 40) ...
 *     }
 * }
 * </pre>
 */
public class AppRule extends ExternalResource {
    /**
     * Passed to SimMeshBearer.install and used as the advert's address in connectBridge, so the
     * advert the app sees and the bridge that was installed share one address.
     */
    public static final String BRIDGE = "00:11:22:33:44:55";

    /**
     * Set in before() only after freshProcess and the mesh install; the cast requires the test's
     * application class to be SGApplication.
     */
    public SGApplication application;
    public SimMeshBearer mesh;
    public MeshService meshService;
    /** After login: the account and its current location on the cloud stand-in. */
    public String email;
    public String password = "secret1";
    public CloudServer.Sector sector;
    /**
     * Mesh id for the next addDevice, starting at 5 and rising by one per device, so no two
     * devices of one test share an id. JUnit makes a new rule instance for each test, so the count
     * starts at 5 again.
     */
    int nextMeshId = 5;

    /** Room's and LiveData's background work, counted so that idle() can wait for it. */
    static final AtomicInteger roomTasks = new AtomicInteger();
    /**
     * Static, so one four-thread pool runs the disk IO of every test in the JVM that goes through
     * the delegate set in freshProcess.
     */
    static final ExecutorService roomPool = Executors.newFixedThreadPool(4);

    @Override
    protected void before() throws Exception {
        // A non-null application means Robolectric created it before this rule ran, so the app
        // would have started on the last test's statics before freshProcess could reset them.
        if (RuntimeEnvironment.application != null) {
            throw new IllegalStateException("AppRule starts the app: annotate the test class with @LazyApplication(LazyLoad.ON)");
        }
        // The mesh library puts SpongyCastle first among the JVM's providers, whose PKCS12 the JDK's
        // trust store (read for the socket's TLS set-up) can't load; on a device it is not used.
        System.setProperty("javax.net.ssl.trustStoreProvider", "SUN");
        StandIns.start();
        freshProcess();
        mesh = SimMeshBearer.install(BRIDGE);
        // Each test's new bearer is handed to StandIns.gateway, so it works on this test's mesh
        // rather than an earlier one.
        StandIns.gateway.joinMesh(mesh);
        // With LazyLoad.ON, this first access creates the application, so the resets and the
        // installed bearer above are in place before the app starts.
        application = (SGApplication) RuntimeEnvironment.getApplication();
        // Robolectric installs none of the manifest's providers: lifecycle-process's, which lets
        // ProcessLifecycleOwner follow the activities, as a process start would
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.sgas.leddimapp.lifecycle-process");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The service is created here and registered as the binder the shadow application returns
        // for its component, so the app's bindService receives this instance and after() can shut
        // it down.
        meshService = Robolectric.buildService(MeshService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MeshService.class), meshService.onBind(null));
    }

    /** What a new process has fresh and the app's statics keep from the last test. */
    void freshProcess() throws Exception {
        EventBus bus = EventBus.getDefault();
        // The key set is copied so that unregister can change the map during the loop; every
        // subscriber left by the last test's objects is dropped.
        for (Object subscriber : new ArrayList<>(bus.typesBySubscriber.keySet())) {
            bus.unregister(subscriber);
        }
        // The last test's looper queue is gone, so the events queued then and the poster's active
        // flag are stale; both are reset together while the poster's monitor is held.
        synchronized (bus.mainThreadPoster) {
            while (bus.mainThreadPoster.queue.poll() != null) {
            }
            bus.mainThreadPoster.handlerActive = false;
        }
        // a value posted at the end of the last test, then dropped with the looper's queue, would
        // keep these from posting again
        AppPreferences.instance.currentSectorUuidData = new MutableLiveData<>();
        AppPreferences.instance.awayTargetDateData = new MutableLiveData<>();
        // The last test's manager and cache are dropped along with the threads and application
        // they were made with.
        UserDeviceManager.instance = null;
        MeshCache.instance = null;
        AppState.isForeground = false;
        // The socket singleton's fields are put back to a logged-out state with no socket,
        // matching what a new process would have.
        UserSocketIOManager socket = UserSocketIOManager.INSTANCE;
        socket.socket = null;
        socket.listening = false;
        socket.initialized = false;
        socket.connected = false;
        socket.loginState = UserSocketIOManager.LoginState.LoggedOut;
        socket.household = null;
        socket.enteredRoomId = null;
        // the process's lifecycle starts anew: no observers, no activity started
        Object lifecycle = ProcessLifecycleOwner.get();
        set(lifecycle, "mRegistry", new LifecycleRegistry((LifecycleOwner) lifecycle));
        set(lifecycle, "mStartedCounter", 0);
        set(lifecycle, "mResumedCounter", 0);
        set(lifecycle, "mPauseSent", true);
        set(lifecycle, "mStopSent", true);
        // Room and LiveData run their background and main-thread work through ArchTaskExecutor.
        // This delegate counts disk IO so idle() can see it, and posts main-thread work to
        // Robolectric's paused main looper, where it runs only when the test idles the looper.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public void executeOnDiskIO(Runnable runnable) {
                roomTasks.incrementAndGet();
                roomPool.execute(() -> {
                    try {
                        runnable.run();
                    } finally {
                        // The count is lowered in finally, so a task that throws does not keep
                        // idle() busy until its 20 s limit.
                        roomTasks.decrementAndGet();
                    }
                });
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                // Under Robolectric, the main looper's thread is the test thread.
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    /**
     * Only fields declared by target's own class are found, not those of superclasses. A missing
     * name throws NoSuchFieldException, and a value of the wrong type throws
     * IllegalArgumentException; an int is unboxed onto an int field.
     */
    static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * The process ends: its threads, socket, mesh service and database go, and the statics are
     * left fresh for a next test that starts the app without this rule.
     */
    @Override
    protected void after() {
        // Pending work is drained first, so nothing the test posted runs after the threads and
        // database below are closed.
        idle();
        UserDeviceManager manager = UserDeviceManager.instance;
        // If the app never created a UserDeviceManager, there are no manager threads to end.
        if (manager != null) {
            manager.paused = true;
            manager.callbackThread.getHandler().getLooper().quit();
            manager.scanThread.quit();
            manager.notifyThread.quit();
        }
        meshService.shutDown();
        try {
            // Waits up to 2000 ms after the service's shutdown; an interrupt is rethrown as
            // IllegalStateException, since after() cannot throw checked exceptions.
            mesh.join(2000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        UserSocketIOManager socket = UserSocketIOManager.INSTANCE;
        if (socket.socket != null) {
            // Listeners are removed before close, so the events close raises reach none of the
            // app's handlers.
            socket.socket.off();
            socket.socket.close();
        }
        // The network manager, handler thread and database are dereferenced without checks, so
        // after() relies on the application having created them.
        AppState.gatewayNetworkManager.requestQueue.stop();
        AppState.handlerThread.quit();
        // Nulled so that idle() stops looking at a quit looper, including in idle() calls of a
        // later test before the app makes a new thread.
        AppState.handlerThread = null;
        DataModelManager.INSTANCE.database.close();
        try {
            freshProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, and waits for Room's executors and the app's background thread,
     * until all three are quiet (at most 20 s).
     */
    public static void idle() {
        // quiet counts consecutive passes with nothing pending, and three in a row end the wait.
        // For example, a Room query posting its result gives: pass 1 busy (roomTasks is 1), pass 2
        // busy (the post waits on the main looper and idle() runs it), passes 3 to 5 quiet, then
        // return. After 2000 passes of about 10 ms each, it returns without failing.
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            // busy is read before the looper is idled, so a pass that ran main-looper work counts
            // as busy and resets the quiet count.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || roomTasks.get() > 0
                    || (AppState.handlerThread != null && !shadowOf(AppState.handlerThread.getLooper()).isIdle());
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            sleep(10);
        }
    }

    /**
     * Waits (at most 20 s) until the condition holds, letting the app's clock, which its handlers'
     * delays follow, run with the real one.
     */
    public static void await(String what, BooleanSupplier condition) {
        // The 20 s limit is wall-clock time. Each pass advances the main looper's clock by 10 ms,
        // runs whatever became due, then sleeps 10 ms so background threads move on. A condition
        // already true on entry returns without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here with the description in the
                // message.
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account on the cloud stand-in with its first location, as registering makes it. */
    public static String newAccount(String password) {
        CloudServer cloud = StandIns.cloud;
        // Synchronized on the cloud server, as addDevice and addGroup are, because its maps are
        // shared with threads other than the test's.
        synchronized (cloud) {
            CloudServer.Account account = new CloudServer.Account();
            // A random address, so accounts created by earlier tests in the same JVM never clash.
            account.email = UUID.randomUUID() + "@example.com";
            account.password = password;
            account.username = "User";
            cloud.accounts.put(account.email, account);
            // nextInt(65534) gives 0 to 65533, so the value passed is 1 to 65534.
            cloud.newSector(account, UUID.randomUUID().toString(), "Sector 1", "1234", 0, cloud.random.nextInt(65534) + 1, true);
            return account.email;
        }
    }

    /**
     * A new account (newAccount) logs in on the login screen, English chosen and location
     * granted as the start screens leave them: the app opens Home with the account's location
     * current.
     */
    public HomeActivity login() {
        email = newAccount(password);
        // The sector is the one whose members include the new email; get() throws
        // NoSuchElementException if newSector did not add the account as a member.
        sector = StandIns.cloud.sectors.values().stream().filter(s -> s.members.containsKey(email)).findFirst().get();
        shadowOf(application).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        AppPreferences.instance.prefs.edit().putString("language", Language.English.name()).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        await("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(sector.uuid, AppPreferences.instance.getCurrentSectorUuid());
        // Home is built from the captured intent, so it receives whatever extras the login screen
        // put in it.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /**
     * A device paired in the current location: its row on the cloud stand-in (the app's next
     * download brings it) and the stand-in device in the location's mesh network.
     */
    public SimDevice addDevice(SimDevice.Kind kind, Device.DeviceType type, String name) {
        SimDevice device = mesh.addDevice(new SimDevice(kind, name, UUID.randomUUID()));
        device.meshId = nextMeshId++;
        // The key comes from SimMeshBearer.storedKey on this location's network passphrase, so the
        // device belongs to the current location's network.
        device.netKey = SimMeshBearer.storedKey(sector.networkPassphrase, "\0MCP");
        DeviceDto row = new DeviceDto();
        row.uuid = UUID.randomUUID().toString();
        row.name = name;
        row.broadcastName = name;
        // The row's meshId and deviceUuid are copied from the SimDevice, which is how the
        // downloaded row and the simulated device refer to the same unit.
        row.meshId = device.meshId;
        row.deviceUuid = device.uuid.toString();
        row.deviceType = type;
        row.status = Device.DeviceStatus.Paired;
        row.sectorUuid = sector.uuid;
        synchronized (StandIns.cloud) {
            // Serialized with the app's own Gson, so field names and enum values take the form its
            // download parses.
            StandIns.cloud.putRow("devices", NetworkManager.createGson().toJsonTree(row).getAsJsonObject());
        }
        return device;
    }

    /**
     * A group of the current location on the cloud stand-in (the app's next download brings it),
     * its members listening to its mesh id as a group assignment leaves them.
     */
    public String addGroup(String name, int meshId, SimDevice... members) {
        JsonObject group = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        group.addProperty("uuid", uuid);
        group.addProperty("name", name);
        group.addProperty("mesh_id", meshId);
        group.addProperty("sector_uuid", sector.uuid);
        synchronized (StandIns.cloud) {
            StandIns.cloud.putRow("groups", group);
            int slot = 0;
            for (SimDevice member : members) {
                JsonObject link = new JsonObject();
                link.addProperty("group_uuid", uuid);
                // The device uuid comes from the first devices row whose name equals
                // member.shortName in this sector. Members therefore need a row from addDevice
                // under that name; a member with no row throws NoSuchElementException, and
                // duplicate names resolve to the first row.
                link.addProperty("device_uuid", StandIns.cloud.table("devices").values().stream()
                        .filter(row -> member.shortName.equals(row.get("name").getAsString()) && sector.uuid.equals(row.get("sector_uuid").getAsString())).findFirst().get().get("uuid").getAsString());
                link.addProperty("slot", slot);
                StandIns.cloud.putRow("group_devices", link);
                // The key has the same shape as in MeshServiceTest's group check, (255 << 8) |
                // index: slot 0 gives 0xFF00 and slot 1 gives 0xFF01. The value is the group's
                // mesh id.
                member.groups.put(0xFF00 | slot++, meshId);
            }
        }
        return uuid;
    }

    /** The app's download of what changed on the cloud stand-in, to its end. */
    public void download() {
        NetworkManager net = AppState.gatewayNetworkManager;
        // A sync already running may have started before the latest putRow, so its end is awaited
        // before a new download is requested.
        await("sync", () -> !net.syncInProgress);
        net.requestDownload();
        await("download", () -> !net.syncInProgress);
        // Lets the Room writes and LiveData posts that follow the download finish before the test
        // reads the screen.
        idle();
    }

    /** The app, in the foreground and scanning, sees the stand-in bridge's advert and connects. */
    public void connectBridge() {
        UserDeviceManager manager = UserDeviceManager.getInstance();
        // The advert is sent once, so it is sent only after manager.scanning turns true.
        await("scan", () -> manager.scanning);
        advertise(BRIDGE, "@MB0001", true);
        await("bridge", manager::isBridgeConnected);
    }

    /** An advert as the app's own Bluetooth LE scan receives it: name, and the associated flag. */
    public static void advertise(String address, String name, boolean associated) {
        SimMeshBearer.advertiseToApp(address, name, associated);
    }
}
