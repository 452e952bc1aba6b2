package no.elletor.led.ui.timer.thermostatTimer;

import static no.elletor.led.ui.device.DeviceScreens.awaitLong;
import static no.elletor.led.ui.setting.Screens.click;
import static no.elletor.led.ui.setting.Screens.clickDialog;
import static no.elletor.led.ui.setting.Screens.cloudRow;
import static no.elletor.led.ui.setting.Screens.message;
import static no.elletor.led.ui.setting.Screens.next;
import static no.elletor.led.ui.setting.Screens.openSetting;
import static no.elletor.led.ui.setting.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sgas.leddimapp.R;

import app.db.entity.Device;

import java.util.Arrays;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * Thermostat timers: a new set with its thermostat and a period drawn on a weekday's
 * dial, saved and pushed to the stand-in thermostat, stored and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThermostatTimerJobTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * A touch at the dial's point for a time of day, on a circle of the given radius: on the dial
     * itself, or on a button laid out on it.
     */
    static void touch(View view, int action, Point origin, double radius, int minutes) {
        double angle = Math.toRadians(minutes / 4.0);
        boolean button = !(view instanceof ThermostatTimerArcView);
        float x = (float) (origin.x + radius * Math.sin(angle)) - (button ? view.getX() : 0);
        float y = (float) (origin.y - radius * Math.cos(angle)) - (button ? view.getY() : 0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void newSetReachesTheThermostatTheDatabaseAndTheCloud() {
        HomeActivity home = rule.login();
        SimDevice thermostat = rule.addDevice(SimDevice.Kind.THERMOSTAT, Device.DeviceType.Thermostat, "@MT3C4D");
        rule.download();
        rule.connectBridge();
        ThermostatTimerListActivity list = openSetting(home, SettingActivity.THERMOSTAT_TIMERS, ThermostatTimerListActivity.class);
        shadowOf(list).clickMenuItem(R.id.add);
        ThermostatTimerDetailActivity detail = next(list, ThermostatTimerDetailActivity.class);

        // a set without a name is not saved
        shadowOf(detail).clickMenuItem(R.id.save);
        assertEquals(detail.getString(R.string.error_message_name_empty), message());
        detail.nameEt.setText("Weekdays");
        click(detail.findViewById(R.id.timer_mon));
        ThermostatTimerSettingDialogFragment dial = (ThermostatTimerSettingDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        // a tap on the dial at 06:00 makes a period of an hour; its end dragged to 08:00
        Point origin = dial.buttonArcLayout.getOrigin();
        touch(dial.arcView, MotionEvent.ACTION_DOWN, origin, dial.buttonArcLayout.getAxisRadius(), 360);
        View end = dial.buttons.get(1);
        touch(end, MotionEvent.ACTION_DOWN, origin, dial.buttonArcLayout.getAxisRadius(), 420);
        touch(end, MotionEvent.ACTION_MOVE, origin, dial.buttonArcLayout.getAxisRadius(), 480);
        touch(end, MotionEvent.ACTION_UP, origin, dial.buttonArcLayout.getAxisRadius(), 480);
        click(dial.weekDayTextViews.get(1));
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        click(((ThermostatTimerDetailActivity.ThermostatViewHolder) row(detail.recyclerView, 0)).checkBox);
        shadowOf(detail).clickMenuItem(R.id.save);
        await("set pushed", detail::isFinishing);
        // [location(2), slot, weekdays, start hour, minute, end hour, minute, sequence]: Monday's
        // slot 0 for Monday and Tuesday, 06:00 to 08:00
        assertArrayEquals(new byte[]{0, 3, 6, 0, 8, 0}, Arrays.copyOfRange(thermostat.settings.get(0xFF00), 2, 8));
        // the end command clears the member's failure flag; the set, its slots and member uploaded
        await("uploaded", () -> cloudRow("thermostat_timer_members", "setting_failed", 0) != null);
        assertEquals(360, cloudRow("thermostat_timers", "weekday", 2).get("start_time").getAsInt());
        assertEquals(480, cloudRow("thermostat_timers", "weekday", 2).get("end_time").getAsInt());
        assertEquals("Weekdays", cloudRow("thermostat_timer_sets", "enabled", 1).get("name").getAsString());

        // the set removed on the list while the thermostat is out of reach fails; Retry, with it
        // back, sends it the end command and the progress closes
        rule.mesh.devices.remove(thermostat);
        click(row(list.recyclerView, 0).itemView.findViewById(R.id.remove));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        awaitLong("failed", () -> list.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        rule.mesh.devices.add(thermostat);
        thermostat.settings.remove(0xFF5A);
        click(((AntennaIconErrorDialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog")).retryButton);
        awaitLong("retried", () -> thermostat.settings.containsKey(0xFF5A) && !list.messageHelper.showing);
    }
}
