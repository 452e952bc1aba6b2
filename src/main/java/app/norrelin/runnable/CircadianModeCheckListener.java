/*
 * Reacts to the mode radio group of the circadian details screen. It marks the screen as changed,
 * stores mode 0 for the daylight simulation button and mode 1 for any other button on both the
 * profile and the activity, then redraws the arc view and its buttons.
 */
package app.norrelin.runnable;

import android.widget.RadioGroup;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class CircadianModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final CircadianDetailsActivity activity;

    public CircadianModeCheckListener(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.changed = true;

        if (checkedId == R.id.daylight_simulation) {
            activity.circadian.mode = 0;
            activity.circadianMode = 0;
        } else {
            activity.circadian.mode = 1;
            activity.circadianMode = 1;
            // Only mode 1 re-initialises the settings, passing the current settings count.
            activity.initSettings(activity.settings.size());
        }
        activity.updateArcView();
        CircadianDetailsActivity.rebuildArcButtons(activity);
    }
}
