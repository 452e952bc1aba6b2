/*
 * Merges incoming scene settings into the fragment's sceneSettings map by device id and then
 * redraws the adapter if one exists. A later setting for the same device replaces the earlier one,
 * and devices missing from the update keep their entries.
 */
package app.scene.detail.listeners;

import java.util.List;

import app.db.entity.SceneSetting;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;
import androidx.lifecycle.Observer;

public class GroupScenesObserver implements Observer {
    public final GroupSceneDetailsFragment fragment;

    public GroupScenesObserver(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object data) {
        List<SceneSetting> settingList = (List<SceneSetting>) data;
        for (SceneSetting setting : settingList) {
            fragment.sceneSettings.put(setting.deviceId, setting);
        }

        if (fragment.adapter != null) {
            // The refresh is skipped when progress.isShowing() returns true. The merged settings stay in
            // place.
            if (!fragment.progress.isShowing()) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
