/*
 * Writes each value it receives, cast to a Scene, into the target mediator with no filtering.
 */
package app.automation.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.db.entity.Scene;

public class ValueForwarder implements Observer {
    public final MediatorLiveData target;

    public ValueForwarder(SceneEditorViewModel viewModel, MediatorLiveData target) {

        this.target = target;
    }

    @Override
    public void onChanged(Object o) {
        target.setValue((Scene) o);
    }
}
