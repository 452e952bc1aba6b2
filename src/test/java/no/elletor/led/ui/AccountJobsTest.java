/*
 * Exercises the account screens end to end, building each screen with Robolectric and reading the
 * cloud object from StandIns. open turns the last started intent into a set-up activity of the
 * expected class, and settings and row reach a settings entry from Home. type, click and confirm
 * act on views and then drain the main looper. error reads a field's TextInputLayout error, which
 * the tests poll with AppRule.await while the cloud answers. Reads of the cloud's accounts,
 * sessions and versions hold its monitor, as setVersions does when writing.
 */
package no.elletor.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;
import static sim.AppRule.idle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.control.AppPreferences;
import app.db.entity.Household;

import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import no.elletor.led.ui.setting.ChangePasswordActivity;
import no.elletor.led.ui.setting.RemoveAccountActivity;
import no.elletor.led.ui.setting.SettingActivity;
import no.elletor.led.ui.usermanangement.ForgotPasswordActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;
import no.elletor.led.ui.usermanangement.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sim.AppRule;
import sim.CloudServer;
import sim.StandIns;

/**
 * The account jobs through their screens, against the cloud stand-in: register, log in, forgot
 * password, change password, remove account, sign out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountJobsTest {

    @Rule
    public final AppRule rule = new AppRule();

    /** The screen the activity started last, set up. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each start can be opened once; an activity
        // must have been started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home's settings menu, its rows loaded. */
    public static SettingActivity settings(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.setting);
        SettingActivity settings = open(home, SettingActivity.class);
        // The adapter is set after the screen opens, so the rows are awaited.
        await("setting rows", () -> settings.adapter != null);
        return settings;
    }

    /** Taps the settings row with the code. */
    public static void row(SettingActivity settings, int code) {
        // The code must appear in settingItems; its index is the adapter position, so a code at
        // index 3 is row 3.
        int position = Arrays.asList(settings.settingItems).indexOf(code);
        RecyclerView list = settings.recyclerView;
        list.scrollToPosition(position);
        // An explicit 480 by 800 measure and layout make the list bind the row at that position;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper so work posted by the click runs before the test reads the
        // screen.
        idle();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an androidx AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // Null when the field shows no error, which lets awaits poll until a message appears.
        return error == null ? null : error.toString();
    }

    static <T> T db(Callable<T> read) throws Exception {
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    static CloudServer cloud() {
        return StandIns.cloud;
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        // Login opens registration for a result; the recorded intent is kept to hand the result
        // back later.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        // nanoTime makes the address new to the cloud on every run.
        String email = "new-" + System.nanoTime() + "@example.com";
        type(register, R.id.username, "Kari");
        type(register, R.id.email, email);
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm_password, "secret1");
        click(register, R.id.register);
        // Registration continues only after its dialog is confirmed.
        confirm();
        await("registered", register::isFinishing);

        synchronized (cloud()) {
            assertEquals("secret1", cloud().accounts.get(email).password);
            assertTrue(cloud().sectors.values().stream().anyMatch(s -> s.members.containsKey(email)));
        }
        // Feeds the register screen's result back to login, which then shows the success message
        // dialog.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.registration_success_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Passwords that differ stop on the screen; an address the service knows comes back on the email field. */
    @Test
    public void registerRefused() {
        String taken = AppRule.newAccount("secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.username, "Kari");
        type(register, R.id.email, taken);
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm_password, "secret2");
        click(register, R.id.register);
        assertEquals(register.getString(R.string.confirm_password_not_match), error(register, R.id.confirm_password_layout));
        // No dialog means the mismatch stopped the registration on the screen.
        assertNull(ShadowDialog.getLatestDialog());

        type(register, R.id.confirm_password, "secret1");
        click(register, R.id.register);
        confirm();
        // The refusal arrives asynchronously, so the email field's error is awaited.
        await("refused", () -> error(register, R.id.email_layout) != null);
        assertEquals("This email is already registered", error(register, R.id.email_layout));
        assertFalse(register.isFinishing());
    }

    /** A wrong password keeps the login screen with its message; the right one opens Home with the locations. */
    @Test
    public void login() throws Exception {
        String email = AppRule.newAccount("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // The refusal message is shown on the email field, and no screen is started.
        await("refused", () -> error(login, R.id.email_layout) != null);
        assertEquals(login.getString(R.string.login_failed_message), error(login, R.id.email_layout));
        assertNull(shadowOf(login).getNextStartedActivity());

        // rule.login logs in with the right password; afterwards the household is stored locally
        // and rememberMe is set.
        rule.login();
        assertNotNull(db(() -> Household.householdDao().findByUuid(rule.sector.uuid)));
        assertTrue(AppPreferences.instance.prefs.getBoolean("rememberMe", false));
    }

    @Test
    public void forgotPassword() {
        String email = AppRule.newAccount("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        // A malformed address is refused on the screen at once, with no await. A well-formed
        // unknown one is refused after the cloud answers. A known one finishes the screen with a
        // toast.
        type(forgot, R.id.email, "nobody");
        click(forgot, R.id.password_reset);
        assertEquals(forgot.getString(R.string.email_not_valid_warning), error(forgot, R.id.email_layout));

        type(forgot, R.id.email, "nobody@example.com");
        click(forgot, R.id.password_reset);
        await("unknown", () -> error(forgot, R.id.email_layout) != null);
        assertEquals(forgot.getString(R.string.invalid_email), error(forgot, R.id.email_layout));

        type(forgot, R.id.email, email);
        click(forgot, R.id.password_reset);
        await("sent", forgot::isFinishing);
        assertEquals(forgot.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in checks the old password; the new one is stored there and in the app. */
    @Test
    public void changePassword() {
        SettingActivity settings = settings(rule.login());
        row(settings, SettingActivity.CHANGE_PASSWORD);
        ChangePasswordActivity change = open(settings, ChangePasswordActivity.class);
        type(change, R.id.old_password, "wrong");
        type(change, R.id.new_password, "secret2");
        type(change, R.id.confirm_password, "secret2");
        click(change, R.id.change_password);
        // A wrong old password leaves the error on the confirm field and keeps the screen open.
        await("refused", () -> error(change, R.id.confirm_password_layout) != null);
        assertFalse(change.isFinishing());

        type(change, R.id.old_password, rule.password);
        click(change, R.id.change_password);
        await("changed", change::isFinishing);
        synchronized (cloud()) {
            assertEquals("secret2", cloud().accounts.get(rule.email).password);
        }
        assertEquals("secret2", AppPreferences.instance.getPassword());
    }

    @Test
    public void removeAccount() throws Exception {
        SettingActivity settings = settings(rule.login());
        row(settings, SettingActivity.REMOVE_ACCOUNT);
        RemoveAccountActivity remove = open(settings, RemoveAccountActivity.class);
        click(remove, R.id.remove_account);
        // The remove screen's own confirmDialog is pressed directly rather than through confirm().
        remove.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so open can still consume it.
        await("login", () -> shadowOf(remove).peekNextStartedActivity() != null);
        open(remove, LoginActivity.class);
        synchronized (cloud()) {
            assertNull(cloud().accounts.get(rule.email));
        }
        // Removal also clears the local household and the stored email.
        assertNull(db(() -> Household.householdDao().findByUuid(rule.sector.uuid)));
        assertNull(AppPreferences.instance.getEmail());
    }

    /** Sign out: the session ends, local data goes, and the start leads to login with the email remembered. */
    @Test
    public void signOut() throws Exception {
        SettingActivity settings = settings(rule.login());
        click(settings, R.id.signout);
        confirm();
        await("start screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        LoginActivity login = open(settings, LoginActivity.class);
        // The login screen comes up with the signed-out email already filled in.
        assertEquals(rule.email, login.emailTextInput.getText().toString());
        assertNull(db(() -> Household.householdDao().findByUuid(rule.sector.uuid)));
        // The session may end after the login screen appears, so the cloud's sessions are polled
        // until none belongs to the email.
        await("session ended", () -> {
            synchronized (cloud()) {
                return cloud().sessions.values().stream().noneMatch(s -> s.email.equals(rule.email));
            }
        });
    }

    /** Below the minimum the update is forced (or the app quits); below the current one it is recommended, once a day. */
    @Test
    public void versionCheck() {
        try {
            // With both versions at 2.20.0 the forced-update dialog appears, and its negative
            // button finishes the login screen.
            setVersions("2.20.0", "2.20.0");
            ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
            await("forced", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(first.get().getString(R.string.app_version_force_update),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(first.get().isFinishing());
            first.destroy();

            setVersions("1.0.0", "2.20.0");
            // Reset so the await below cannot be satisfied by the forced dialog from the first
            // launch.
            ShadowAlertDialog.reset();
            // an hour on, the app asks the service again
            first.get().getSharedPreferences("versionPref", 0).edit().remove("app_last_check").commit();
            ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
            await("recommended", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(first.get().getString(R.string.app_version_update_reminder_message),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            second.destroy();

            // The second launch left app_last_check in place, so this launch shows no dialog.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(LoginActivity.class).setup();
            idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restores both versions to 1.0.0 even when an assertion fails, so later launches see
            // no update dialog.
            setVersions("1.0.0", "1.0.0");
        }
    }

    static void setVersions(String min, String current) {
        // Both values change under the cloud's monitor, so a reader holding it sees them together.
        synchronized (cloud()) {
            cloud().minVersion = min;
            cloud().currentVersion = current;
        }
    }
}
