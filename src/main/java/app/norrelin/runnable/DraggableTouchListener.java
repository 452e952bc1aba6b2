/*
 * Turns drags on the circadian marker into an angle around the live-view panel's centre and moves
 * the marker there. Touch down and up toggle whether the enclosing scroll view may intercept
 * touches, so a drag does not scroll the page.
 */
package app.norrelin.runnable;

import android.view.MotionEvent;
import android.view.View;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class DraggableTouchListener implements View.OnTouchListener {
    public final CircadianDetailsActivity activity;

    public DraggableTouchListener(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are relative to the marker, so adding its position gives
            // coordinates in its parent.
            float y = event.getY() + v.getY();
            float x = event.getX() + v.getX();

            float cy = activity.liveViewInfoView.getHeight() / 2;
            float cx = activity.liveViewInfoView.getWidth() / 2;

            y -= cy;
            x -= cx;

            // Example: a point straight below the centre gives y = -d, x = 0, so atan2 is -π/2 and
            // the angle is 3π/2 + π/2 = 2π; straight above gives π.
            y = -y;
            x = -x;
            // 3 * PI / 2 minus the angle of the touch point around the view's center
            double angle = 4.71238898038469 - Math.atan2(y, x);
            CircadianDetailsActivity.moveDraggable(activity, angle, true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.scrollView.requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.scrollView.requestDisallowInterceptTouchEvent(false);
            return true;
        }

        // Other actions, such as cancel, are not consumed.
        return false;
    }
}
