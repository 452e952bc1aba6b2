/*
 * Turns drags on the dial into an angle and passes it to the fragment's positionDraggable. Down
 * and up events are consumed so that the move events of the same gesture keep arriving; any other
 * action is left unhandled.
 */
package app.timer.thermostat;

import android.view.MotionEvent;
import android.view.View;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerSettingDialogFragment;

public class ThermostatDialTouchListener implements View.OnTouchListener {
    public final ThermostatTimerSettingDialogFragment fragment;

    public ThermostatDialTouchListener(ThermostatTimerSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adding the view's offset moves the touch point out of the touched view's own
            // coordinates before it is compared with the centre.
            float y = event.getY() + view.getY();
            float x = event.getX() + view.getX();

            int sx = (fragment.liveViewInfoView.getWidth() / 2);
            int sy = (fragment.liveViewInfoView.getHeight() / 2);

            // angle of the touch point around the dial centre
            double angle = Math.atan2(-(y - sy), -(x - sx));

            // atan2 returns a value in [-π, π], so the result lies in [π/2, 5π/2]; a touch
            // straight above the centre gives atan2 π/2 and a result of π, one straight to its
            // right gives π/2.
            angle = (3 * Math.PI / 2) - angle;

            fragment.positionDraggable(angle, true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        return false;
    }
}
