/*
 * Saves the scene name when the keyboard's Done action is pressed in the name field.
 */
package app.scene.detail.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class SceneNameEditorListener implements TextView.OnEditorActionListener {

    private final SceneDetailsFragment fragment;

    public SceneNameEditorListener(SceneDetailsFragment sceneDetailsFragment) {
        this.fragment = sceneDetailsFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.commitName();
        }
        // Returning false leaves the event unhandled, so the system's default handling for the
        // action still runs after the name is committed.
        return false;
    }
}
