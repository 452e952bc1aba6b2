package no.elletor.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.home.LocationPermissions;

import com.sgas.leddimapp.R;

import java.time.Duration;

import no.elletor.led.ui.LaunchActivity;
import no.elletor.led.ui.setting.LanguageActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sim.StandIns;

/**
 * The start through the real SGApplication: consent, location permission, the bridge wait, the
 * language screen, then login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        // An earlier test class may have started the application in this JVM already.
        app.eventbus.EventBus.defaultInstance = null;
    }

    /**
     * Robolectric starts the application again for the next test in this JVM, where the app's
     * singletons would register a second time on the same bus: the next start gets a new bus,
     * as a new process would.
     */
    @After
    public void newBusForTheNextStart() {
        app.eventbus.EventBus.defaultInstance = null;
    }

    public static LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /**
     * One test: the application starts once per test and its singletons stay registered on the
     * bus, so the whole path runs in one go. Declining finishes the launch; a new launch asks
     * again, and accepting with location granted leads to the language screen, then login.
     */
    @Test
    public void consentPermissionLanguageLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SGApplication);
        LaunchActivity declined = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        LaunchActivity launchActivity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent languageIntent = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());

        LanguageActivity languageActivity = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        languageActivity.findViewById(R.id.english).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent loginIntent = shadowOf(languageActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
    }
}
