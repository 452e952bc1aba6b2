/*
 * Tracks the open swiped row on the manage-device list. Opening a row records its index in
 * openPosition and closes every other layout in openSwipeLayouts. Closing the recorded row resets
 * openPosition to -100, which means no row is open.
 */
package app.device.listeners;

import com.daimajia.swipe.SwipeLayout;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class SwipeLayoutListener implements SwipeLayout.SwipeListener {
    public final ManageDeviceActivity.DeviceAdapter owner;
    public final int position;

    public SwipeLayoutListener(ManageDeviceActivity.DeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // Indexes are stored as position - 1. A row at adapter position 3 is recorded as 2 and
        // matched against index 2 of openSwipeLayouts.
        if (owner.activity.openPosition == -100 || owner.activity.openPosition != position - 1) {
            owner.activity.openPosition = position - 1;
        } else {
            owner.activity.openPosition = position - 1;
        }

        // Close every other swiped row
        for (int pos = 0; pos < owner.activity.openSwipeLayouts.size(); pos++) {
            if (pos != owner.activity.openPosition) {
                SwipeLayout l = owner.activity.openSwipeLayouts.get(pos);
                l.close();
            }
        }
    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {
        // Only the row currently recorded resets openPosition; closing any other row leaves it
        // unchanged.
        if (owner.activity.openPosition == position - 1) {
            owner.activity.openPosition = -100;
        }
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }
}
