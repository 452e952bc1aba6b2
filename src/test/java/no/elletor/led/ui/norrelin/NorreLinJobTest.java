/*
 * Creates an astro clock through NorreLinDetailsActivity and checks both the cloud rows a save
 * produces and the checks that block a save. newClock logs in, adds a dimmer in a group,
 * downloads, and opens a new clock from the settings list, keeping that list in the field so a
 * test can reopen or reset the clock. The first test fills start, end, weekdays, midnight cut and
 * one device level, then confirms the upload, the reopened screen and the delete. The second
 * applies an incomplete clock step by step and expects one warning at a time with nothing
 * uploaded.
 */
package no.elletor.led.ui.norrelin;

import static no.elletor.led.ui.setting.Screens.click;
import static no.elletor.led.ui.setting.Screens.clickDialog;
import static no.elletor.led.ui.setting.Screens.cloudRow;
import static no.elletor.led.ui.setting.Screens.dialog;
import static no.elletor.led.ui.setting.Screens.message;
import static no.elletor.led.ui.setting.Screens.next;
import static no.elletor.led.ui.setting.Screens.openSetting;
import static no.elletor.led.ui.setting.Screens.pickTime;
import static no.elletor.led.ui.setting.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import app.db.entity.Device;

import java.util.stream.IntStream;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Astro clocks: a new clock from the settings' list, with a fixed start, an end after
 * sunrise, weekdays, a midnight cut and a device's level, uploaded to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NorreLinJobTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Set by newClock; the test reads the listed clocks and their rows through it.
     */
    NorreLinListActivity list;

    NorreLinDetailsActivity newClock() {
        HomeActivity home = rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Living room", 0x4001, lamp);
        rule.download();
        list = openSetting(home, SettingActivity.ASTRO_CLOCKS, NorreLinListActivity.class);
        // Row 0 is the astro clocks' header, whose add icon starts a new clock.
        click(row(list.itemList, 0).itemView.findViewById(R.id.add_icon));
        NorreLinDetailsActivity details = next(list, NorreLinDetailsActivity.class);
        // Waits until some group has devices, since the rows load after the screen opens.
        await("devices listed", () -> details.items.stream().anyMatch(group -> group.getSubItemsCount() > 0));
        return details;
    }

    @Test
    public void savedAstroClockIsUploadedThenDeleted() {
        NorreLinDetailsActivity details = newClock();
        NorreLinDetailsActivity.HeaderViewHolder header = (NorreLinDetailsActivity.HeaderViewHolder) row(details.recyclerView, 0);
        header.norreLinNameTextView.setText("Evening");
        click(header.itemView.findViewById(R.id.start_specific_time_mode));
        pickTime(18, 15);
        // the end: 30 minutes after sunrise
        click(header.itemView.findViewById(R.id.end_time_container));
        ((NumberPicker) dialog().findViewById(R.id.min_picker)).setValue(30);
        ((NumberPicker) dialog().findViewById(R.id.after_picker)).setValue(1);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        click(header.midnightCutStartTimeTextView);
        pickTime(1, 0);
        // All seven days start on, so this click turns the seventh off.
        click(header.weekDayTextViews.get(6));
        // the group opened, its device checked at 40 %
        int group = IntStream.range(1, details.items.size()).filter(i -> details.items.get(i).getSubItemsCount() > 0).findFirst().getAsInt();
        click(row(details.recyclerView, group).itemView);
        NorreLinDetailsActivity.DeviceViewHolder device = (NorreLinDetailsActivity.DeviceViewHolder) row(details.recyclerView, group + 1);
        click(device.checkBox);
        device.normalSeekBar.setProgress(40);
        // The level is recorded when tracking stops, so setProgress alone would not save 40.
        device.onStopTrackingTouch(device.normalSeekBar);

        shadowOf(details).clickMenuItem(R.id.apply);
        await("uploaded", details::isFinishing);
        JsonObject clock = cloudRow("astro_clocks", "name", "Evening");
        // Only hours and minutes are compared, since the stored start time may carry more.
        assertEquals("18:15", clock.get("start_time").getAsString().substring(0, 5));
        assertEquals(30, clock.get("end_min").getAsInt());
        // With the seventh day cleared, bits 0 to 5 stay set: 127 - 64 = 63.
        assertEquals(63, clock.get("weekday").getAsInt());
        assertEquals("01:00", clock.get("midnight_start").getAsString());
        JsonObject setting = cloudRow("astro_clock_settings", "level", 40);
        // The device setting shares the clock's slot and sector, tying the two rows together.
        assertEquals(clock.get("slot") + " " + clock.get("sector_uuid"), setting.get("slot") + " " + setting.get("sector_uuid"));

        // reopened from the list, the clock has its device ticked
        await("listed", () -> list.astroClocks.size() == 1);
        // Row 1 is the saved clock, below the header.
        click(((NorreLinListActivity.ViewHolder) row(list.itemList, 1)).swipeLayout.getSurfaceView());
        NorreLinDetailsActivity reopened = next(list, NorreLinDetailsActivity.class);
        // Reopened, the screen loads the device's setting as enabled at 40.
        await("device ticked", () -> reopened.settingsByDevice.values().stream().anyMatch(s -> s.enabled && s.level == 40));

        // the list's reset, confirmed, deletes it on the cloud
        click(row(list.itemList, 1).itemView.findViewById(R.id.reset));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await("deleted", () -> cloudRow("astro_clocks", "is_deleted", 1) != null);
    }

    @Test
    public void editorNamesTheFirstMistakeAndUploadsNothing() {
        NorreLinDetailsActivity details = newClock();
        NorreLinDetailsActivity.HeaderViewHolder header = (NorreLinDetailsActivity.HeaderViewHolder) row(details.recyclerView, 0);

        // With nothing filled in, the first warning is the missing start time.
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_start_time_warning), message());
        click(header.itemView.findViewById(R.id.start_specific_time_mode));
        pickTime(18, 15);
        // The days start on, so clicking each turns all seven off.
        for (TextView day : header.weekDayTextViews) {
            click(day);
        }
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_weekday_warning), message());
        // With one day back on, the next missing piece is a device.
        click(header.weekDayTextViews.get(0));
        shadowOf(details).clickMenuItem(R.id.apply);
        assertEquals(details.getString(R.string.generic_no_device_warning), message());
        // Runs the looper so any upload started would have happened before the cloud is checked
        // for the slot.
        idle();
        assertEquals(null, cloudRow("astro_clocks", "slot", details.norreLin.slot));
    }
}
