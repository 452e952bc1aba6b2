/*
 * When the fragment has active entries, converts the first entry's startTime from minutes to
 * radians and moves the draggable handle there. With no entries, the handle stays where it is.
 */
package app.timer.thermostat;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerSettingDialogFragment;

/**
 * Posted once the dial is laid out: puts the handle on the start of the day's first active entry.
 */
public class ArcSetupTask implements Runnable {
    public final ThermostatTimerSettingDialogFragment fragment;

    public ArcSetupTask(ThermostatTimerSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getActiveEntries is called twice, so the list must not change between the size check and
        // the get(0).
        if (fragment.getActiveEntries().size() > 0) {
            fragment.positionDraggable(fragment.minutesToRadians(fragment.getActiveEntries().get(0).startTime), false);
        }
    }
}
