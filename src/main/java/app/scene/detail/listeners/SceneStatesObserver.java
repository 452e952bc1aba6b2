/*
 * Fills the fragment's deviceSettings map, keyed by deviceId, from the scene's stored settings on
 * the first useful emission, then redraws the list.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.control.PowerState2;
import app.db.entity.SceneSetting;

public class SceneStatesObserver implements Observer<List<SceneSetting>> {

    private final SceneObserver parent;

    public SceneStatesObserver(SceneObserver sceneObserver) {
        this.parent = sceneObserver;
    }

    @Override
    public void onChanged(List<SceneSetting> deviceSettings) {
        // ignore the call if settings have already been loaded
        if (parent.fragment.deviceSettings.size() <= 0 ) {
            for (SceneSetting s : deviceSettings) {
                // For a newly created scene each setting gets level 100, warm white 1 and power
                // on, and is marked unmodified.
                if (parent.fragment.busy) {
                    //set a default on state for a newly created scene
                    s.level = 100;
                    s.setWarmWhite(1);
                    s.power = PowerState2.On;
                    s.modified = false;
                }
                parent.fragment.deviceSettings.put(s.deviceId, s);
            }
            if (parent.fragment.adapter != null) {
                parent.fragment.adapter.notifyDataSetChanged();
            }
        }

    }
}
