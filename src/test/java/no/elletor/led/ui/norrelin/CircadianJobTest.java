/*
 * Builds a customized circadian profile in CircadianDetailsActivity and follows it to a
 * tunable-white dimmer and to the cloud. The test adds the dimmer, downloads, connects the bridge
 * and opens the profile from the astro clock list. It then taps the arc to add a point, sets that
 * point's level and assigns the dimmer. On apply it runs the main looper beside the background
 * save, and checks the dimmer's stored setting, the cloud's profile row and the points kept in
 * Room.
 */
package no.elletor.led.ui.norrelin;

import static no.elletor.led.ui.setting.Screens.click;
import static no.elletor.led.ui.setting.Screens.cloudRow;
import static no.elletor.led.ui.setting.Screens.dialog;
import static no.elletor.led.ui.setting.Screens.openSetting;
import static no.elletor.led.ui.setting.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.core.DataModelManager;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.entity.Device;

import java.util.concurrent.CompletableFuture;

import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.mesh.SimDevice;

/**
 * Circadian profiles: a customized profile with a point added on the arc and set,
 * its tunable-white dimmer assigned; saved, sent to the stand-in dimmer and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// a dense screen, so the arc's 80 px buttons leave room for a touch on the ring between them
@Config(qualifiers = "xxhdpi")
public class CircadianJobTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Dispatches one touch at the given view coordinates and then runs the main looper, so the
     * view's reaction is done when this returns.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void customizedProfileReachesTheDimmerAndTheCloud() {
        HomeActivity home = rule.login();
        SimDevice dimmer = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.TWDimmer, "@MT1A2B");
        rule.download();
        // The bridge is connected before the screen opens so the profile can be sent to the dimmer
        // on save.
        rule.connectBridge();
        NorreLinListActivity list = openSetting(home, SettingActivity.ASTRO_CLOCKS, NorreLinListActivity.class);
        // the circadian section's header follows the (empty) astro clocks' one
        click(row(list.itemList, 1).itemView.findViewById(R.id.add_icon));
        // Kept as a controller so the test can end the screen itself later.
        ActivityController<CircadianDetailsActivity> screen = Robolectric.buildActivity(CircadianDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        CircadianDetailsActivity details = screen.get();

        await("profile and its points loaded", () -> details.circadian != null && !details.arcButtons.isEmpty());
        details.circadianName.setText("Evening light");
        click(details.customized);
        // a touch on the ring at 13:30 adds a point there, which is then set to 70 %
        Point origin = details.buttonArcLayout.getOrigin();
        // An angle of 810 / 4 = 202.5 degrees, at 15 degrees an hour from the top, is 13.5 hours,
        // which is 13:30; the extra 10 px puts the touch on the ring just outside the button axis.
        double radius = details.buttonArcLayout.getAxisRadius() + 10, angle = Math.toRadians(810 / 4.0);
        touch(details.buttonArcLayout, MotionEvent.ACTION_DOWN,
                (float) (origin.x + radius * Math.sin(angle)), (float) (origin.y - radius * Math.cos(angle)));
        // The new point's index in the visible settings is also its index in arcButtons.
        int point = details.getVisibleSettings().indexOf(details.getVisibleSettings().stream()
                .filter(setting -> setting.time.equals("13:30")).findFirst().get());
        // A down and an up on the point's button open its level dialog.
        touch(details.arcButtons.get(point), MotionEvent.ACTION_DOWN, 0, 0);
        touch(details.arcButtons.get(point), MotionEvent.ACTION_UP, 0, 0);
        ((IndicatorSeekBar) dialog().findViewById(R.id.seekbar)).setProgress(70);
        click(dialog().findViewById(R.id.apply_button));
        // Tapping the first row assigns the dimmer to the profile.
        click(((CircadianDetailsActivity.TwDimmerViewHolder) row(details.twDimmerRecyclerView, 0)).twDeviceLayout);

        shadowOf(details).clickMenuItem(R.id.apply);
        // the main looper runs alongside the save's background step, as on a phone: without the
        // pauses await leaves between its turns (it takes over after 200 ms)
        long end = System.currentTimeMillis() + 200;
        while (!details.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        await("sent and uploaded", details::isFinishing);
        // the finished screen ends, as Android ends it, before the download its upload set off
        // lands (which rewrites the profile's points row by row)
        screen.pause().stop().destroy();
        // [location(2), the profile's slot + 1]
        assertEquals(details.slot + 1, dimmer.settings.get(0xFF36)[2]);
        JsonObject profile = cloudRow("circadians", "name", "Evening light");
        // The customized choice is stored as mode 1.
        assertEquals(1, profile.get("mode").getAsInt());
        // the points are stored with the profile (the upload sends the screen's list, which the
        // stored one replaces only as Room's reload lands: it may still be the default one)
        CircadianModeSettingDaoImpl points = (CircadianModeSettingDaoImpl) DataModelManager.INSTANCE.circadianModeSettingDao();
        // Read on a pool thread because Room refuses reads on the main thread; the 13:30 point
        // must hold the level 70 set in the dialog.
        assertEquals(70, CompletableFuture.supplyAsync(() -> points.getByCircadianId(details.circadian.serverId)).join()
                .stream().filter(setting -> setting.time.equals("13:30")).findFirst().get().level);
        // The enabled setting row reports no failure, so sending to the dimmer succeeded.
        assertEquals(0, cloudRow("circadian_settings", "enabled", 1).get("setting_failed").getAsInt());
    }
}
