package no.elletor.led.ui.setting;

import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.util.Arrays;
import java.util.Collections;

import no.elletor.led.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sim.StandIns;

/** Driving the settings-area screens as a user does: menus, rows, taps and dialogs. */
public class Screens {

    /** The screen the given one started last, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idling first queues any intents started by posted click work.
        idle();
        Intent intent;
        // Each getNextStartedActivity call removes the intent it returns, so intents for other
        // screens are dropped for good. If no intent matches, the loop reaches a null intent and
        // throws.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // The activity is built from the real intent so its extras arrive. setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home's menu, Settings, then the row of one setting: the screen it opens. */
    public static <T extends Activity> T openSetting(HomeActivity home, int code, Class<T> type) {
        shadowOf(home).clickMenuItem(R.id.setting);
        SettingActivity settings = next(home, SettingActivity.class);
        idle();
        // The row's position is the index of code in settingItems, so the list's order decides
        // which row is tapped.
        click(row(settings.recyclerView, Arrays.asList(settings.settingItems).indexOf(code)).itemView);
        return next(settings, type);
    }

    /** A list's row, laid out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        idle();
        // measure(0, 0) leaves both sizes unspecified. The 1080 by 20000 layout is tall enough for
        // every row to be laid out and get a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A tap; the screens' click listeners take the next one after the main looper ran. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A button of the dialog shown last. */
    public static void clickDialog(int which) {
        Dialog dialog = dialog();
        // The dialog may be either the androidx AlertDialog or the framework one. Any other dialog
        // type fails the cast.
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /** The time picker dialog shown last, set and confirmed. */
    public static void pickTime(int hour, int minute) {
        ((NumberPicker) dialog().findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) dialog().findViewById(R.id.minute_picker)).setValue(minute);
        // The positive button applies the hour and minute just set on the pickers.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** A row of a list on the cloud stand-in, by one field's value. */
    public static JsonObject cloudRow(String list, String field, Object value) {
        synchronized (StandIns.cloud) {
            // Values are compared as strings, so 40 matches a stored "40". An unknown list gives
            // an empty map and null, and with several matches the first in map order wins.
            return StandIns.cloud.rows.getOrDefault(list, Collections.emptyMap()).values().stream()
                    .filter(row -> row.get(field).getAsString().equals(String.valueOf(value))).findFirst().orElse(null);
        }
    }
}
