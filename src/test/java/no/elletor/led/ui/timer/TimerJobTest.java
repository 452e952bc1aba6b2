package no.elletor.led.ui.timer;

import static no.elletor.led.ui.setting.Screens.click;
import static no.elletor.led.ui.setting.Screens.clickDialog;
import static no.elletor.led.ui.setting.Screens.cloudRow;
import static no.elletor.led.ui.setting.Screens.message;
import static no.elletor.led.ui.setting.Screens.next;
import static no.elletor.led.ui.setting.Screens.openSetting;
import static no.elletor.led.ui.setting.Screens.pickTime;
import static no.elletor.led.ui.setting.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.content.DialogInterface;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.IntStream;

import app.db.entity.Device;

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
 * Timers: from the settings list to the five slots and a timer's editor; saving sends
 * the timer to the stand-in device, stores it and uploads it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimerJobTest {
    @Rule
    public final AppRule rule = new AppRule();

    SimDevice lamp;

    TimerListActivity timerList() {
        HomeActivity home = rule.login();
        lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Living room", 0x4001, lamp);
        rule.download();
        rule.connectBridge();
        return openSetting(home, SettingActivity.TIMERS, TimerListActivity.class);
    }

    TimerDetailsActivity openSlot(TimerListActivity list, int slot) {
        click(((SwipeLayout) row(list.recyclerView, slot).itemView).getSurfaceView());
        TimerDetailsActivity details = next(list, TimerDetailsActivity.class);
        await("devices listed", () -> details.items.stream().anyMatch(group -> group.getSubItemsCount() > 0));
        return details;
    }

    @Test
    public void savedTimerReachesTheDeviceTheDatabaseAndTheCloudThenIsReset() {
        TimerListActivity list = timerList();
        TimerDetailsActivity details = openSlot(list, 1);

        TimerDetailsActivity.HeaderViewHolder header = (TimerDetailsActivity.HeaderViewHolder) row(details.recyclerView, 0);
        header.timerNameTextView.setText("Evening");
        click(header.startTimeTextView);
        pickTime(18, 15);
        click(header.endTimerTextView);
        pickTime(22, 45);
        click(header.weekDayTextViews.get(6));
        // the group opened, its device checked at 40 %
        int group = IntStream.range(1, details.items.size()).filter(i -> details.items.get(i).getSubItemsCount() > 0).findFirst().getAsInt();
        click(row(details.recyclerView, group).itemView);
        TimerDetailsActivity.DeviceViewHolder device = (TimerDetailsActivity.DeviceViewHolder) row(details.recyclerView, group + 1);
        click(device.checkBox);
        device.seekBar.setProgress(40);
        device.onStopTrackingTouch(device.seekBar);

        shadowOf(details).clickMenuItem(R.id.apply);
        await("timer sent", details::isFinishing);
        // [location(2), slot, weekdays, start hour, minute, end hour, minute, level]: Sunday off
        assertArrayEquals(new byte[]{1, 63, 18, 15, 22, 45, 40}, Arrays.copyOfRange(lamp.settings.get(0xFF00), 2, 9));
        // the clock sent first: [hash(2), weekday (Monday 1 .. Saturday 6, Sunday 0), ...]
        assertEquals(LocalDate.now().getDayOfWeek().getValue() % 7, lamp.settings.get(0xFF01)[2]);
        idle();
        await("list shows it", () -> list.timersBySlot.get(1) != null && "Evening".equals(list.timersBySlot.get(1).name));
        await("uploaded", () -> cloudRow("timer_settings", "level", 40) != null);
        JsonObject timer = cloudRow("timers", "name", "Evening");
        assertEquals("18:15", timer.get("start_time").getAsString());
        assertEquals(0, cloudRow("timer_settings", "level", 40).get("setting_failed").getAsInt());

        // the list's reset, confirmed, turns the slot off on the device and deletes the timer
        await("its setting listed", () -> list.settingsBySlot.get(1) != null && !list.settingsBySlot.get(1).isEmpty());
        click(row(list.recyclerView, 1).itemView.findViewById(R.id.reset));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await("deleted", () -> cloudRow("timers", "is_deleted", 1) != null);
        // [location(2), slot, weekdays]: slot 1 on no day
        assertArrayEquals(new byte[]{1, 0}, Arrays.copyOfRange(lamp.settings.get(0xFF00), 2, 4));
    }

    @Test
    public void editorNamesTheFirstMistakeAndSendsNothing() {
        TimerListActivity list = timerList();
        TimerDetailsActivity details = openSlot(list, 2);
        TimerDetailsActivity.HeaderViewHolder header = (TimerDetailsActivity.HeaderViewHolder) row(details.recyclerView, 0);

        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_start_time_warning), message());
        click(header.startTimeTextView);
        pickTime(18, 0);
        click(header.endTimerTextView);
        pickTime(18, 0);
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.end_time_equals_start_time_error), message());
        click(header.endTimerTextView);
        pickTime(19, 0);
        for (TextView day : header.weekDayTextViews) {
            click(day);
        }
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_weekday_warning), message());
        click(header.weekDayTextViews.get(0));
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_device_warning), message());
        idle();
        assertEquals(null, lamp.settings.get(0xFF00));
    }
}
