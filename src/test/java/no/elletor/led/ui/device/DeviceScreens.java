/*
 * Helpers the device screen tests share to read a simulated device's state and to drive the app's
 * screens around it. Database reads run on a fresh single-thread executor and are joined, so these
 * helpers never query the database on the main looper. UI helpers first drain queued work through
 * AppRule.idle, so views and dialogs are read only after that work has run. row(SimDevice) feeds
 * open and pairingDefaults. The list helper lays a RecyclerView out on a fixed 1000 by 5000
 * surface. The dialog helpers always act on the most recently shown dialog, so callers must use
 * them in the order the dialogs appear.
 */
package no.elletor.led.ui.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.function.BooleanSupplier;

import app.control.job.sync.DeviceSetupJob;
import app.core.DataModelManager;
import app.db.entity.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.device.pair.PairingStep2Fragment;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * What the device screens' tests share: a device's rows in the database and on the cloud
 * stand-in, a screen opened for a device, and the answers given to the latest dialog.
 */
public class DeviceScreens {

    /** The device's row in the app's database (read off the main thread, as the app reads it). */
    public static Device row(SimDevice device) {
        // The query runs on a new single-thread executor, and get() blocks until it finishes; any
        // failure, including an interrupt, reaches the caller wrapped in an IllegalStateException.
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                // Finds the local id by the device's uuid string, then loads the full entity by
                // that id; try-with-resources closes the cursor even when the second lookup
                // throws.
                try (Cursor c = DataModelManager.INSTANCE.database.query(
                        "SELECT id FROM Device WHERE deviceUuid = ?", new Object[]{device.uuid.toString()})) {
                    // Yields null when no row matches the uuid, so a caller that dereferences the
                    // result, as open does, needs the device stored first.
                    return c.moveToFirst() ? Device.getDatabase().getDeviceById(c.getLong(0)) : null;
                }
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The defaults the pairing screen gives a new device (its away scene setting, buttons, master group). */
    public static void pairingDefaults(SimDevice device) {
        try {
            // initDeviceDefaults runs off the main thread and the call blocks until it returns;
            // row(device) is read inside that task, so it sees whatever pairing stored.
            Executors.newSingleThreadExecutor().submit(() -> DeviceSetupJob.initDeviceDefaults(RuntimeEnvironment.getApplication(), row(device))).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Drains the work the defaults queued, so later assertions see its effects.
        AppRule.idle();
    }

    /**
     * AppRule.await until 90 s of the app's clock have passed, for the tasks' longer timeouts (they
     * run on that clock, which a loaded machine moves slower than the real one).
     */
    public static void awaitLong(String what, BooleanSupplier condition) {
        // The deadline is on the app's uptime clock, not wall time; each pass moves that clock
        // forward with idleFor, so the limit follows the app's timers.
        long end = SystemClock.uptimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before this assert, so a condition that already holds
            // returns without waiting; past the deadline the test fails with the given label.
            assertTrue("timed out: " + what, SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Pauses between clock steps so work on other threads can progress while the app clock
            // advances.
            AppRule.sleep(10);
        }
    }

    /**
     * The device paired through the app (add, found, named, saved), as its row stands once the
     * association is stored (its reset key and association history kept).
     */
    public static Device pairThroughApp(SimDevice device) {
        // Starts from the device manager's add action, whose launched pairing activity is taken
        // from the next started intent.
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        shadowOf(manage).clickMenuItem(R.id.add);
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        PairingStep2Fragment found = (PairingStep2Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Advertising after step 2 exists lets its scan find the device; the awaits then follow
        // the steps in order: found, step 3 shown, then the device set and save visible.
        device.advertise();
        AppRule.await("found", () -> found.device != null);
        found.pairButton.performClick();
        AppRule.await("step 3", () -> pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PairingStep3Fragment);
        PairingStep3Fragment named = (PairingStep3Fragment) pairing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("name hint", () -> named.device != null && named.saveButton.getVisibility() == View.VISIBLE);
        named.saveButton.performClick();
        // A started activity from pairing is taken as the sign that save went through.
        AppRule.await("saved", () -> shadowOf(pairing).peekNextStartedActivity() != null);
        // Each get runs the DAO lookup on the common pool and joins it, matching by the current
        // account member's serverId and the device's mesh id; as a Supplier it reads afresh on
        // every poll.
        Supplier<Device> stored = () -> CompletableFuture.supplyAsync(() -> DataModelManager.INSTANCE.getDeviceDao().findByMeshIdAndSectorId(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, device.meshId)).join();
        // Waits under the longer clock limit until the stored row has a reset key, meaning the
        // association is stored; the final get reads the row once more after that holds.
        awaitLong("stored", () -> stored.get() != null && stored.get().resetKey != null);
        return stored.get();
    }

    /** The device's row on the cloud stand-in. */
    public static JsonObject cloudRow(SimDevice device) {
        // Locks the cloud object while iterating its devices map; the deep copy means later cloud
        // updates don't change the returned row, and the caller can't alter the cloud's own row.
        synchronized (StandIns.cloud) {
            for (JsonObject row : StandIns.cloud.rows.get("devices").values()) {
                // Matches by device_uuid string equality; the first match wins, and no match falls
                // through to null.
                if (device.uuid.toString().equals(row.get("device_uuid").getAsString())) {
                    return row.deepCopy();
                }
            }
        }
        return null;
    }

    /** A screen opened for the device, as the screens before it start it. */
    public static <T extends Activity> T open(Class<T> screen, SimDevice device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Screens receive the device by its server id under the device_id extra, so the device
        // must already be stored locally.
        intent.putExtra("device_id", row(device).serverId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppRule.idle();
        return activity;
    }

    /** The push's master function set on its screen: the first group's first device ticked and saved. */
    public static void setMasterFunction(SimDevice push) {
        MasterFunctionActivity master = open(MasterFunctionActivity.class, push);
        // Position 0 is the first group; clicking it shows that group's first device at position
        // 1, which is awaited as a DeviceViewHolder before its checkbox is ticked.
        AppRule.await("groups", () -> row(master.recyclerView, 0) != null);
        row(master.recyclerView, 0).itemView.performClick();
        AppRule.await("lamp", () -> row(master.recyclerView, 1) instanceof MasterFunctionActivity.DeviceViewHolder);
        ((MasterFunctionActivity.DeviceViewHolder) row(master.recyclerView, 1)).checkBox.performClick();
        // Saving finishes the screen, which the await takes as proof that the save completed.
        shadowOf(master).clickMenuItem(R.id.save);
        AppRule.await("saved", master::isFinishing);
    }

    /** The list laid out on a tall screen, and its row at that position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        AppRule.idle();
        // Exact 1000 by 5000 specs give the list room to lay out many rows at once;
        // findViewHolderForAdapterPosition still returns null while the adapter lacks that
        // position, and the callers' awaits rely on that.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Drains pending work first, so a dialog posted by a click that just ran is the one returned.
     */
    public static Dialog latest() {
        AppRule.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's picker set to that entry, then its positive button. */
    public static void pick(int index) {
        // Sets the value picker by index, then confirms the same latest dialog; the index must lie
        // in the picker's min..max range.
        Dialog dialog = latest();
        ((NumberPicker) dialog.findViewById(R.id.value_picker)).setValue(index);
        confirm();
    }

    /** The latest dialog's positive button. */
    public static void confirm() {
        // Handles both the AndroidX and the framework AlertDialog; any other dialog type fails the
        // cast with a ClassCastException.
        Dialog dialog = latest();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idles after the click so the dialog's result has been applied before the caller
        // continues.
        AppRule.idle();
    }
}
