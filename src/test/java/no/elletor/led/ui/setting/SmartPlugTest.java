package no.elletor.led.ui.setting;

import static no.elletor.led.ui.device.DeviceScreens.cloudRow;
import static no.elletor.led.ui.device.DeviceScreens.row;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import app.core.AppState;
import app.db.entity.Device;

import com.sgas.leddimapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Smart plugs: a countdown picked per plug reaches each plug, its row and the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmartPlugTest {
    @Rule
    public final AppRule rule = new AppRule();
    SimDevice hall;
    SimDevice porch;
    SmartPlugActivity plugs;

    /** Two plugs, downloaded, the bridge connected, and the plugs' screen showing both. */
    @Before
    public void openTwoPlugs() {
        rule.login();
        hall = rule.addDevice(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0001");
        porch = rule.addDevice(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0002");
        rule.download();
        rule.connectBridge();
        plugs = Robolectric.buildActivity(SmartPlugActivity.class).setup().get();
        // Waiting for row 1 makes sure both plugs are shown before any test taps.
        await("plugs", () -> row(plugs.recyclerView, 1) != null);
    }

    @Test
    public void countdownPerPlug() {
        row(plugs.recyclerView, 0).itemView.findViewById(R.id._45mins).performClick();
        row(plugs.recyclerView, 1).itemView.findViewById(R.id._120mins).performClick();
        // Saving sends the commands without blocking, so each result below is awaited.
        shadowOf(plugs).clickMenuItem(R.id.save);
        await("countdowns on the plugs", () -> countdown(hall) == 45 && countdown(porch) == 120);
        await("screen closed", plugs::isFinishing);
        await("countdowns stored", () -> row(hall).countdownTime == 45 && row(porch).countdownTime == 120);
        // The upload is requested directly, and only then is the cloud checked.
        AppState.gatewayNetworkManager.requestUpload();
        await("countdowns on the cloud", () -> cloudRow(hall).get("countdown_timer").getAsInt() == 45 && cloudRow(porch).get("countdown_timer").getAsInt() == 120);
    }

    /** With a search, the timer tapped on a shown row goes to that row's plug. */
    @Test
    public void countdownOnASearchedPlug() {
        // "0002" matches only porch, so filtered row 0 is porch. This shows a tap goes to the plug
        // that row shows, not to hall at the unfiltered position 0.
        plugs.searchView.setQuery("0002", false);
        await("searched", () -> plugs.adapter.getItemCount() == 1);
        row(plugs.recyclerView, 0).itemView.findViewById(R.id._45mins).performClick();
        shadowOf(plugs).clickMenuItem(R.id.save);
        await("countdown on the searched plug", () -> countdown(porch) == 45);
        // hall must not take the 45 meant for porch.
        await("countdown stored", () -> row(porch).countdownTime == 45 && row(hall).countdownTime != 45);
    }

    static int countdown(SimDevice plug) {
        byte[] command = plug.settings.get(0xFF12);
        // Byte 2 is read as an unsigned value, so a value above 127 is not negative. -1 means the
        // plug has no command under that key.
        return command == null ? -1 : command[2] & 0xFF;
    }
}
