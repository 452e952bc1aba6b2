/*
 * One-shot LiveData observer that stores the scene for one slot index in the fragment's slot map.
 */
package app.group.listeners;

import androidx.lifecycle.Observer;

import app.db.entity.Scene;

import no.elletor.led.ui.group.GroupDetailFragment;

public class SceneSlotDataObserver implements Observer {
    public final GroupDetailFragment fragment;
    public final int index;

    public SceneSlotDataObserver(GroupDetailFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public void onChanged(Object data) {
        Scene scene = (Scene) data;
        fragment.sceneSlots.put(index, scene);
        // The observer removes itself after the first value, so later changes to that scene do not
        // update the slot.
        fragment.viewModel.getSceneLiveData(index).removeObserver(this);
    }
}
