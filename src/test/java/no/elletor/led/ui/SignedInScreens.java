/*
 * Sets up a signed-in user with the selected sector "Home", a dimmer and the group "Kitchen"
 * before each test and restores normal threading after it. Room's disk IO is diverted into the
 * diskIo queue and the app's handler thread is paused, so nothing runs until idle drains both
 * along with the main looper. Every insert goes through inBackground on one single-threaded
 * executor, which keeps database work off the main thread and in submission order. A subclass must
 * call idle after any change whose results it reads.
 */
package no.elletor.led.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.control.AppPreferences;
import app.control.Language;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import sim.AppRule;

/**
 * The state the screens are opened in: the real SGApplication (started by AppRule), a signed-in user whose sector
 * "Home" is selected, a dimmer in the group "Kitchen". Room's disk IO (its queries and LiveData
 * loads run on ArchTaskExecutor's disk IO) and the app's background thread wait until idle() runs
 * them, one task at a time, so results reach the main looper in the order they were asked for,
 * whatever the threads' timing.
 */
public abstract class SignedInScreens {
  static final String SECTOR = "sector-1";
  static final String EMAIL = "user@example.com";
  /**
   * Row ids from the inserts in setup; subclasses use them to link further rows to the same
   * sector, device and group.
   */
  long sectorId;
  long deviceId;
  long groupId;

  /**
   * Concurrent because Room may queue work from any thread; tasks stay in it until idle runs them.
   */
  static final Queue<Runnable> diskIo = new ConcurrentLinkedQueue<>();
  /**
   * A single thread, so tasks run one at a time in the order they were submitted.
   */
  static final ExecutorService IO_THREAD = Executors.newSingleThreadExecutor();

  /**
   * Blocks until the job has run and returns its result; a failure in the job comes back as an
   * ExecutionException.
   */
  static <T> T inBackground(Callable<T> job) throws Exception {
    return IO_THREAD.submit(job).get();
  }

  /** Runs the disk IO, the app's background thread and the main looper, frame by frame, until all are quiet. */
  static void idle() throws Exception {
    // Five frames, 80 ms of main-looper time in all. Within a frame, queued disk IO runs on the IO
    // thread, then the handler thread and the main looper run, and this repeats until no disk IO
    // is queued and the main looper is idle, since each step can queue work for the others.
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    for (int frame = 0; frame < 5; frame++) {
      do {
        for (Runnable task; (task = diskIo.poll()) != null; ) {
          IO_THREAD.submit(task).get();
        }
        shadowOf(AppState.handlerThread.getLooper()).idle();
        main.idle();
      } while (!diskIo.isEmpty() || !main.isIdle());
      // Advancing 16 ms lets tasks posted with a delay come due in the next frame.
      main.idleFor(Duration.ofMillis(16));
    }
  }

  @Rule
  public final AppRule rule = new AppRule();

  @Before
  public void signedInWithSector() throws Exception {
    // The delegate is installed before any insert, so every query Room starts through
    // ArchTaskExecutor lands in diskIo.
    ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
      @Override
      public void executeOnDiskIO(Runnable runnable) {
        diskIo.add(runnable);
      }

      @Override
      public void postToMainThread(Runnable runnable) {
        // Main-thread posts go to the real main looper, which idle runs.
        new Handler(Looper.getMainLooper()).post(runnable);
      }

      @Override
      public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
      }
    });
    // The app's handler thread is paused so its tasks wait for idle instead of racing the test.
    shadowOf(AppState.handlerThread.getLooper()).pause();
    // The first language value is fixed so screen text does not depend on the host's locale.
    AppPreferences.instance.prefs.edit().putString("language", Language.values()[0].name()).commit();
    AppPreferences.instance.setEmail(EMAIL);
    Household sector = new Household();
    sector.uuid = SECTOR;
    sector.name = "Home";
    sector.role = Household.MemberRole.Admin;
    sector.householdId = 1;
    // The returned row id becomes sectorId, which the device and group rows below point to.
    sectorId = inBackground(() -> DataModelManager.INSTANCE.getSectorDao().insert(sector));
    deviceId = insertDevice("Dimmer", Device.DeviceType.Dimmer, 1);
    Group group = Group.create(sectorId);
    group.name = "Kitchen";
    groupId = inBackground(() -> Group.getGroupDao().insert(group));
    inBackground(() -> GroupDevice.getGroupDeviceDao().insert(GroupDevice.create(deviceId, groupId)));
    // The sector is selected only after its rows exist.
    AppPreferences.instance.setCurrentSectorUuid(SECTOR);
    idle();
  }

  /**
   * The uuid and broadcast name come from meshId, e.g. meshId 2 gives "device-2" and "SGD0002", so
   * two devices in one test need different mesh ids.
   */
  long insertDevice(String name, Device.DeviceType type, int meshId) throws Exception {
    Device device = new Device();
    device.uuid = "device-" + meshId;
    device.name = name;
    device.broadcastName = "SGD000" + meshId;
    device.deviceType = type;
    device.sectorId = sectorId;
    device.meshId = meshId;
    return inBackground(() -> Device.getDatabase().insert(device));
  }

  /** The rule's end of the process takes over Room's IO and the background thread again. */
  @After
  public void ioBackToTheRule() throws Exception {
    // Queued work is drained first so nothing is left in diskIo when the default executor takes
    // over again.
    idle();
    ArchTaskExecutor.getInstance().setDelegate(null);
    shadowOf(AppState.handlerThread.getLooper()).unPause();
  }

  /** Opens the screen the way the system does for the intent (created, started, resumed). */
  static Activity open(Intent intent) throws Exception {
    // The activity class is taken from the intent's component, so the intent must name an Activity
    // subclass.
    Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(c, intent).setup().get();
    idle();
    return activity;
  }

  /** The screen `from` started last, which must be `expected`. */
  static Intent started(Activity from, Class<? extends Activity> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    // A missing intent compares as null, so the assertion fails with both names instead of a
    // NullPointerException.
    assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    return intent;
  }
}
