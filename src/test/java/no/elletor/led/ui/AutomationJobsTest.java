package no.elletor.led.ui;

import static no.elletor.led.ui.AccountJobsTest.db;
import static no.elletor.led.ui.AccountJobsTest.open;
import static no.elletor.led.ui.AccountJobsTest.row;
import static no.elletor.led.ui.AccountJobsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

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

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionDetailsActivity;
import no.elletor.led.ui.actions.ActionListActivity;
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

    @Rule
    public final AppRule rule = new AppRule();

    /** The row at the position, laid out. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Fragment shown(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the kind with the code in the menu shown. */
    static Fragment pick(AppCompatActivity activity, int code) {
        ActionMenuFragment menu = (ActionMenuFragment) shown(activity);
        int position = 0;
        while (menu.items.get(position).code != code) {
            position++;
        }
        item(menu.getView().findViewById(R.id.menu_list), position).performClick();
        return shown(activity);
    }

    /** A tap on a tri-state box (it acts on presses only). */
    static void press(View box) {
        box.setPressed(true);
        box.performClick();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** A standalone scene of the current location on the cloud stand-in. */
    void scene(String name, int slot) {
        GroupSectorLink scene = new GroupSectorLink();
        scene.sectorUuid = rule.sector.uuid;
        scene.name = name;
        scene.slot = slot;
        scene.enabled = true;
        synchronized (StandIns.cloud) {
            StandIns.cloud.putRow("scenes", NetworkManager.createGson().toJsonTree(scene).getAsJsonObject());
        }
    }

    static Map<String, JsonObject> cloud(String list) {
        return StandIns.cloud.rows.get(list);
    }

    /** The row of the list on the cloud stand-in whose key has the value. */
    static JsonObject child(String list, String key, String value) {
        return cloud(list).values().stream().filter(row -> value.equals(row.get(key).getAsString())).findFirst().orElse(null);
    }

    /**
     * When anyone arrives (me), and the lamp is on, then Welcome, at most once an hour: made step
     * by step, named and saved, in the database and on the cloud stand-in.
     */
    @Test
    public void create() throws Exception {
        HomeActivity home = rule.login();
        rule.addGroup("Kitchen", 0x4001, rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B"));
        scene("Welcome", 1);
        rule.download();
        SettingActivity settings = settings(home);
        row(settings, SettingActivity.AUTOMATIONS);
        ActionListActivity list = open(settings, ActionListActivity.class);
        idle();
        item(list.recyclerView, 0).findViewById(R.id.create).performClick();
        ActionCreateActivity create = open(list, ActionCreateActivity.class);

        ActionMemberFragment members = (ActionMemberFragment) pick(create, Trigger.TriggerType.anyone_arrive.value);
        ((CheckBox) item(members.recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        menu(create, R.id.next);

        ActionDeviceFragment devices = (ActionDeviceFragment) pick(create, Condition.ConditionType.turn_on.value);
        await("devices", () -> devices.recyclerView.getAdapter() != null);
        press(item(devices.recyclerView, 0).findViewById(R.id.group_checkbox));
        menu(create, R.id.next);

        ActionSceneFragment scenes = (ActionSceneFragment) pick(create, Action.ActionType.activate_scene.value);
        await("scenes", () -> scenes.recyclerView.getAdapter() != null);
        press(item(scenes.recyclerView, 0).findViewById(R.id.group_checkbox));
        menu(create, R.id.next);

        ActionTimeFragment time = (ActionTimeFragment) shown(create);
        time.getView().findViewById(R.id.frequency_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        menu(create, R.id.next);

        ActionDetailsActivity details = open(create, ActionDetailsActivity.class);
        details.nameEditText.setText("Welcome home");
        menu(details, R.id.apply);
        await("upload", () -> cloud("automations") != null && cloud("automations").values().stream()
                .anyMatch(row -> "Welcome home".equals(row.get("name").getAsString())));
        String uuid = child("automations", "name", "Welcome home").get("uuid").getAsString();
        assertEquals("Welcome home", db(() -> ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findByUuid(uuid)).name);
        JsonObject trigger = child("triggers", "automation_uuid", uuid);
        assertEquals(Trigger.TriggerType.anyone_arrive.value, trigger.get("type").getAsInt());
        assertEquals(rule.email, child("trigger_users", "trigger_uuid", trigger.get("uuid").getAsString()).get("email").getAsString());
        JsonObject condition = child("conditions", "automation_uuid", uuid);
        assertEquals(Condition.ConditionType.turn_on.value, condition.get("type").getAsInt());
        assertNotNull(child("condition_devices", "condition_uuid", condition.get("uuid").getAsString()));
        JsonObject action = child("actions", "automation_uuid", uuid);
        assertEquals(Action.ActionType.activate_scene.value, action.get("type").getAsInt());
        assertEquals(3660, action.get("frequency").getAsInt());
        assertEquals(1, child("action_scenes", "action_uuid", action.get("uuid").getAsString()).get("slot").getAsInt());
    }
}
