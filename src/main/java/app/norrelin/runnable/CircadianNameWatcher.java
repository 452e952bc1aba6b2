/*
 * Only afterTextChanged acts: it copies the field's whole text into activity.circadian.name and
 * sets activity.changed. The other two callbacks do nothing.
 */
package app.norrelin.runnable;

import android.text.Editable;
import android.text.TextWatcher;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

/**
 * Keeps the profile's name in step with the name field; any edit marks the screen as changed.
 */
public class CircadianNameWatcher implements TextWatcher {

    public final CircadianDetailsActivity activity;

    public CircadianNameWatcher(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text is copied, not the edited range, so the name always matches the field; a
        // cleared field gives an empty string. A setText on the field after this watcher is
        // attached also lands here.
        activity.circadian.name = s.toString();
        activity.changed = true;
    }
}
