/*
 * Receives the group scene and stores it on the fragment. A scene without a number gets the
 * fragment's defaultSceneNumber. When a scene is present, its name goes into the activity title
 * and the name field, and the field gets the listener that commits name edits.
 */
package app.scene.detail.listeners;

import app.db.entity.Scene;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;
import androidx.lifecycle.Observer;

public class GroupSceneObserver implements Observer {
    public final GroupSceneDetailsFragment fragment;

    public GroupSceneObserver(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object data) {
        Scene scene = (Scene) data;
        fragment.scene = scene;
        // -2 marks a scene that has no number yet
        if (scene != null && scene.sceneNumber == -2) {
            scene.sceneNumber = fragment.defaultSceneNumber;
        }
        // A null scene is still stored on the fragment, but the title, the name field and its
        // listener are left as they were.
        if (fragment.scene != null) {
            String sceneName = fragment.scene.name;
            fragment.getActivity().setTitle(sceneName);
            fragment.sceneNameEditText.setText(sceneName);
            fragment.sceneNameEditText.setOnEditorActionListener(new GroupSceneEditorActionListener(fragment));
        }
    }
}
