/*
 * When the circadian mode settings arrive, stores, sizes and sorts them in the details activity,
 * redraws the arc and shows the live-view panel. It then wires the live-view switch and drag
 * listeners, places the draggable marker and rebuilds the arc buttons.
 */
package app.norrelin.runnable;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.CircadianModeSetting;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class CircadianSetupObserver implements Observer<List<CircadianModeSetting>> {
    public final CircadianDetailsActivity activity;

    public CircadianSetupObserver(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<CircadianModeSetting> entries) {
        activity.settings = entries;
        activity.initSettings(entries.size());
        activity.sortSettings(activity.settings);
        activity.updateArcView();
        activity.liveViewInfoView.setVisibility(View.VISIBLE);
        activity.liveViewSwitch.setOnCheckedChangeListener(new LiveViewSwitchListener(activity));
        // Posting runs the initial placement later on the UI thread rather than inside this
        // callback.
        activity.draggableView.post(new InitialPositionRunnable(activity));

        activity.draggableView.setOnTouchListener(new DraggableTouchListener(activity));
        CircadianDetailsActivity.rebuildArcButtons(activity);
    }
}
