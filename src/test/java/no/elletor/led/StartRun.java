/*
 * Walks the launch flow once and prints each screen. Location permission is granted,
 * LaunchActivity is built from a launcher intent and the consent dialog is accepted. The started
 * LanguageActivity is then opened, English is chosen and confirmed, and the started LoginActivity
 * is opened. The print methods write a header line and then every visible text of the window's
 * view tree.
 */
package no.elletor.led;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The start command of the README (-Dtest=StartRun; its name keeps it out of the normal test
 * run): runs the program from LaunchActivity under Robolectric with the stand-ins of stubs/sim,
 * accepting the consent, granting location and choosing English, and prints each screen it
 * reaches. A run, not a check.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRun {

    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void run() {
        // Granted before LaunchActivity is built, so the launch already holds the location
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        print(launch);
        Dialog consent = ShadowAlertDialog.getLatestAlertDialog();
        print(consent);
        ((android.app.AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper clock by five seconds so that tasks posted with delays up to
        // that run before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Robolectric records started activities without creating them; each next screen is built
        // by hand from the recorded intent.
        Activity language = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        print(language);
        language.findViewById(R.id.english).performClick();
        // The language confirmation is an androidx AlertDialog, so it is found with
        // getLatestDialog rather than getLatestAlertDialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        print(confirm);
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(language).getNextStartedActivity()).setup().get();
        print(login);
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    public static void print(Dialog dialog) {
        System.out.println("== dialog");
        printTexts(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, and a view that is not VISIBLE is skipped together with all its
     * children. A TextView with empty text prints its hint instead, so an empty field with hint
     * "Email" prints as "   Email".
     */
    public static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
