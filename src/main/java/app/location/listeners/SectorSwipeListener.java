/*
 * Reacts when a sector row's SwipeLayout finishes opening. It records this row's position as the
 * activity's pendingPosition and closes the other entries in the activity's openSwipeLayouts list.
 * The other five swipe callbacks do nothing.
 */
package app.location.listeners;

import com.daimajia.swipe.SwipeLayout;

import no.elletor.led.ui.location.LocationListActivity;

public class SectorSwipeListener implements SwipeLayout.SwipeListener {
    public final LocationListActivity.SectorAdapter adapter;
    public final int position;

    public SectorSwipeListener(LocationListActivity.SectorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onOpen(SwipeLayout view) {
        // -100 means no row has been opened yet
        if (adapter.activity.pendingPosition == -100) {
            // Both branches assign this.position, and when pendingPosition already equals it
            // nothing needs to change, so after this block pendingPosition always equals
            // this.position.
            adapter.activity.pendingPosition = this.position;
        } else if (adapter.activity.pendingPosition != this.position) {
            adapter.activity.pendingPosition = this.position;
        }
        // List index i is compared with the row position, so only the layout at that index stays
        // open; for example, opening position 2 with three stored layouts closes indexes 0 and 1.
        for (int i = 0; i < adapter.activity.openSwipeLayouts.size(); i++) {
            if (i != adapter.activity.pendingPosition) {
                adapter.activity.openSwipeLayouts.get(i).close();
            }
        }
    }

    @Override
    public void onHandRelease(SwipeLayout view, float leftOffset, float topOffset) {
    }

    @Override
    public void onStartOpen(SwipeLayout view) {
    }

    @Override
    public void onStartClose(SwipeLayout view) {
    }

    @Override
    public void onClose(SwipeLayout view) {
    }

    @Override
    public void onUpdate(SwipeLayout view, int left, int top) {
    }

}
