/*
 * Checks the help screens and the debugging settings reached from the settings list. help walks
 * through About, the guide's FAQ page and the contact-us mail, using the row and open helpers from
 * AccountJobsTest. The debugging test taps rows of the debugging list with tap and then leaves by
 * Up. It reads both the stored preferences and the live DeviceManager, so one pass covers both
 * storing the values and handing them over.
 */
package no.elletor.led.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.control.AppPreferences;
import app.core.AppState;
import app.core.DeviceManager;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.AccountJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;

/** Help (about, guide pages, contact us) and the debugging settings, from the settings list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpAndDebuggingTest {

    @Rule
    public final AppRule rule = new AppRule();

    /** About shows the version; the guide opens its FAQ page; contact us offers a mail to support. */
    @Test
    public void help() {
        SettingActivity settings = AccountJobsTest.settings(rule.login());
        AccountJobsTest.row(settings, SettingActivity.ABOUT);
        AboutActivity about = AccountJobsTest.open(settings, AboutActivity.class);
        // The version string is checked as placed in the version_text format, not on its own.
        assertEquals(about.getString(R.string.version_text, "2.19.134"), about.appVersion.getText().toString());

        AccountJobsTest.row(settings, SettingActivity.GUIDE);
        GuideActivity guide = AccountJobsTest.open(settings, GuideActivity.class);
        guide.findViewById(R.id.faq).performClick();
        GuideInstructionActivity faq = AccountJobsTest.open(guide, GuideInstructionActivity.class);
        // The FAQ page is identified by the URL its WebView loaded last.
        assertEquals(guide.getString(R.string.guide_faq_url), shadowOf(faq.webView).getLastLoadedUrl());

        guide.findViewById(R.id.contact_us).performClick();
        // peekNextStartedActivity waits for the chooser without removing it from the queue.
        // getNextStartedActivity then takes it.
        await("chooser", () -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped inside the chooser's EXTRA_INTENT, and the support address is
        // the first entry of EXTRA_EMAIL.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(guide.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body must contain the user's email, then a newline, then the sector line with the
        // sector's uuid in parentheses.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User " + rule.email + "\nSector 1 (" + rule.sector.uuid + ")"));
    }

    /** The row `position` of the debugging list, tapped. */
    static void tap(DebuggingSettingActivity screen, int position) {
        RecyclerView list = screen.recyclerView;
        // A height of 1600 lets rows down to at least position 5 be laid out and bound. A row that
        // is not laid out has no view holder, and the lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // idle runs the click's posted work, such as dialogs and value updates, before the caller
        // reads the results.
        idle();
    }

    /**
     * A preset, then the scan filter switched off (no preset matches: Custom), are stored on
     * leaving by Up, and the device controller takes them.
     */
    @Test
    public void debuggingPresetsReachTheController() {
        SettingActivity settings = AccountJobsTest.settings(rule.login());
        AccountJobsTest.row(settings, SettingActivity.DEBUGGING);
        DebuggingSettingActivity screen = AccountJobsTest.open(settings, DebuggingSettingActivity.class);
        tap(screen, 1);
        // Row 1 opens the presets dialog. Choosing item 0 sets the preset shown as "2.4.43".
        AlertDialog presets = (AlertDialog) ShadowDialog.getLatestDialog();
        presets.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("2.4.43", screen.presetItem.getValue());
        // Row 5 turns the scan filter off. The values then match no preset, so the preset row
        // shows Custom.
        tap(screen, 5);
        assertEquals("Custom", screen.presetItem.getValue());
        // Leaving by Up is what stores the values, and idle lets that run.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        idle();

        assertTrue(screen.isFinishing());
        // The defaults given to getInt and getBoolean (0 and true) are the opposite of the
        // expected values, so a key that was never written fails the check.
        assertEquals(10000, AppPreferences.instance.prefs.getInt("primaryBridgeStartConnectDuration", 0));
        assertFalse(AppPreferences.instance.prefs.getBoolean("useScanFilter", true));
        DeviceManager controller = AppState.deviceManager;
        // The controller's fields are checked as well, which shows the values were handed to it
        // and not only saved.
        assertEquals(10000, controller.connectDuration);
        assertFalse(controller.useScanFilter);
    }
}
