/*
 * Forwards only the first list a source emits into a MediatorLiveData, so the target keeps that
 * snapshot while the source goes on emitting.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.SceneSetting;

public class DeviceListOnceObserver implements Observer<List<SceneSetting>> {
    public final MediatorLiveData<List<SceneSetting>> liveData;

    
    public DeviceListOnceObserver(final SceneDevicesMapper owner, final MediatorLiveData<List<SceneSetting>> liveData) {
        this.liveData = liveData;
    }
    
    @Override
    public void onChanged(final List<SceneSetting> value) {
        // A null target value means not yet filled. A source whose first emission is null leaves
        // it null, so the next emission still gets through.
        if (this.liveData.getValue() == null) {
            this.liveData.setValue(value);
        }
    }
}
