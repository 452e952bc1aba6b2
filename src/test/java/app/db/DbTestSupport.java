/*
 * Opens the app's database the way the app starts it, and runs database work on one background
 * thread. open registers the time zones once, initialises AppPreferences, and builds a new Room
 * instance over the "sg-core" file. It can be called again on the same file, which MigrationTest
 * uses to reopen an edited database. close closes that database and stops the worker.
 */
package app.db;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.control.AppPreferences;
import app.core.DataModelManager;
import no.elletor.core.db.SGLedDatabase;
import no.elletor.led.UserSGFramework;
import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesProvider;
import org.robolectric.RuntimeEnvironment;

// Opens the app's database the way UserSGFramework does and runs the queries off the main thread,
// where the app runs them too.
final class DbTestSupport {
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final Context context = RuntimeEnvironment.getApplication();

    DataModelManager open() throws Exception {
        // The time zones the app registers at start (UserSGFramework.initialize)
        if (!UserSGFramework.threeTenInitialized.getAndSet(true)) {
            ZoneRulesProvider.registerProvider(new TzdbZoneRulesProvider(context.getAssets().open("org/threeten/bp/TZDB.dat")));
        }
        AppPreferences.init(context);
        DataModelManager manager = DataModelManager.INSTANCE;
        // Each call replaces INSTANCE.database with a new Room instance over the same file, and
        // the migrations run when it is first opened.
        manager.database = Room.databaseBuilder(context, SGLedDatabase.class, "sg-core")
                .addMigrations(DataModelManager.MIGRATIONS).build();
        return manager;
    }

    void close() {
        DataModelManager.INSTANCE.database.close();
        worker.shutdownNow();
    }

    <T> T inBackground(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    void runInBackground(Runnable job) throws Exception {
        worker.submit(job).get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. idle() runs the main looper's queued tasks without
        // moving its clock, and the method returns silently if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
