/*
 * Copies incoming scene settings into the fragment's deviceSettings map by device id, unless the
 * fragment's done flag is set, in which case the whole update is ignored.
 */
package app.scene.detail.listeners;

import java.util.List;

import app.db.entity.SceneSetting;

import no.elletor.led.ui.scene.SceneDetailsFragment;
import androidx.lifecycle.Observer;

public class SceneListObserver implements Observer {
    public final SceneDetailsFragment fragment;

    public SceneListObserver(SceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object data) {
        List<SceneSetting> settingList = (List<SceneSetting>) data;
        if (!fragment.done) {
            for (SceneSetting setting : settingList) {
                fragment.deviceSettings.put(setting.deviceId, setting);
                // The refresh sits inside the loop, so the adapter is notified once per setting,
                // and an empty list causes no refresh.
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
