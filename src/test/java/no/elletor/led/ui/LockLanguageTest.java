/*
 * Exercises the pattern lock and the language choice through real screens. Patterns are drawn by
 * dispatching synthetic touch events on PatternLockView, and the static helpers from
 * AccountJobsTest open settings, click rows, open the activity a screen started and confirm
 * dialogs. appLock records a pattern, turns the lock on and then starts the app again through
 * StartTest.launch; settingLock writes a stored pattern straight into the preferences. language
 * restores the default Locale in finally, since that setting is process-wide.
 */
package no.elletor.led.ui;

import static no.elletor.led.ui.AccountJobsTest.confirm;
import static no.elletor.led.ui.AccountJobsTest.open;
import static no.elletor.led.ui.AccountJobsTest.row;
import static no.elletor.led.ui.AccountJobsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.idle;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;

import app.control.AppPreferences;

import com.andrognito.patternlockview.PatternLockView;
import com.sgas.leddimapp.R;

import java.time.Duration;
import java.util.Locale;

import no.elletor.led.StartTest;
import no.elletor.led.ui.setting.LanguageActivity;
import no.elletor.led.ui.setting.PasscodeInputActivity;
import no.elletor.led.ui.setting.PasscodeSettingActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;

/**
 * The app lock, the setting lock and the language, from the settings list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockLanguageTest {

    @Rule
    public final AppRule rule = new AppRule();

    /** A finger across the dots (row * 3 + column), in order. */
    static void draw(PasscodeInputActivity screen, int... dots) {
        // Each dot is sent to the centre of its cell: column dot % 3, row dot / 3. On a 300 by 300
        // view, dot 5 lands at (2.5 * 100, 1.5 * 100) = (250, 150).
        PatternLockView view = screen.patternView;
        // Float division keeps the cell centres from being truncated.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // The first dot is the finger going down and every later dot a move, so the view sees one
        // continuous stroke.
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + 0.5f) * w, (dot / 3 + 0.5f) * h, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The up event ends the stroke; idle then lets the screen react to the finished pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    static String instruction(PasscodeInputActivity screen) {
        return screen.instructionTextView.getText().toString();
    }

    /**
     * The first pattern is drawn twice, the app lock turned on; the next start asks for the
     * pattern, refuses a wrong one and leads on with the right one.
     */
    @Test
    public void appLock() {
        SettingActivity settings = settings(rule.login());
        row(settings, SettingActivity.PASSCODE);
        PasscodeInputActivity record = open(settings, PasscodeInputActivity.class);
        // The first drawing is only recorded; the same four dots drawn again confirm it and lead
        // on to the lock settings.
        draw(record, 0, 1, 2, 5);
        assertEquals(record.getString(R.string.pattern_recorded_msg), instruction(record));
        draw(record, 0, 1, 2, 5);
        PasscodeSettingActivity lock = open(record, PasscodeSettingActivity.class);
        lock.findViewById(R.id.app_lock).performClick();
        assertTrue(AppPreferences.instance.isPasscodeEnabled());

        // the next start (consent given before; the process starts locked)
        PreferenceManager.getDefaultSharedPreferences(lock).edit().putBoolean("gdpr_agree", true).commit();
        // A fresh start of the app, now with the lock on.
        Activity launch = StartTest.launch();
        // Five seconds of main-looper time lets any timed steps of the start screen run before the
        // check screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PasscodeInputActivity check = open(launch, PasscodeInputActivity.class);
        // Dots 0, 1, 2 are only the start of the recorded 0, 1, 2, 5, and must still be refused.
        draw(check, 0, 1, 2);
        assertEquals(check.getString(R.string.try_again_msg), instruction(check));
        // A refused pattern starts nothing.
        assertNull(shadowOf(check).getNextStartedActivity());
        draw(check, 0, 1, 2, 5);
        open(check, HomeActivity.class);
    }

    /** With the setting lock on, Home's settings open only after the pattern. */
    @Test
    public void settingLock() {
        HomeActivity home = rule.login();
        // The stored dots as row and column pairs are (0,0), (1,1), (2,2), which in the draw
        // numbering row * 3 + column are 0, 4 and 8.
        AppPreferences.instance.prefs.edit().putString("passcode",
                "[{\"row\":0,\"column\":0},{\"row\":1,\"column\":1},{\"row\":2,\"column\":2}]").putBoolean("settingLock", true).commit();
        shadowOf(home).clickMenuItem(R.id.setting);
        PasscodeInputActivity check = open(home, PasscodeInputActivity.class);
        draw(check, 0, 1, 2);
        assertEquals(check.getString(R.string.try_again_msg), instruction(check));
        draw(check, 0, 4, 8);
        // The check screen finishes with a result rather than starting settings itself.
        assertTrue(check.isFinishing());
        // The result is handed to Home by hand, and Home then starts the settings screen.
        shadowOf(home).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        open(home, SettingActivity.class);
    }

    /** From settings the language screen has its Up arrow; the choice is stored, applied, and Home opens again. */
    @Test
    public void language() {
        Locale before = Locale.getDefault();
        try {
            SettingActivity settings = settings(rule.login());
            row(settings, SettingActivity.LANGUAGE);
            LanguageActivity language = open(settings, LanguageActivity.class);
            ActionBar bar = language.getSupportActionBar();
            // The Up arrow is present when the DISPLAY_HOME_AS_UP bit is set in the action bar's
            // options.
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            language.findViewById(R.id.french).performClick();
            confirm();
            // The choice is stored twice: the language name in the app's preferences and the
            // language code in the default shared preferences.
            assertEquals("French", AppPreferences.instance.prefs.getString("language", null));
            assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(language).getString("language_key", null));
            assertEquals("fr", Locale.getDefault().getLanguage());
            open(language, HomeActivity.class);
        } finally {
            Locale.setDefault(before);
        }
    }
}
