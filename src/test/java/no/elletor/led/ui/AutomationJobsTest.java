/*
 * Drives the automation screens from Settings under Robolectric. Each test logs in through
 * AppRule, seeds groups, scenes or whole automation trees, either in the app or as rows in
 * StandIns.cloud, and downloads them. It then works the list, create, details and setting
 * activities by taps and menu clicks. The helpers make this possible: they lay out RecyclerView
 * rows at fixed sizes so view holders exist, idle the main looper before reading the fragment in
 * the container, and search StandIns.cloud rows by list and key. Results are checked in the local
 * database and in the uploaded rows, which are polled with await because the upload ends after the
 * tap returns.
 */
package no.elletor.led.ui;

import static no.elletor.led.ui.AccountJobsTest.db;
import static no.elletor.led.ui.AccountJobsTest.open;
import static no.elletor.led.ui.AccountJobsTest.row;
import static no.elletor.led.ui.AccountJobsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.dto.GroupSectorLink;
import app.db.dao.AutomationDaoImpl;
import app.db.entity.Action;
import app.db.entity.Condition;
import app.db.entity.Device;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.util.Map;
import java.util.UUID;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionDetailsActivity;
import no.elletor.led.ui.actions.ActionListActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;
import no.elletor.led.ui.actions.setting.ActionDeviceFragment;
import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import no.elletor.led.ui.actions.setting.ActionMenuFragment;
import no.elletor.led.ui.actions.setting.ActionSceneFragment;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * The automation jobs, from the settings list: list, create, edit and delete, to the database
 * and the cloud stand-in (upload-automation).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutomationJobsTest {

    /**
     * A new AppRule for each test supplies the login, its sector and email, the device and group
     * helpers, and the download that every test here calls.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /** The row at the position, laid out. */
    static View item(RecyclerView list, int position) {
        // Scrolling first lets the layout pass bind the requested position even when it lies past
        // the first screen of rows.
        list.scrollToPosition(position);
        // Exact 480 by 2000 specs give the list a real size; without a measure and layout no
        // holders exist and the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Throws NullPointerException if the position still has no holder, as it does for a
        // position past the item count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Fragment shown(AppCompatActivity activity) {
        // Idling first lets pending fragment transactions commit, so this returns the step the
        // last tap switched to rather than the previous one.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the kind with the code in the menu shown. */
    static Fragment pick(AppCompatActivity activity, int code) {
        ActionMenuFragment menu = (ActionMenuFragment) shown(activity);
        int position = 0;
        // Linear scan with no bound check: a code absent from the menu runs off the end and throws
        // IndexOutOfBoundsException.
        while (menu.items.get(position).code != code) {
            position++;
        }
        // The index in items is used as the adapter position, so this relies on the list showing
        // items in that order.
        item(menu.getView().findViewById(R.id.menu_list), position).performClick();
        // Callers cast the returned step to the fragment type they expect for the chosen kind.
        return shown(activity);
    }

    /** A tap on a tri-state box (it acts on presses only). */
    static void press(View box) {
        // The box is left pressed after the click. Group and scene boxes use this, while plain
        // member checkboxes are set with setChecked directly.
        box.setPressed(true);
        box.performClick();
    }

    /** Next with nothing chosen: the step warns and stays. */
    static void refused(AppCompatActivity activity) {
        // The current step is kept so the check below compares by identity, not by type.
        Fragment step = shown(activity);
        menu(activity, R.id.next);
        // assertSame fails if Next replaced the fragment, even with a new instance of the same
        // class.
        assertSame(step, shown(activity));
        // peek leaves the started-activity queue untouched; null shows that Next launched no
        // screen either.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    static void menu(Activity activity, int id) {
        // clickMenuItem drives the activity's options-item handling with that id, and idle then
        // runs whatever the handler posted.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** A standalone scene of the current location on the cloud stand-in. */
    void scene(String name, int slot) {
        GroupSectorLink scene = new GroupSectorLink();
        // rule.sector.uuid ties the scene to the logged-in location, which is what lets the
        // download pick it up for the current location.
        scene.sectorUuid = rule.sector.uuid;
        scene.name = name;
        scene.slot = slot;
        scene.enabled = true;
        // The write is made while holding the StandIns.cloud monitor, as put below does too.
        synchronized (StandIns.cloud) {
            // The app's own Gson from NetworkManager serializes the entity, so field names follow
            // the app's serialization settings.
            StandIns.cloud.putRow("scenes", NetworkManager.createGson().toJsonTree(scene).getAsJsonObject());
        }
    }

    static Map<String, JsonObject> cloud(String list) {
        // Returns null until a row has been put into that list, which is why the upload wait in
        // create checks for null first.
        return StandIns.cloud.rows.get(list);
    }

    /** The row of the list on the cloud stand-in whose key has the value. */
    static JsonObject child(String list, String key, String value) {
        // Returns null when no row matches. It throws if the list does not exist yet or if a row
        // lacks the key, because row.get(key) is then null.
        return cloud(list).values().stream().filter(row -> value.equals(row.get(key).getAsString())).findFirst().orElse(null);
    }

    /**
     * When anyone arrives (me), and the lamp is on, then Welcome, at most once an hour: made step
     * by step (each step refuses to go on with nothing chosen), named and saved, in the database
     * and on the cloud stand-in.
     */
    @Test
    public void create() throws Exception {
        HomeActivity home = rule.login();
        rule.addGroup("Kitchen", 0x4001, rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B"));
        scene("Welcome", 1);
        // The download brings the group, the lamp and Welcome into the app, so the device and
        // scene steps have rows to show.
        rule.download();
        SettingActivity settings = settings(home);
        row(settings, SettingActivity.AUTOMATIONS);
        ActionListActivity list = open(settings, ActionListActivity.class);
        idle();
        // Row 0 holds the create button; as list() expects, the create row is counted among the
        // rows next to the automations.
        item(list.recyclerView, 0).findViewById(R.id.create).performClick();
        ActionCreateActivity create = open(list, ActionCreateActivity.class);

        // Every step opens on the kind menu; picking the trigger kind by its code moves to the
        // member picker.
        ActionMemberFragment members = (ActionMemberFragment) pick(create, Trigger.TriggerType.anyone_arrive.value);
        refused(create);
        ((CheckBox) item(members.recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        menu(create, R.id.next);

        ActionDeviceFragment devices = (ActionDeviceFragment) pick(create, Condition.ConditionType.turn_on.value);
        // The device rows load asynchronously, so the adapter is awaited before the refusal check
        // and the tap on row 0.
        await("devices", () -> devices.recyclerView.getAdapter() != null);
        refused(create);
        // press is used rather than setChecked because these are tri-state group boxes.
        press(item(devices.recyclerView, 0).findViewById(R.id.group_checkbox));
        menu(create, R.id.next);

        ActionSceneFragment scenes = (ActionSceneFragment) pick(create, Action.ActionType.activate_scene.value);
        // The scene rows also load asynchronously; Welcome is the only scene seeded, so it is row
        // 0.
        await("scenes", () -> scenes.recyclerView.getAdapter() != null);
        refused(create);
        press(item(scenes.recyclerView, 0).findViewById(R.id.group_checkbox));
        menu(create, R.id.next);

        // No kind menu precedes the time step, so the shown fragment is taken directly.
        ActionTimeFragment time = (ActionTimeFragment) shown(create);
        refused(create);
        // Tapping the frequency row opens the picker dialog, which is then fetched as the latest
        // dialog.
        time.getView().findViewById(R.id.frequency_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(1);
        // The positive button stores the chosen frequency; idle lets the step update before Next,
        // which it refused above with none chosen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        menu(create, R.id.next);

        // Next on the last step opens details, where the name and apply start the save and the
        // upload.
        ActionDetailsActivity details = open(create, ActionDetailsActivity.class);
        details.nameEditText.setText("Welcome home");
        menu(details, R.id.apply);
        // Polls until a row with the new name exists, since apply returns before the upload ends.
        await("upload", () -> cloud("automations") != null && cloud("automations").values().stream()
                .anyMatch(row -> "Welcome home".equals(row.get("name").getAsString())));
        // The uuid the app assigned links every row checked below: trigger, condition and action
        // by automation_uuid, and their own children by their uuids.
        String uuid = child("automations", "name", "Welcome home").get("uuid").getAsString();
        // The same uuid must be found in the local database through the timer set dao, cast to
        // AutomationDaoImpl.
        assertEquals("Welcome home", db(() -> ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findByUuid(uuid)).name);
        JsonObject trigger = child("triggers", "automation_uuid", uuid);
        assertEquals(Trigger.TriggerType.anyone_arrive.value, trigger.get("type").getAsInt());
        // The member ticked in row 0 is the logged-in user, so the trigger_users row carries
        // rule.email.
        assertEquals(rule.email, child("trigger_users", "trigger_uuid", trigger.get("uuid").getAsString()).get("email").getAsString());
        JsonObject condition = child("conditions", "automation_uuid", uuid);
        assertEquals(Condition.ConditionType.turn_on.value, condition.get("type").getAsInt());
        assertNotNull(child("condition_devices", "condition_uuid", condition.get("uuid").getAsString()));
        JsonObject action = child("actions", "automation_uuid", uuid);
        assertEquals(Action.ActionType.activate_scene.value, action.get("type").getAsInt());
        assertEquals(3660, action.get("frequency").getAsInt());
        // Slot 1 is the Welcome scene seeded by scene("Welcome", 1).
        assertEquals(1, child("action_scenes", "action_uuid", action.get("uuid").getAsString()).get("slot").getAsInt());
    }

    /** A row on the cloud stand-in from keys and values. */
    static String put(String list, Object... keysAndValues) {
        JsonObject row = new JsonObject();
        // Every row starts not deleted; an is_deleted pair in the arguments replaces this value,
        // because JsonObject.add overwrites a key already present.
        row.addProperty("is_deleted", 0);
        // Arguments are read in pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Values go through the app's Gson, so ints, strings and null become their JSON forms.
            row.add((String) keysAndValues[i], NetworkManager.createGson().toJsonTree(keysAndValues[i + 1]));
        }
        synchronized (StandIns.cloud) {
            StandIns.cloud.putRow(list, row);
        }
        // Only rows given a uuid return it; link rows such as trigger_users and action_scenes
        // return null.
        return row.has("uuid") ? row.get("uuid").getAsString() : null;
    }

    /**
     * Morning, on the cloud stand-in: when I arrive, and nobody is at home, then the location's
     * scene 1, at most once an hour.
     */
    String morning() {
        scene("Welcome", 1);
        // Each row is linked to its parent by the uuid returned from an earlier put, building the
        // automation, trigger, condition and action tree.
        String uuid = put("automations", "uuid", UUID.randomUUID().toString(), "sector_uuid", rule.sector.uuid, "name", "Morning", "enabled", 1);
        String trigger = put("triggers", "uuid", UUID.randomUUID().toString(), "automation_uuid", uuid, "type", 1, "weekday", 0);
        put("trigger_users", "trigger_uuid", trigger, "email", rule.email);
        put("conditions", "uuid", UUID.randomUUID().toString(), "automation_uuid", uuid, "type", 2, "weekday", 0);
        String action = put("actions", "uuid", UUID.randomUUID().toString(), "automation_uuid", uuid, "type", 4, "frequency", 3600);
        put("action_scenes", "action_uuid", action, "slot", 1);
        // One download brings in the whole tree; the returned uuid lets tests find its child rows
        // again.
        rule.download();
        return uuid;
    }

    /** The automations list from Home's settings, its rows loaded. */
    ActionListActivity list(HomeActivity home, int rows) {
        SettingActivity settings = settings(home);
        row(settings, SettingActivity.AUTOMATIONS);
        ActionListActivity list = open(settings, ActionListActivity.class);
        // rows counts the create row, so the three maps keyed by automation hold one fewer. For
        // morning() that means 2 rows and 1 entry each. Waiting on all of them means the
        // descriptions are ready.
        await("list", () -> list.recyclerView.getAdapter().getItemCount() == rows && list.actionsByAutomation.size() == rows - 1
                && list.triggersByAutomation.size() == rows - 1 && list.conditionsByAutomation.size() == rows - 1);
        return list;
    }

    @Test
    public void list() {
        HomeActivity home = rule.login();
        morning();
        // Position 1 is the first automation, after the create row at position 0.
        View row = item(list(home, 2).recyclerView, 1);
        assertEquals("Morning", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Anyone arrives, Nobody at home, Activate scene", ((TextView) row.findViewById(R.id.description)).getText().toString());
    }

    /** Back on a screen with changes asks whether to discard them; no stays. */
    static void backStays(Activity activity) {
        activity.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard your changes?", ((TextView) discard.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the screen; isFinishing being false shows that back was not
        // taken.
        discard.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
    }

    /**
     * The trigger changed to anyone leaves and the scene to Night; back on the changed screens
     * asks first. The save replaces them on the cloud stand-in.
     */
    @Test
    public void edit() {
        HomeActivity home = rule.login();
        // Night in slot 2 gives the scene step a second row to switch to.
        scene("Night", 2);
        rule.addGroup("Kitchen", 0x4001);
        String uuid = morning();
        // The old trigger uuid is kept to see it soft-deleted later, and the action uuid because
        // the edited action keeps it.
        String old = child("triggers", "automation_uuid", uuid).get("uuid").getAsString();
        String action = child("actions", "automation_uuid", uuid).get("uuid").getAsString();
        ActionListActivity list = list(home, 2);
        item(list.recyclerView, 1).performClick();
        ActionDetailsActivity details = open(list, ActionDetailsActivity.class);
        // Waits for the single existing trigger in the when list before removing it.
        await("details", () -> details.whenAdapter.getItemCount() == 1);
        item(details.findViewById(R.id.when_list), 0).findViewById(R.id.remove).performClick();
        // The removal counts as a change, so back must ask before leaving.
        backStays(details);

        // Adding a trigger opens the setting activity on the kind menu, whereas tapping the then
        // row opens it straight on its scene step.
        details.whenAddIcon.performClick();
        ActionSettingActivity setting = open(details, ActionSettingActivity.class);
        ActionMemberFragment members = (ActionMemberFragment) pick(setting, Trigger.TriggerType.anyone_leave.value);
        ((CheckBox) item(members.recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        menu(setting, R.id.apply);
        // Apply hands the new trigger back to details by finishing the setting screen.
        assertTrue(setting.isFinishing());

        item(details.findViewById(R.id.then_list), 0).performClick();
        ActionSettingActivity then = open(details, ActionSettingActivity.class);
        ActionSceneFragment scenes = (ActionSceneFragment) shown(then);
        // Waits for the saved selection to load, so row 0, Welcome, is already checked.
        await("scenes", () -> scenes.recyclerView.getAdapter() != null && !scenes.selectedSceneIds.isEmpty());
        assertTrue("Welcome".equals(scenes.groupItems.get(0).scene.name) && scenes.groupItems.get(0).checked);
        // Unticks Welcome and then ticks row 1, Night.
        press(item(scenes.recyclerView, 0).findViewById(R.id.group_checkbox));
        press(item(scenes.recyclerView, 1).findViewById(R.id.group_checkbox));
        backStays(then);
        menu(then, R.id.apply);
        assertTrue(then.isFinishing());

        menu(details, R.id.apply);
        // Replacing the trigger marks the old row is_deleted 1, and that mark is taken as the sign
        // that the upload has ended.
        await("upload", () -> child("triggers", "uuid", old).get("is_deleted").getAsInt() == 1);
        // The live trigger is the automation's trigger row whose is_deleted is 0.
        JsonObject trigger = cloud("triggers").values().stream().filter(row -> uuid.equals(row.get("automation_uuid").getAsString())
                && row.get("is_deleted").getAsInt() == 0).findFirst().get();
        assertEquals(Trigger.TriggerType.anyone_leave.value, trigger.get("type").getAsInt());
        assertEquals(rule.email, child("trigger_users", "trigger_uuid", trigger.get("uuid").getAsString()).get("email").getAsString());
        // The action's live scene link now points at slot 2, Night, under the unchanged action
        // uuid.
        assertEquals(2, cloud("action_scenes").values().stream().filter(row -> action.equals(row.get("action_uuid").getAsString())
                && row.get("is_deleted").getAsInt() == 0).findFirst().get().get("slot").getAsInt());
    }

    @Test
    public void delete() throws Exception {
        HomeActivity home = rule.login();
        String uuid = morning();
        ActionListActivity list = list(home, 2);
        // A long press on the automation row asks for confirmation before removing it.
        item(list.recyclerView, 1).performLongClick();
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Deletion sets is_deleted to 1 and keeps the row, so child still finds it.
        await("upload", () -> child("automations", "uuid", uuid).get("is_deleted").getAsInt() == 1);
        // Only the create row remains.
        await("list", () -> list.recyclerView.getAdapter().getItemCount() == 1);
    }
}
