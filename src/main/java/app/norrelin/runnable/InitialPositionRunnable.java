/*
 * Moves the circadian marker to the time of the first visible setting, converting that time to
 * radians and passing false where drag moves pass true.
 */
package app.norrelin.runnable;

import java.util.List;

import app.db.entity.CircadianModeSetting;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class InitialPositionRunnable implements Runnable {

    public final CircadianDetailsActivity activity;

    public InitialPositionRunnable(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CircadianModeSetting> settings = CircadianDetailsActivity.visibleSettingsOf(activity);
        // Needs at least one visible setting; an empty list makes get(0) throw.
        CircadianModeSetting mode = settings.get(0);
        org.threeten.bp.LocalTime t = org.threeten.bp.LocalTime.parse(mode.time);
        CircadianDetailsActivity.moveDraggable(activity, activity.timeToRadians(t), false);
    }
}
