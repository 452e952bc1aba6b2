package no.elletor.led.ui.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.sgas.leddimapp.R;

import java.time.Duration;

import app.automation.viewmodel.SectorViewModel2;
import app.control.AppPreferences;
import app.core.AppState;
import app.gateway.UserSocketIOManager;
import app.db.entity.Device;
import app.db.entity.Gateway;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.group.GroupControlActivity;
import no.elletor.led.ui.widget.AntennaIconView;
import sim.AppRule;
import sim.CloudServer;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * The gateway jobs from the screens that start them, against the gateway, cloud and
 * socket stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class GatewayJobsTest {

    /**
     * The rule that logs in, adds devices and groups, downloads and holds the sector and user.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Runs after every test, since gatewayIsRemovedFromTheLocation takes the shared gateway off
     * the LAN.
     */
    @After
    public void gatewayBack() {
        StandIns.gateway.onLan = true;
    }

    /**
     * Waits for both the type and the resumed state, so the fragment's views are built and live
     * before the test touches them. The container is read again for the return.
     */
    static <T extends Fragment> T shown(GatewayActivity activity, Class<T> type) {
        await(type.getSimpleName(), () -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isResumed());
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /**
     * Waits until a visible child's sector_name text equals text, then walks the children again to
     * return that child. The second loop has no bound because the await has already seen a match.
     */
    static View row(RecyclerView list, String text) {
        await("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.sector_name)).getText().toString().equals(text)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.sector_name)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
    }

    /** Login to Home, which finds the gateway (in no location, unrenamed) on the LAN and shows its alert. */
    HomeActivity login() {
        synchronized (StandIns.cloud) {
            StandIns.cloud.gateways.get(StandIns.gateway.uuid).sectors.clear();
            StandIns.cloud.gateways.get(StandIns.gateway.uuid).row.addProperty("name", StandIns.gateway.name);
        }
        HomeActivity home = rule.login();
        // The alert is judged only after gatewayDetailLoaded, so a Home still loading is not taken
        // for one with no alert.
        await("new-gateway alert", () -> home.gatewayDetailLoaded && home.newDeviceAlert.getVisibility() == View.VISIBLE);
        return home;
    }

    /** Home finds the gateway on the LAN and shows the alert; its detail adds it to the location. */
    @Test
    public void newGatewayOnTheLanIsAddedToTheLocation() {
        HomeActivity home = login();
        home.newDeviceAlert.performClick();
        // The alert's click starts GatewayActivity. Robolectric only records the intent, so the
        // screen is built from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GatewayActivity.class.getName(), intent.getComponent().getClassName());
        GatewayActivity activity = Robolectric.buildActivity(GatewayActivity.class, intent).setup().get();
        GatewayDetailFragment detail = shown(activity, GatewayDetailFragment.class);
        ((CheckBox) row(detail.sectorList, rule.sector.name).findViewById(R.id.gateway_selected_checkbox)).setChecked(true);
        // Saving with the sector ticked links the gateway to it on the cloud, and the detail then
        // finishes.
        shadowOf(activity).clickMenuItem(R.id.save);
        CloudServer.Gateway gateway = StandIns.cloud.gateways.get(StandIns.gateway.uuid);
        await("location added", () -> gateway.sectors.contains(rule.sector.uuid));
        await("detail left", activity::isFinishing);
    }

    /** The gateway list opens a gateway; its detail renames it and takes the location off it. */
    @Test
    public void gatewayFromTheListIsRenamedAndLeavesTheLocation() {
        login();
        CloudServer.Gateway gateway = StandIns.cloud.gateways.get(StandIns.gateway.uuid);
        // Linked first, so the detail has a link to take off.
        StandIns.cloud.link(gateway, rule.sector, true);
        // Built with no intent, GatewayActivity starts on its list.
        GatewayActivity activity = Robolectric.buildActivity(GatewayActivity.class).setup().get();
        GatewayListFragment list = shown(activity, GatewayListFragment.class);
        await("gateway row", () -> list.recyclerView.getChildCount() == 1);
        assertEquals(StandIns.gateway.name, ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.gateway_name)).getText().toString());
        list.recyclerView.getChildAt(0).performClick();
        GatewayDetailFragment detail = shown(activity, GatewayDetailFragment.class);
        ((CheckBox) row(detail.sectorList, rule.sector.name).findViewById(R.id.gateway_selected_checkbox)).setChecked(false);
        // The rename and the unlink go out in one save, and each is polled on the cloud's gateway
        // record.
        detail.gatewayNameText.setText("Hall");
        shadowOf(activity).clickMenuItem(R.id.save);
        await("location removed", () -> !gateway.sectors.contains(rule.sector.uuid));
        await("renamed", () -> gateway.row.get("name").getAsString().equals("Hall"));
    }

    /** Manage devices lists the location's gateway; found on the LAN, its row opens its settings. */
    GatewayActivity openFromManageDevices() {
        // Only one GatewayActivity from this helper is alive at a time; the previous one is
        // paused, stopped and destroyed first.
        if (opened != null) {
            opened.pause().stop().destroy(); // back from the settings opened before
        }
        // The link and download run on every call, so manage devices lists the gateway in its
        // sector.
        StandIns.cloud.link(StandIns.cloud.gateways.get(StandIns.gateway.uuid), rule.sector, true);
        rule.download();
        ActivityController<ManageDeviceActivity> controller = Robolectric.buildActivity(ManageDeviceActivity.class).setup();
        ManageDeviceActivity manage = controller.get();
        // Clicking the row's surface, not its action text, opens the gateway's settings.
        gatewayRow(manage, true).swipeLayout.getSurfaceView().performClick();
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(GatewayActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause(); // the screen it starts covers it
        opened = Robolectric.buildActivity(GatewayActivity.class, intent).setup();
        return opened.get();
    }

    /**
     * Controller of the GatewayActivity last opened by openFromManageDevices; null before its
     * first call.
     */
    ActivityController<GatewayActivity> opened;

    /** The row of a gateway, once it shows as found on the LAN (reset) or not (delete). */
    static ManageDeviceActivity.ViewHolder gatewayRow(ManageDeviceActivity manage, boolean found) {
        // The action text tells the two states apart: R.string.reset when the gateway is found on
        // the LAN, R.string.delete when it is not.
        String action = manage.getString(found ? R.string.reset : R.string.delete);
        // A one-element array lets the lambda hand the holder out. If several gateway rows match,
        // the last one seen wins.
        ManageDeviceActivity.ViewHolder[] row = new ManageDeviceActivity.ViewHolder[1];
        await("gateway row", () -> {
            for (int i = 0; i < manage.recyclerView.getChildCount(); i++) {
                ManageDeviceActivity.ViewHolder h = (ManageDeviceActivity.ViewHolder) manage.recyclerView.getChildViewHolder(manage.recyclerView.getChildAt(i));
                if (h.item instanceof Gateway && h.removeTextView.getText().toString().equals(action)) {
                    row[0] = h;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Waits for the latest dialog to be a showing AndroidX AlertDialog. platformDialog below does
     * the same for android.app.AlertDialog, since the screens use both kinds.
     */
    static AlertDialog dialog() {
        await("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static android.app.AlertDialog platformDialog() {
        await("dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Demo mode, off on the gateway, is turned on (with its default cycle) and off again. */
    @Test
    public void demoModeIsTurnedOnAndOff() {
        login();
        AppPreferences.instance.setDemoMode(true);
        // Two rounds on the same gateway. Choice 0 turns demo mode on and expects a cycle of 120;
        // choice 1 turns it off and expects 0.
        for (int choice = 0; choice < 2; choice++) {
            // Each round opens the settings afresh, since saving finishes the previous screen.
            GatewayActivity activity = openFromManageDevices();
            GatewayDetailFragment detail = shown(activity, GatewayDetailFragment.class);
            // demoModeOn is null until the gateway's setting has been read, so the click waits for
            // it.
            await("demo mode read", () -> detail.demoModeOn != null);
            detail.demoMode.performClick();
            AlertDialog picker = dialog();
            ((NumberPicker) picker.findViewById(R.id.value_picker)).setValue(choice);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idled so the picker's choice reaches the detail before save.
            AppRule.idle();
            shadowOf(activity).clickMenuItem(R.id.save);
            int cycle = choice == 0 ? 120 : 0;
            // The gateway's cycle and the screen finishing are polled together.
            await("demo cycle " + cycle, () -> StandIns.gateway.demoCycle == cycle && activity.isFinishing());
        }
    }

    /** In debug mode the detail's diagnostics show what the gateway reports. */
    @Test
    public void diagnosticsShowTheGatewaysReport() {
        login();
        AppPreferences.instance.setDebugMode(true);
        GatewayDetailFragment detail = shown(openFromManageDevices(), GatewayDetailFragment.class);
        // Sunrise text in hh:mm form shows the gateway's report has loaded before diagnostics
        // opens.
        await("sunrise", () -> detail.sunriseTime.getText().toString().matches("\\d\\d:\\d\\d"));
        detail.diagnosticsButton.performClick();
        // The activity is taken from the fragment, since the helper's result was not kept.
        DiagnosticsFragment diagnostics = shown((GatewayActivity) detail.getActivity(), DiagnosticsFragment.class);
        await("report", () -> diagnostics.diagnostics.getText().toString().contains("Sector name: " + rule.sector.name));
        assertTrue(diagnostics.diagnostics.getText().toString().contains("Gateway version : " + StandIns.gateway.firmware));
    }

    /** The point picked on the map becomes the gateway's location. */
    @Test
    public void locationPickedOnTheMapIsSetOnTheGateway() {
        login();
        GatewayActivity activity = openFromManageDevices();
        GatewayDetailFragment detail = shown(activity, GatewayDetailFragment.class);
        detail.gatewayLocation.performClick();
        GatewayLocationFragment location = shown(activity, GatewayLocationFragment.class);
        await("map", () -> location.marker != null);
        double lat = StandIns.gateway.lat, lon = StandIns.gateway.lon;
        // A down at (100, 100) and a move to (60, 140) 10 ms later must leave the marker at a
        // higher latitude and longitude than the gateway's.
        location.mMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        location.mMapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 140, 0));
        LatLng picked = location.marker.getPosition();
        assertTrue(picked.latitude > lat && picked.longitude > lon);
        activity.findViewById(R.id.select_location_button).performClick();
        // Polled until the summed absolute difference in latitude and longitude is under 1e-7.
        await("location set", () -> Math.abs(StandIns.gateway.lat - picked.latitude) + Math.abs(StandIns.gateway.lon - picked.longitude) < 1e-7);
        // Runs the main looper's tasks due within the next five seconds before looking for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        platformDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(activity, GatewayDetailFragment.class);
        // The activity-scoped SectorViewModel2 holds the new latitude once the screen is back on
        // the detail.
        assertEquals(picked.latitude, new ViewModelProvider(activity).get(SectorViewModel2.class).gateway.lat, 1e-6);
    }

    /** Voice control is taken from a member of the gateway's location. */
    @Test
    public void googleHomePermissionIsUploaded() {
        login();
        GatewayActivity activity = openFromManageDevices();
        shown(activity, GatewayDetailFragment.class);
        activity.findViewById(R.id.google_home_alxea_button).performClick();
        GoogleHomeAlexaFragment google = shown(activity, GoogleHomeAlexaFragment.class);
        // The permission switch exists only once the member list is bound.
        await("member", () -> google.recyclerView.findViewById(R.id.permission_switch) != null);
        ((CompoundButton) google.recyclerView.findViewById(R.id.permission_switch)).setChecked(false);
        activity.findViewById(R.id.save).performClick();
        // The logged-in user's member record on the sector, found by email; its googleHomeEnabled
        // must turn false after save.
        CloudServer.Member me = rule.sector.members.get(rule.email);
        await("permission", () -> !me.googleHomeEnabled);
        shown(activity, GatewayDetailFragment.class);
    }

    /** Manage devices resets the gateway found on the LAN, restarted within the minute. */
    @Test
    public void gatewayIsReset() {
        login();
        // Linked on the cloud so manage devices lists the gateway.
        StandIns.cloud.link(StandIns.cloud.gateways.get(StandIns.gateway.uuid), rule.sector, true);
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        ManageDeviceActivity.ViewHolder row = gatewayRow(manage, true);
        // The boot time is set after the row is found and before the click, so the gateway looks
        // freshly restarted when the reset checks.
        StandIns.gateway.bootTime = System.currentTimeMillis();
        // Baseline for the single reset expected.
        int resets = StandIns.gateway.resets;
        row.removeTextView.performClick();
        GatewayResetActivity reset = Robolectric.buildActivity(GatewayResetActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        GatewayResetStep1Fragment step1 = (GatewayResetStep1Fragment) reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        reset.findViewById(R.id.reset).performClick();
        await("reset", () -> step1.resetStarted);
        assertEquals(resets + 1, StandIns.gateway.resets);
        // Runs the main looper 31 seconds ahead before waiting for step 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await("step 2", () -> reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GatewayResetStep2Fragment);
        assertEquals(StandIns.gateway.name, ((TextView) reset.findViewById(R.id.gateway_name)).getText().toString());
        reset.findViewById(R.id.done).performClick();
        assertTrue(reset.isFinishing());
    }

    /** Manage devices takes a gateway not on the LAN off the location. */
    @Test
    public void gatewayIsRemovedFromTheLocation() {
        // Off the LAN before login, so the row shows delete rather than reset.
        StandIns.gateway.onLan = false;
        rule.login();
        CloudServer.Gateway gateway = StandIns.cloud.gateways.get(StandIns.gateway.uuid);
        StandIns.cloud.link(gateway, rule.sector, true);
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        gatewayRow(manage, false).removeTextView.performClick();
        platformDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("removed", () -> !gateway.sectors.contains(rule.sector.uuid));
        // The list empties once the cloud no longer links the gateway to the sector.
        await("row gone", () -> manage.recyclerView.getChildCount() == 0);
    }

    /** With no bridge in reach, the gateway's status comes through the socket and shows on Home. */
    @Test
    public void gatewayStatusShowsOnHome() throws Exception {
        AppState.isForeground = true;
        HomeActivity home = login();
        StandIns.cloud.link(StandIns.cloud.gateways.get(StandIns.gateway.uuid), rule.sector, true);
        await("room", () -> StandIns.socket.inRoom(rule.email, "s_" + rule.sector.uuid.toLowerCase()));
        AntennaIconView antenna = home.findViewById(R.id.antenna_icon);
        // Before the gateway connects, the antenna is in a state below 2.
        assertTrue(antenna.currentState < 2);
        StandIns.gateway.connect(StandIns.socket.url(), 1);
        try {
            // connected (2), or online (3) with requests pending
            await("gateway connected", () -> antenna.currentState >= 2);
            // UserSocketIOManager holds the id of the gateway it is now talking to.
            assertEquals(StandIns.gateway.uuid, UserSocketIOManager.INSTANCE.gatewayId);
        } finally {
            StandIns.gateway.disconnect();
        }
    }

    /** With no bridge in reach, a Gen1 dimmer's power from its group's screen reaches it through the gateway. */
    @Test
    public void commandGoesThroughTheGateway() throws Exception {
        AppState.isForeground = true;
        HomeActivity home = login();
        // No bridge is connected in this test, so the power command can only reach this Gen1
        // dimmer through the gateway.
        SimDevice lamp = rule.addDevice(SimDevice.Kind.GEN1, Device.DeviceType.DimmerGen1, "@ND0A01");
        rule.addGroup("Hall", 0x4001, lamp);
        StandIns.cloud.link(StandIns.cloud.gateways.get(StandIns.gateway.uuid), rule.sector, true);
        rule.download();
        await("room", () -> StandIns.socket.inRoom(rule.email, "s_" + rule.sector.uuid.toLowerCase()));
        StandIns.gateway.connect(StandIns.socket.url(), 1);
        try {
            // The command is sent only after the socket manager has taken this gateway.
            await("gateway", () -> StandIns.gateway.uuid.equals(UserSocketIOManager.INSTANCE.gatewayId));
            RecyclerView tiles = home.viewPager.findViewById(R.id.group_list);
            await("tile", () -> tiles.getChildCount() == 1);
            tiles.getChildAt(0).performClick();
            GroupControlActivity control = Robolectric.buildActivity(GroupControlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            await("row", () -> control.devices.size() == 1);
            // The list is measured and laid out by hand at 1000 by 5000 px, because
            // findViewHolderForAdapterPosition returns only holders that have been laid out.
            control.recyclerView.measure(0, 0);
            control.recyclerView.layout(0, 0, 1000, 5000);
            control.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.power_button).performClick();
            // Polled until the simulated dimmer reports power on.
            await("dimmer on", () -> lamp.power);
        } finally {
            StandIns.gateway.disconnect();
        }
    }
}
