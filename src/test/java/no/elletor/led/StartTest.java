/*
 * Tests the launch flow through SGApplication; launch builds LaunchActivity from a launcher
 * intent. The single test declines consent, then launches again with location granted and accepts.
 * It waits five seconds for the language screen and checks that a later MeshCallback starts
 * nothing more. It then chooses English and expects LoginActivity.
 */
package no.elletor.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.control2.UserDeviceManager;
import app.core.MeshCallback;
import app.eventbus.EventBus;
import app.home.LocationPermissions;

import com.sgas.leddimapp.R;

import java.time.Duration;

import no.elletor.led.ui.LaunchActivity;
import no.elletor.led.ui.setting.LanguageActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;

/**
 * The start through the real SGApplication: consent, location permission, the bridge wait, the
 * language screen, then login.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Rule
    public final AppRule rule = new AppRule();

    public static LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /**
     * Declining finishes the launch; a new launch asks again, and accepting with location granted
     * leads to the language screen, then login.
     */
    @Test
    public void consentPermissionLanguageLogin() {
        // Guards that the test runs with the app's own application class rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SGApplication);
        LaunchActivity declined = launch();
        // the process came to the foreground: the device controller binds its mesh service
        assertTrue(UserDeviceManager.getInstance().serviceStarted);
        // The first launch has no location permission; declining its consent must finish it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        LaunchActivity launchActivity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five seconds of looper time let the delayed start run, after which the language screen
        // is the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity removes the intent it returns, so the null check below only sees
        // starts made after this point.
        Intent languageIntent = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());
        // the bridge connecting after the 5 s fallback opens no second start screen
        EventBus.getDefault().post(new MeshCallback());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launchActivity).getNextStartedActivity());

        // The language screen is built from the recorded intent, since Robolectric does not start
        // it.
        LanguageActivity languageActivity = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        languageActivity.findViewById(R.id.english).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the start that follows the confirmation is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent loginIntent = shadowOf(languageActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
    }
}
