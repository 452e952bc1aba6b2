/*
 * Commits the scene name through GroupSceneDetailsFragment.commitNameFrom when the keyboard's Done
 * action fires; other actions do nothing here.
 */
package app.scene.detail.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class GroupSceneEditorActionListener implements TextView.OnEditorActionListener {
    public final GroupSceneDetailsFragment fragment;

    public GroupSceneEditorActionListener(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            GroupSceneDetailsFragment.commitNameFrom(fragment);
        }
        // Returning false leaves the action unconsumed, so the text view's default handling for it
        // still runs.
        return false;
    }
}
