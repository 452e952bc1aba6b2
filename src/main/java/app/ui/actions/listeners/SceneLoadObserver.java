/*
 * Receives the scene list for one group and files it under that group. Once every group has
 * reported, it rebuilds the scene picker: a flat item for each scene first, then one expandable
 * item per group that holds that group's scenes. Scenes whose ids are in selectedSceneIds start
 * checked. A new adapter built from these items is set on the recycler view.
 */
package app.ui.actions.listeners;

import com.sgas.leddimapp.R;

import eu.davidea.flexibleadapter.items.AbstractExpandableItem;

import java.util.List;

import app.db.entity.Group;
import app.db.entity.Scene;

import no.elletor.led.ui.actions.setting.ActionSceneFragment;
import androidx.lifecycle.Observer;

public class SceneLoadObserver implements Observer {
    public final ActionSceneFragment.SceneLoader owner;
    public final Group key;

    public SceneLoadObserver(ActionSceneFragment.SceneLoader sceneLoader, Group pair) {
        this.owner = sceneLoader;
        this.key = pair;
    }

    @Override
    public void onChanged(Object o) {
        List<Scene> scenes = (List<Scene>) o;
        owner.fragment.scenesByGroup.put(key, scenes);
        // The rebuild waits until the map has an entry for each group. A group that reports again
        // replaces its entry, and a later change after that rebuilds the list again.
        if (owner.fragment.scenesByGroup.size() != owner.fragment.groups.size()) {
            return;
        }
        // With no scenes at all, the header and list are left as they were.
        if (owner.fragment.allScenes.size() == 0) {
            return;
        }
        owner.fragment.header.setText(R.string.activate_a_scene);
        // Clearing first means a repeated rebuild does not add the items twice.
        owner.fragment.groupItems.clear();
        for (Scene scene : owner.fragment.allScenes) {
            ActionSceneFragment.GroupItem item = owner.fragment.new GroupItem(scene);
            item.selectable = true;
            if (owner.fragment.selectedSceneIds.contains(scene.serverId)) {
                item.checked = true;
            }
            owner.fragment.groupItems.add(item);
        }
        for (Group group : owner.fragment.groups) {
            AbstractExpandableItem parentItem = owner.fragment.new GroupItem(group);
            List<Scene> scenes2 = owner.fragment.scenesByGroup.get(group);
            if (scenes2 != null) {
                for (Scene scene2 : scenes2) {
                    // Each scene gets the count of top-level items so far, e.g. after 5 flat
                    // scenes the first group's scenes get 5.
                    ActionSceneFragment.SceneItem item2 = owner.fragment.new SceneItem(scene2, owner.fragment.groupItems.size());
                    if (owner.fragment.selectedSceneIds.contains(scene2.serverId)) {
                        item2.checked = true;
                    }
                    parentItem.addSubItem(item2);
                }
            }
            // A group with no scenes gets no item in the list.
            if (parentItem.getSubItemsCount() > 0) {
                ((List) owner.fragment.groupItems).add(parentItem);
            }
        }
        ActionSceneFragment.GroupAdapter sceneListAdapter = owner.fragment.new GroupAdapter(owner.fragment.groupItems);
        owner.fragment.adapter = sceneListAdapter;
        owner.fragment.recyclerView.setAdapter(sceneListAdapter);
    }
}
