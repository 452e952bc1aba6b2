package no.elletor.led.ui.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static no.elletor.led.ui.device.DeviceScreens.cloudRow;
import static no.elletor.led.ui.device.DeviceScreens.confirm;
import static no.elletor.led.ui.device.DeviceScreens.latest;
import static no.elletor.led.ui.device.DeviceScreens.setMasterFunction;
import static no.elletor.led.ui.device.DeviceScreens.open;
import static no.elletor.led.ui.device.DeviceScreens.pairingDefaults;
import static no.elletor.led.ui.device.DeviceScreens.pick;
import static no.elletor.led.ui.device.DeviceScreens.row;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import app.control.RangeMode;
import app.control.job.sync.Job;
import app.core.AppState;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.SensorSettings;

import com.google.gson.JsonObject;

import com.sgas.leddimapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * Device details: each setting the screen offers for a device's type, to the stand-in device and
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceDetailsTest {
    @Rule
    public final AppRule rule = new AppRule();

    SimDevice paired(SimDevice.Kind kind, Device.DeviceType type, String name) {
        rule.login();
        SimDevice device = rule.addDevice(kind, type, name);
        rule.download();
        rule.connectBridge();
        return device;
    }

    @Test
    public void rename() {
        SimDevice lamp = paired(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, lamp);
        // a plain dimmer has no LED type, application, thermostat or PIR rows
        assertFalse(Arrays.stream(new int[]{R.id.led_type_layout, R.id.application_layout, R.id.advance_setting_layout, R.id.pir_layout}).anyMatch(id -> details.findViewById(id).isShown()));
        details.deviceNameTextView.setText("Kitchen ");
        details.deviceNameTextView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("name on the cloud", () -> "Kitchen".equals(cloudRow(lamp).get("name").getAsString()));
    }

    @Test
    public void countdown() {
        SimDevice plug = paired(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0001");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, plug);
        details.countdownSettingLayout.performClick();
        pick(3);
        await("countdown on the plug", () -> plug.settings.containsKey(0xFF12) && plug.settings.get(0xFF12)[2] == 15);
        await("countdown on the cloud", () -> cloudRow(plug).get("countdown_timer").getAsInt() == 15);
        assertEquals("15 min", details.countdownTv.getText().toString());
    }

    @Test
    public void ledType() {
        SimDevice lamp = paired(SimDevice.Kind.LIGHT, Device.DeviceType.TWDimmer, "@MT0001");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, lamp);
        assertTrue(details.findViewById(R.id.led_type_layout).isShown());
        details.findViewById(R.id.led_type_layout).performClick();
        pick(1);
        await("LED type on the cloud", () -> cloudRow(lamp).get("led_type").getAsInt() == RangeMode.LowerRange.getValue());
    }

    @Test
    public void dinType() {
        SimDevice din = paired(SimDevice.Kind.LIGHT, Device.DeviceType.Din, "@MN0001");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, din);
        details.dinSettingLayout.performClick();
        pick(1);
        await("DIN type on the cloud", () -> cloudRow(din).get("type").getAsInt() == Device.DeviceType.DinAsRelay.getValue());
    }

    @Test
    public void din1000Type() {
        SimDevice din = paired(SimDevice.Kind.LIGHT, Device.DeviceType.DIN1000Gen3, "@MK0001");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, din);
        details.din1000SettingLayout.performClick();
        pick(2);
        confirm();
        await("mode on the device", () -> din.settings.containsKey(0xFF39) && din.settings.get(0xFF39)[2] == 2);
        await("type on the cloud", () -> cloudRow(din).get("type").getAsInt() == Device.DeviceType.DIN1000OnOffGen3.getValue());
    }

    @Test
    public void floorBoxType() {
        SimDevice floor = paired(SimDevice.Kind.LIGHT, Device.DeviceType.SmartFloor, "@MF0001");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, floor);
        details.floorBoxSettingLayout.performClick();
        pick(1);
        await("mode on the device", () -> floor.settings.containsKey(0xFF39) && floor.settings.get(0xFF39)[2] == 2);
        await("type on the cloud", () -> cloudRow(floor).get("type").getAsInt() == Device.DeviceType.SmartFloorOnOff.getValue());
    }

    @Test
    public void relayMode() {
        SimDevice relay = paired(SimDevice.Kind.PLUG, Device.DeviceType.OnOffPill, "@MO0001");
        pairingDefaults(relay);
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, relay);
        details.relayModeLayout.performClick();
        pick(1);
        await("mode on the device", () -> relay.settings.containsKey(0xFF1E));
        // the screen marks the row for sync; the next upload takes it
        AppState.gatewayNetworkManager.requestUpload();
        await("mode on the cloud", () -> cloudRow(relay).get("relay_mode").getAsInt() == Device.RelayMode.Pulse.getValue());
    }

    @Test
    public void trimLevel() {
        SimDevice din = paired(SimDevice.Kind.LIGHT, Device.DeviceType.Din, "@MN0002");
        StartupAndTrimLevelActivity levels = open(StartupAndTrimLevelActivity.class, din);
        levels.lowTrimLevelSeekbar.setProgress(30);
        levels.onStopTrackingTouch(levels.lowTrimLevelSeekbar);
        confirm();
        int preset = Collections.max(levels.trimLevelPresets.get(15f));
        await("trim on the device", () -> din.trim == preset);
        levels.onBackPressed();
        // the screen asks for the upload before it stores the row; the next upload takes it
        AppRule.idle();
        AppState.gatewayNetworkManager.requestUpload();
        await("trim on the cloud", () -> cloudRow(din).get("min_level").getAsFloat() == 15f);
    }

    @Test
    public void application() {
        SimDevice lamp = paired(SimDevice.Kind.LIGHT, Device.DeviceType.TWDimmer, "@MT0002");
        // with no device to save (none passed), Save leaves the screen as it is
        DeviceApplicationSettingActivity none = Robolectric.buildActivity(DeviceApplicationSettingActivity.class).setup().get();
        shadowOf(none).clickMenuItem(R.id.save);
        assertFalse(none.isFinishing());
        DeviceApplicationSettingActivity settings = open(DeviceApplicationSettingActivity.class, lamp);
        // the first row's view, recycled for the second preset, leaves the first preset's name as it was
        await("preset rows", () -> row(settings.recyclerView, 0) != null);
        String first = settings.presets.get(0).label;
        settings.adapter.onBindViewHolder(row(settings.recyclerView, 0), 1);
        assertEquals(first, settings.presets.get(0).label);
        settings.findViewById(R.id.selection_layout).performClick();
        pick(1);
        shadowOf(settings).clickMenuItem(R.id.save);
        await("application on the cloud", () -> cloudRow(lamp).get("cct_application").getAsInt() == 1);
    }

    @Test
    public void groups() {
        rule.login();
        String group = rule.addGroup("Living room", 0x4001);
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.download();
        rule.connectBridge();
        AddDeviceToGroupActivity groups = open(AddDeviceToGroupActivity.class, lamp);
        await("groups", () -> row(groups.groupsRecyclerView, 0) != null);
        row(groups.groupsRecyclerView, 0).itemView.findViewById(R.id.group_checkbox).performClick();
        shadowOf(groups).clickMenuItem(R.id.save);
        await("group on the device", () -> lamp.groups.containsValue(0x4001));
        await("screen closed", groups::isFinishing);
        AppState.gatewayNetworkManager.requestUpload();
        await("member on the cloud", () -> StandIns.cloud.rows.get("group_devices").values().stream().anyMatch(
                link -> group.equals(link.get("group_uuid").getAsString()) && cloudRow(lamp).get("uuid").getAsString().equals(link.get("device_uuid").getAsString())));
    }

    @Test
    public void thermostatThreshold() {
        SimDevice thermostat = paired(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT0E0F");
        pairingDefaults(thermostat);
        ThermostatAdvancedSettingActivity settings = open(ThermostatAdvancedSettingActivity.class, thermostat);
        settings.findViewById(R.id.comfort_plus).performClick();
        float home = settings.settings.homeThreshold;
        shadowOf(settings).clickMenuItem(R.id.save);
        await("saved", settings::isFinishing);
        // thresholds [location(2), home degrees, tenths, ...]
        assertEquals(home, thermostat.settings.get(0xFF3F)[2] + thermostat.settings.get(0xFF3F)[3] / 10f, 0f);
    }

    @Test
    public void buttonOverview() {
        SimDevice button = paired(SimDevice.Kind.BUTTON, Device.DeviceType.SmartSwitch, "@MS0001");
        pairingDefaults(button);
        ButtonOverviewActivity overview = open(ButtonOverviewActivity.class, button);
        String unused = overview.getString(R.string.switch_setting_unused);
        await("four unused buttons", () -> overview.buttonTitles.stream().allMatch(title -> unused.contentEquals(title.getText())));
        AppState.gatewayNetworkManager.requestUpload();
        String uuid = cloudRow(button).get("uuid").getAsString();
        await("four button rows on the cloud", () -> StandIns.cloud.rows.get("switch_settings").values().stream().filter(row -> uuid.equals(row.get("device_uuid").getAsString())).count() == 4);
    }

    @Test
    public void buttonLayout() {
        SimDevice push = paired(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPushGen3, "@MU0002");
        pairingDefaults(push);
        String uuid = cloudRow(push).get("uuid").getAsString();
        Supplier<JsonObject> fourth = () -> StandIns.cloud.rows.getOrDefault("switch_settings", Map.of()).values().stream()
                .filter(row -> uuid.equals(row.get("device_uuid").getAsString()) && row.get("button_index").getAsInt() == 3).findFirst().orElse(null);
        AppState.gatewayNetworkManager.requestUpload();
        await("fourth button on the cloud", () -> fourth.get() != null);
        // another phone's setting of the fourth button, downloaded
        synchronized (StandIns.cloud) {
            JsonObject row = fourth.get();
            row.addProperty("type", ButtonConfig.ButtonType.DeviceOn.getValue());
            row.remove("app_updated_at");
            StandIns.cloud.putRow("switch_settings", row);
        }
        rule.download();
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, push);
        details.buttonOptionLayout.performClick();
        confirm(); // left side
        confirm(); // the button settings will be cleared
        awaitLong("layout set", () -> details.buttonOptionJob.state == Job.JobState.Completed);
        AppState.gatewayNetworkManager.requestUpload();
        await("fourth button cleared on the cloud", () -> fourth.get().get("type").getAsInt() == ButtonConfig.ButtonType.Unused.getValue());
    }

    @Test
    public void masterFunction() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        SimDevice push = rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MU0001");
        rule.addGroup("Living room", 0x4001, lamp);
        // a lamp in no room that four other pushes already have as master
        SimDevice full = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0004");
        for (int i = 0; i < 4; i++) {
            String master = rule.addGroup("Master " + i, 0x4010 + i, rule.addDevice(SimDevice.Kind.BUTTON, Device.DeviceType.SmartPush, "@MU001" + i));
            synchronized (StandIns.cloud) {
                StandIns.cloud.rows.get("groups").get(master).addProperty("is_master", 1);
                StandIns.cloud.rows.get("group_devices").values().forEach(link -> { if (master.equals(link.get("group_uuid").getAsString())) link.addProperty("is_master", 1); });
                JsonObject member = new JsonObject();
                member.addProperty("group_uuid", master);
                member.addProperty("device_uuid", cloudRow(full).get("uuid").getAsString());
                member.addProperty("slot", i);
                StandIns.cloud.putRow("group_devices", member);
            }
        }
        rule.download();
        pairingDefaults(push);
        rule.connectBridge();
        setMasterFunction(push);
        // the lamp in the push's master group, and the push's master function on for it
        assertEquals(2, lamp.groups.size());
        assertEquals(1, push.settings.get(0xFF4B)[2]);
        // the lamp with four masters can't be picked, by its own box or by its whole (ungrouped) list
        MasterFunctionActivity again = open(MasterFunctionActivity.class, push);
        await("ungrouped", () -> row(again.recyclerView, 1) != null);
        row(again.recyclerView, 1).itemView.performClick();
        Supplier<MasterFunctionActivity.DeviceViewHolder> fullRow = () -> (MasterFunctionActivity.DeviceViewHolder) IntStream.range(2, 7).mapToObj(p -> row(again.recyclerView, p))
                .filter(h -> "@MD0004".equals(((MasterFunctionActivity.DeviceItem) h.itemView.getTag()).device.name)).findFirst().get();
        await("four masters", () -> "4".contentEquals(fullRow.get().button.getText()));
        assertFalse(fullRow.get().checkBox.isEnabled());
        MasterFunctionActivity.GroupViewHolder ungrouped = (MasterFunctionActivity.GroupViewHolder) row(again.recyclerView, 1);
        ungrouped.checkBox.setPressed(true);
        ungrouped.checkBox.performClick();
        assertTrue(again.selectedDevices.stream().anyMatch(d -> "@MU0010".equals(d.name)));
        assertFalse(again.selectedDevices.stream().anyMatch(d -> "@MD0004".equals(d.name)));
        // from the part-ticked state it left, the list's box clears the list
        ((MasterFunctionActivity.GroupViewHolder) row(again.recyclerView, 1)).checkBox.performClick();
        assertFalse(again.selectedDevices.stream().anyMatch(d -> "@MU0010".equals(d.name)));
    }

    @Test
    public void pirSettings() {
        SimDevice pir = paired(SimDevice.Kind.PIR, Device.DeviceType.PIRSensor, "@MR0001");
        PIRSettingsActivity settings = open(PIRSettingsActivity.class, pir);
        await("sensor online", () -> settings.device.isStoredLive());
        settings.holdTime.performClick();
        ((NumberPicker) latest().findViewById(R.id.minute_picker)).setValue(4);
        ((NumberPicker) latest().findViewById(R.id.second_picker)).setValue(35);
        confirm();
        settings.pushInputRadioButtons.get(1).performClick();
        AppRule.idle();
        settings.findViewById(R.id.preset2).performClick();
        shadowOf(settings).clickMenuItem(R.id.save);
        await("saved", settings::isFinishing);
        // [location(2), sensor mode, PIR mode, hold time h m s, ambient threshold high, low]
        assertEquals(1, pir.settings.get(0xFF32)[3]);
        assertArrayEquals(new byte[]{0, 4, 35, 0, (byte) 200}, Arrays.copyOfRange(pir.settings.get(0xFF32), 4, 9));
        AppState.gatewayNetworkManager.requestUpload();
        String uuid = cloudRow(pir).get("uuid").getAsString();
        await("setting on the cloud", () -> StandIns.cloud.rows.get("pir_settings").values().stream().anyMatch(
                setting -> uuid.equals(setting.get("device_uuid").getAsString()) && setting.get("pir_mode").getAsInt() == 1));
        // another phone's ambient threshold, downloaded over the stored setting
        synchronized (StandIns.cloud) {
            JsonObject row = StandIns.cloud.rows.get("pir_settings").values().stream().filter(setting -> uuid.equals(setting.get("device_uuid").getAsString())).findFirst().get();
            row.addProperty("ambient_threshold", 300);
            row.remove("app_updated_at");
            StandIns.cloud.putRow("pir_settings", row);
        }
        rule.download();
        assertEquals(300, CompletableFuture.supplyAsync(() -> SensorSettings.getSensorDao().findByDeviceId(settings.device.serverId)).join().ambientThreshold);
    }
}
