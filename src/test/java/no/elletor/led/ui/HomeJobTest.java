/*
 * Drives Home under Robolectric with simulated mesh devices: a group tile opening its control
 * screen, the Welcome scene edited and applied, the Away scene edited and started with its
 * countdown, and a group setting transferred to a push button. Each test logs in through AppRule,
 * adds SimDevice instances and groups, and downloads; most also connect the bridge so the app's
 * commands reach the devices. Outcomes are read from SimDevice fields such as power, level, groups
 * and settings. Activities that Home starts are taken from the shadow's started intents and built
 * with Robolectric, and asynchronous effects are polled with AppRule.await.
 */
package no.elletor.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.Device;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.control.HeatingMode;
import app.control.job.sync.DeviceSetupJob;
import app.core.DataModelManager;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;

import no.elletor.led.ui.device.DeviceScreens;
import no.elletor.led.ui.group.GroupControlActivity;
import no.elletor.led.ui.scene.AwayDetailsActivity;
import no.elletor.led.ui.scene.SceneDetailsFragment;
import no.elletor.led.ui.scene.SectorSceneDetailsActivity;

import androidx.lifecycle.ViewModelProvider;
import app.automation.viewmodel.SectorDetailViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/** Home: the location's groups as tiles, the mode scenes, and their editors. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobTest {

    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void groupTileOpensItsGroup() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Kitchen", 0x4001, lamp);
        rule.download();
        AppRule.idle();

        assertEquals(1, home.viewPager.getAdapter().getCount());
        RecyclerView tiles = home.viewPager.findViewById(R.id.group_list);
        assertEquals(1, tiles.getAdapter().getItemCount());
        // measure(0, 0) uses UNSPECIFIED specs; the explicit 1000 by 1000 layout that follows is
        // what creates the tile holder.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(0);
        assertEquals("Kitchen", ((android.widget.TextView) tile.itemView.findViewById(R.id.group_name)).getText().toString());
        tile.itemView.performClick();
        // getNextStartedActivity consumes the intent; only its target class is checked and the
        // activity is never built.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupControlActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A drag of a level bar by the user, to the given value. */
    static void drag(IndicatorSeekBar bar, int value) {
        // The listener is called directly rather than through touch events; stop comes after
        // setProgress, so it sees the new value.
        bar.listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        bar.listener.onStopTrackingTouch(bar);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Unlike item in AutomationJobsTest there is no scroll, so the 3000-high layout must be
        // tall enough to bind the asked position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * A long press on Welcome, with no scene yet, opens its editor; the lamp is checked, live
     * view shows its level while it is dragged, and the saved scene is stored in the lamp, which
     * then applies it when Welcome is tapped on Home.
     */
    @Test
    public void welcomeSceneIsEditedSavedAndApplied() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Kitchen", 0x4001, lamp);
        rule.download();
        // The bridge connection is what lets the live view and the scene apply reach the simulated
        // lamp.
        rule.connectBridge();

        home.welcomeLayout.performLongClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SectorSceneDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Home only starts the intent; building it here gives the test the editor instance.
        SectorSceneDetailsActivity editor = Robolectric.buildActivity(SectorSceneDetailsActivity.class, opened).setup().get();
        AppRule.idle();
        SceneDetailsFragment fragment = (SceneDetailsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        row(fragment.recyclerView, 0).itemView.performClick();
        CheckBox check = row(fragment.recyclerView, 1).itemView.findViewById(R.id.checkbox);
        // The checkbox is marked pressed before the click, as with the tri-state boxes.
        check.setPressed(true);
        check.performClick();
        fragment.liveViewSwitch.setChecked(true);
        // Turning on live view powers the lamp, and waiting for that shows commands arrive before
        // the drag.
        AppRule.await("live view", () -> lamp.power);
        drag(row(fragment.recyclerView, 1).itemView.findViewById(R.id.seekbar), 40);
        // Live view sends the level while editing, before any save.
        AppRule.await("live level", () -> lamp.level == 40);

        shadowOf(editor).clickMenuItem(R.id.save);
        AppRule.await("saved", editor::isFinishing);
        // Resetting to 100 means that reaching 40 again can only come from applying the saved
        // scene.
        lamp.level = 100;
        home.welcomeLayout.performClick();
        AppRule.await("welcome applied", () -> lamp.level == 40);
    }

    static <T> T db(Callable<T> work) {
        try {
            // Runs the work on a new single-thread executor and blocks on get, so the database is
            // used off the test's thread. Any failure, including interruption, is rethrown as
            // IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A long press on Away, its scene not in use, opens the away editor: the lamp and the
     * thermostat (at Eco) are checked and the delay set to 10 s; saving makes both devices join
     * the away group over the mesh. A tap on Away then starts Home's countdown and the lamp
     * switches off after the delay; a tap during a countdown ends it, and the lamp stays on.
     */
    @Test
    public void awaySceneIsEditedSavedAndStarted() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        SimDevice heater = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT3C4D");
        rule.download();
        Scene away = db(() -> {
            // as pairing leaves a thermostat: its settings, and an away scene no device is in
            DeviceSetupJob.initDeviceDefaults(rule.application, DataModelManager.INSTANCE.deviceDao().findByMeshIdAndSectorId(
                    DataModelManager.INSTANCE.getCurrentAccountMember().serverId, heater.meshId));
            // The scene is returned so its serverId can be used for the later database lookups.
            Scene scene = Scene.create(0, DataModelManager.INSTANCE.getCurrentAccountMember().serverId);
            scene.name = "Away";
            scene.sceneNumber = -1;
            scene.setSyncAction(SyncableEntity.SyncAction.Sync);
            return scene;
        });
        rule.connectBridge();
        // Home counts the location's devices that answer
        AppRule.await("devices live", () -> home.bridgeConnected);

        home.awayLayout.performLongClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AwayDetailsActivity.class.getName(), opened.getComponent().getClassName());
        AwayDetailsActivity editor = Robolectric.buildActivity(AwayDetailsActivity.class, opened).setup().get();
        AppRule.idle();
        row(editor.recyclerView, 0).itemView.findViewById(R.id.checkbox).performClick();
        row(editor.recyclerView, 1).itemView.findViewById(R.id.checkbox).performClick();
        // Rows 0 and 1 are the lamp and the thermostat; Eco applies to the thermostat row, and
        // idle lets that settle before the delay button.
        row(editor.recyclerView, 1).itemView.findViewById(R.id.thermostat_eco_button).performClick();
        AppRule.idle();
        editor.findViewById(R.id._10s).performClick();
        shadowOf(editor).clickMenuItem(R.id.save);
        AppRule.await("saved", editor::isFinishing);
        // The save's mesh messages show up in each SimDevice's groups map under the same key with
        // the same value.
        assertEquals(Integer.valueOf(0x7FFF), lamp.groups.get(0xFF18));
        assertEquals(Integer.valueOf(0x7FFF), heater.groups.get(0xFF18));
        Scene saved = db(() -> Scene.getSceneDao().getById(away.serverId));
        // The 10 s button stored a delay of 10.
        assertEquals(10, saved.delay);
        assertTrue(db(() -> SceneSetting.sceneSettingDao().getActiveBySceneId(away.serverId)).stream()
                .anyMatch(setting -> setting.targetThreshold == HeatingMode.Eco));

        // Tapping Away starts a countdown only once Home holds the saved scene as enabled.
        AppRule.await("away in use", () -> home.awayScene != null && home.awayScene.enabled);
        // The lamp is switched on first so that the away scene switching it off can be seen.
        lamp.power = true;
        home.awayLayout.performClick();
        assertEquals(View.VISIBLE, home.countdownTextView.getVisibility());
        // awaitLong is used because the wait spans the 10 s delay.
        DeviceScreens.awaitLong("away after its delay", () -> !lamp.power);

        // the countdown over, a tap starts another, and a tap during it ends it
        lamp.power = true;
        home.awayLayout.performClick();
        AppRule.idle();
        // The second tap lands during the new countdown, cancels it and hides the countdown text.
        home.awayLayout.performClick();
        assertEquals(View.GONE, home.countdownTextView.getVisibility());
        // Waits for the fifth byte of that lamp setting to reach 0; the lamp must still be on
        // afterwards.
        DeviceScreens.awaitLong("away ended", () -> lamp.settings.get(0xFF02)[4] == 0);
        assertTrue(lamp.power);
    }

    /**
     * A long press on a group tile opens the transfer sheet; its chosen setting waits for a push button: the button pressed (its third) takes
     * the group's setting (0xFF13, its group's mesh id) as the transfer's steps reach it.
     */
    @Test
    public void groupTileLongPressTransfersTheGroupToAPushButton() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        SimDevice button = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MB5E6F");
        rule.addGroup("Kitchen", 0x4001, lamp);
        rule.download();
        rule.connectBridge();
        // Waits for the bridge and for the button to have been heard from, so the transfer has a
        // live target.
        AppRule.await("devices live", () -> home.bridgeConnected && button.heardFrom != 0);

        row(home.viewPager.findViewById(R.id.group_list), 0).itemView.performLongClick();
        // The sheet is found as the latest dialog holding the choice view; the wait covers its
        // asynchronous opening.
        AppRule.await("transfer sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.power_and_brightness_2_buttons) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.power_and_brightness_2_buttons).performClick();
        // The model is fetched with Home as owner, and the test relies on it being the one that
        // holds the chosen setting's job.
        SectorDetailViewModel model = new ViewModelProvider(home).get(SectorDetailViewModel.class);
        AppRule.await("waiting for a button", () -> model.currentSelection != null
                && model.currentSelection.state == app.control.job.sync.Job.JobState.Processing);
        // Index 2 is the third button, since indices start at 0.
        button.press(2);
        // Completed is reached only after the transfer's steps have written the setting to the
        // button.
        AppRule.await("transferred", () -> model.currentSelection.state == app.control.job.sync.Job.JobState.Completed);
        byte[] setting = button.settings.get(0xFF13);
        // [location(2), button, mode, group(2), ...]
        assertEquals(2, setting[2]);
        // Masking with 0xFF stops sign extension; bytes 0x40 and 0x01 combine big-endian to
        // 0x4001.
        assertEquals(0x4001, (setting[4] & 0xFF) << 8 | setting[5] & 0xFF);
    }
}
