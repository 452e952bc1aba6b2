package no.elletor.led.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.entity.Device;
import app.device.listeners.StoragePermissions;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * Manage devices: the location's devices and gateways, search, refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ManageDeviceTest {
    @Rule
    public final AppRule rule = new AppRule();

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        AppRule.idle();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listSearchRefresh() {
        rule.login();
        rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addDevice(SimDevice.Kind.PLUG, Device.DeviceType.SmartPlug, "@MP0001");
        StandIns.cloud.addGateway("gw-1", "1234", "Hall gateway", "AA:BB");
        StandIns.cloud.gateways.get("gw-1").sectors.add(rule.sector.uuid);
        rule.download();
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        await("list", () -> names(manage.recyclerView).equals(List.of("@MD1A2B", "@MP0001", "Hall gateway")));

        manage.searchView.setQuery("mp0", false);
        await("search", () -> names(manage.recyclerView).equals(List.of("@MP0001")));
        manage.searchView.setQuery("", false);

        rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD0003");
        manage.onRefresh();
        await("refresh", () -> names(manage.recyclerView).equals(List.of("@MD0003", "@MD1A2B", "@MP0001", "Hall gateway")));

        // a screen waiting for gateway settings, closed within the five seconds, shows no error afterwards
        Robolectric.buildActivity(ManageDeviceActivity.class, new Intent().putExtra("to_gateway_setting", true)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emailDatabase() throws Exception {
        rule.login();
        rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.download();
        shadowOf(rule.application).grantPermissions(StoragePermissions.PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ManageDeviceActivity manage = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        await("list", () -> names(manage.recyclerView).size() == 1);
        manage.searchView.setQuery("&diag", true);

        Intent chooser = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        ZipFile zip = new ZipFile(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        assertTrue(zip.isEncrypted());
        zip.setPassword("ZIP_PASSWORD_PLACEHOLDER");
        File out = new File(rule.application.getCacheDir(), "unzipped");
        zip.extractFile("sg_db_backup/sg-core", out.getPath());
        // the app's database file (its latest rows may still stand in its write-ahead log)
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(out, "sg_db_backup/sg-core").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'Device'", null)) {
            assertEquals(1, tables.getCount());
        }
    }
}
