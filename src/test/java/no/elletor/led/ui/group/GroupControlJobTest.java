package no.elletor.led.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.control.AppPreferences;
import app.control.job.sync.DeviceSetupJob;
import app.control.job.sync.Job;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.ButtonOverviewActivity;
import no.elletor.led.ui.scene.GroupSceneDetailsActivity;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/** A group's control screen, opened from its tile on Home, reaching the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupControlJobTest {

    @Rule
    public final AppRule rule = new AppRule();

    SimDevice lamp, white, plug, heater;

    /** A group of a dimmer, a tunable white dimmer, a plug and a thermostat, opened from Home. */
    GroupControlActivity open() {
        HomeActivity home = rule.login();
        lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0A01");
        white = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.TWDimmer, "@MD0A02");
        plug = rule.addDevice(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0A03");
        heater = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT0A04");
        rule.addGroup("Kitchen", 0x4001, lamp, white, plug, heater);
        rule.download();
        heater.power = true;
        // as pairing leaves a thermostat: its settings
        db(() -> {
            DeviceSetupJob.initDeviceDefaults(rule.application, DataModelManager.INSTANCE.deviceDao().findByMeshIdAndSectorId(
                    DataModelManager.INSTANCE.getCurrentAccountMember().serverId, heater.meshId));
            return null;
        });
        return openTile(home, 4);
    }

    /** The first group's control screen, opened from its tile with the bridge connected. */
    GroupControlActivity openTile(HomeActivity home, int rows) {
        rule.connectBridge();
        AppRule.await("devices live", () -> home.bridgeConnected);
        RecyclerView tiles = home.viewPager.findViewById(R.id.group_list);
        row(tiles, 0).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        getInstrumentation().callActivityOnPause(home); // the screen it opens covers it
        GroupControlActivity control = Robolectric.buildActivity(GroupControlActivity.class, opened).setup().get();
        AppRule.await("rows live", () -> control.devices.size() == rows && control.devices.stream().allMatch(Device::isStoredLive));
        AppRule.idle();
        return control;
    }

    static <T> T db(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static GroupControlActivity.GroupViewHolder header(GroupControlActivity control) {
        return (GroupControlActivity.GroupViewHolder) row(control.recyclerView, 0);
    }

    /** A drag of a level bar by the user, to the given value. */
    static void drag(IndicatorSeekBar bar, int value) {
        bar.listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        bar.listener.onStopTrackingTouch(bar);
    }

    @Test
    public void groupPowerLevelAndColourTemperatureReachTheDevices() {
        GroupControlActivity control = open();
        header(control).groupPowerButton.performClick();
        AppRule.await("group on", () -> lamp.power && white.power && plug.power);
        drag(header(control).seekBarAll, 30);
        AppRule.await("group level", () -> lamp.level == 30 && white.level == 30);
        drag(header(control).twSeekbarAll, 5);
        AppRule.await("group colour temperature", () -> white.warmWhite == 5);
    }

    @Test
    public void eachDeviceRowReachesItsDevice() {
        GroupControlActivity control = open();

        row(control.recyclerView, 1).itemView.findViewById(R.id.power_button).performClick();
        AppRule.await("lamp on", () -> lamp.power);
        drag(row(control.recyclerView, 1).itemView.findViewById(R.id.seekbar), 45);
        AppRule.await("lamp level", () -> lamp.level == 45);
        drag(row(control.recyclerView, 2).itemView.findViewById(R.id.tw_seekbar), 7);
        AppRule.await("colour temperature", () -> white.warmWhite == 7);
        row(control.recyclerView, 3).itemView.findViewById(R.id.power_button).performClick();
        AppRule.await("plug on", () -> plug.power);
        row(control.recyclerView, 4).itemView.findViewById(R.id.target_threshold_plus).performClick();
        AppRule.await("thermostat setpoint", () -> heater.target == 215);
    }

    /**
     * A long press on an empty scene slot opens its editor for an admin: the lamp is checked and, in live view,
     * dragged to 35; the saved scene is stored in the lamp, which recalls it when the slot is tapped.
     */
    @Test
    public void sceneSlotIsEditedSavedAndApplied() {
        GroupControlActivity control = open();
        control.isAdmin = false; // a member, not the location's admin: no editor
        control.sceneViews.get(0).performLongClick();
        assertNull(shadowOf(control).getNextStartedActivity());
        control.isAdmin = true;
        control.sceneViews.get(0).performLongClick();
        Intent opened = shadowOf(control).getNextStartedActivity();
        assertEquals(GroupSceneDetailsActivity.class.getName(), opened.getComponent().getClassName());
        GroupSceneDetailsActivity editor = Robolectric.buildActivity(GroupSceneDetailsActivity.class, opened).setup().get();
        AppRule.await("editor", () -> editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        GroupSceneDetailsFragment fragment = (GroupSceneDetailsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("rows", () -> fragment.scene != null && fragment.adapter.getItemCount() > 0);
        AppRule.idle();
        GroupSceneDetailsFragment.ViewHolder first = (GroupSceneDetailsFragment.ViewHolder) row(fragment.recyclerView, 0);
        assertEquals("@MD0A01", first.deviceName.getText().toString());
        first.checkBox.setPressed(true);
        first.checkBox.performClick();
        fragment.liveViewSwitch.setChecked(true);
        AppRule.await("live view", () -> lamp.power && !fragment.progress.isShowing());
        drag(((GroupSceneDetailsFragment.ViewHolder) row(fragment.recyclerView, 0)).seekBar, 35);
        AppRule.await("live level", () -> lamp.level == 35);

        shadowOf(editor).clickMenuItem(R.id.save);
        AppRule.await("saved", editor::isFinishing);
        lamp.level = 100;
        AppRule.await("slot in use", () -> control.slotSceneObjects.get(0) != null && control.slotSceneObjects.get(0).enabled);
        control.sceneViews.get(0).performClick();
        AppRule.await("scene applied", () -> lamp.level == 35);
    }

    /**
     * A long press on a device row opens the transfer sheet (its colour temperature options shown, as
     * transfer CCT is on); the chosen option waits for a push button, whose pressed button takes the
     * device's setting (0xFF13: the option and the device's mesh id) and the screen closes the transfer.
     */
    @Test
    public void deviceRowLongPressTransfersTheDeviceToAPushButton() {
        GroupControlActivity control = open();
        SimDevice button = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MB0A05");
        rule.download();
        AppRule.await("button heard", () -> button.heardFrom != 0);
        AppPreferences.instance.setTransferCct(true);

        row(control.recyclerView, 2).itemView.findViewById(R.id.device_name).performLongClick();
        AppRule.await("transfer sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.color_temperature_2_buttons) != null);
        View option = ShadowDialog.getLatestDialog().findViewById(R.id.color_temperature_2_buttons);
        assertEquals(View.VISIBLE, option.getVisibility());
        option.performClick();
        AppRule.await("waiting for a button", () -> control.viewModel.pendingRequest != null
                && control.viewModel.pendingRequest.state == Job.JobState.Processing);
        button.press(1);
        AppRule.await("transferred", () -> control.viewModel.selectedDevice == null && control.viewModel.pendingRequest == null);
        byte[] setting = button.settings.get(0xFF13);
        // [location(2), button, mode, device(2), ...]
        assertEquals(1, setting[2]);
        assertEquals(3, setting[3]);
        assertEquals(white.meshId, (setting[4] & 0xFF) << 8 | setting[5] & 0xFF);
    }

    /**
     * The rows of a Gen1 dimmer and of a relay in pulse mode take their own paths: one button of the
     * push button takes the switch command (0xFF14: the button, slot 1 and the dimmer's broadcast id),
     * another the pulse scene (0xFF13: the button, the relay's mesh id and scene number 84); both
     * transfers end and the relay stores the pulse scene. A device target downloaded for the first
     * button and the relay's pulse scene are named in the push button's overview.
     */
    @Test
    public void gen1AndPulseRelayRowsTransferToAPushButton() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.GEN1, Device.DeviceType.DimmerGen1, "@ND0A01");
        SimDevice relay = rule.addDevice(SimDevice.Kind.PLUG, Device.DeviceType.OnOffPill, "@MO0A02");
        SimDevice button = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MB0A03");
        synchronized (StandIns.cloud) {
            deviceRow(relay).addProperty("relay_mode", Device.RelayMode.Pulse.getValue());
        }
        rule.addGroup("Hall", 0x4001, lamp, relay);
        rule.download();
        GroupControlActivity control = openTile(home, 2);
        AppRule.await("button heard", () -> button.heardFrom != 0);

        // rows by name: the relay, then the dimmer
        assertEquals(Job.JobState.Completed, transfer(control, 2, button, 0).state);
        byte[] setting = button.settings.get(0xFF14);
        // [location(2), button, slot, 0, broadcast id(2), ...]
        assertEquals(0, setting[2]);
        assertEquals(1, setting[3]);
        assertEquals(0x0A01, (setting[5] & 0xFF) << 8 | setting[6] & 0xFF);
        assertEquals(Job.JobState.Completed, transfer(control, 1, button, 1).state);
        setting = button.settings.get(0xFF13);
        // [location(2), button, 1, mesh id(2), scene number, ...]
        assertEquals(1, setting[2]);
        assertEquals(relay.meshId, (setting[4] & 0xFF) << 8 | setting[5] & 0xFF);
        assertEquals(84, setting[6]);
        AppRule.await("pulse scene stored", () -> relay.scenes.containsKey(84));

        // another phone's transfer of the dimmer to the first button, downloaded
        NetworkManager net = AppState.gatewayNetworkManager;
        AppRule.await("uploaded", () -> {
            if (!net.syncInProgress) net.requestUpload(); // an upload asked for during a download waits for the next
            return cloudRow(lamp) != null && cloudRow(lamp).get("type").getAsInt() == ButtonConfig.ButtonType.Unused.getValue();
        });
        synchronized (StandIns.cloud) {
            JsonObject row = cloudRow(lamp);
            row.addProperty("type", ButtonConfig.ButtonType.DeviceOn.getValue());
            row.remove("app_updated_at");
            StandIns.cloud.putRow("switch_settings", row);
        }
        rule.download();
        // the push button's overview names each button's target
        Device push = db(() -> DataModelManager.INSTANCE.deviceDao().findByMeshIdAndSectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId, button.meshId));
        ButtonOverviewActivity overview = Robolectric.buildActivity(ButtonOverviewActivity.class,
                new Intent().putExtra("device_id", push.serverId)).setup().get();
        AppRule.await("titles", () -> "@ND0A01 (On)".contentEquals(overview.buttonTitles.get(0).getText())
                && "@MO0A02 (Pulse)".contentEquals(overview.buttonTitles.get(1).getText()));
    }

    /** The cloud stand-in's row of the device in this test's location. */
    JsonObject deviceRow(SimDevice device) {
        return StandIns.cloud.rows.get("devices").values().stream().filter(row -> device.shortName.equals(row.get("name").getAsString())
                && rule.sector.uuid.equals(row.get("sector_uuid").getAsString())).findFirst().get();
    }

    /** The cloud stand-in's button setting whose target is the device. */
    JsonObject cloudRow(SimDevice target) {
        synchronized (StandIns.cloud) {
            String uuid = deviceRow(target).get("uuid").getAsString();
            Map<String, JsonObject> rows = StandIns.cloud.rows.getOrDefault("switch_settings", Map.of());
            return rows.values().stream().filter(row -> uuid.equals(row.get("target_device_uuid").getAsString())).findFirst().orElse(null);
        }
    }

    /** A device row's transfer (on/off option) to the given button of the push button. */
    static Job transfer(GroupControlActivity control, int position, SimDevice button, int pressed) {
        row(control.recyclerView, position).itemView.findViewById(R.id.device_name).performLongClick();
        AppRule.await("transfer sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.power_and_brightness_2_buttons).performClick();
        AppRule.await("waiting for a button", () -> control.viewModel.pendingRequest != null
                && control.viewModel.pendingRequest.state == Job.JobState.Processing);
        Job job = control.viewModel.pendingRequest;
        button.press(pressed);
        AppRule.await("transferred", () -> control.viewModel.selectedDevice == null && control.viewModel.pendingRequest == null);
        return job;
    }
}
