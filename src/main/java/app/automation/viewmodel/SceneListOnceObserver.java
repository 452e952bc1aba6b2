/*
 * Copies the first list a source emits into a MediatorLiveData and ignores later lists, giving the
 * mediator a one-time snapshot. SceneManagerViewModel uses it for each scene slot's settings.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class SceneListOnceObserver implements Observer<List<SceneSetting>> {
    public final MediatorLiveData<List<SceneSetting>> liveData;

    
    public SceneListOnceObserver(final Function<Scene, LiveData<List<SceneSetting>>> owner, final MediatorLiveData<List<SceneSetting>> liveData) {
        this.liveData = liveData;
    }
    
    @Override
    public void onChanged(final List<SceneSetting> devices) {
        // The test reads the target's current value. Once this observer or another writer has
        // stored a non-null list, further source emissions are dropped.
        if (this.liveData.getValue() == null) {
            this.liveData.setValue(devices);
        }
    }
}
