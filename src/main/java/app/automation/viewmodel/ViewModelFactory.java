/*
 * Lazily created singleton factory. It returns one shared DeviceGroupViewModel for requests of
 * that class and a new instance for every other class through NewInstanceFactory.
 */
package app.automation.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public DeviceGroupViewModel viewModel;
    public static ViewModelFactory instance;

    public static ViewModelFactory getInstance() {
        if (instance == null) {
            instance = new ViewModelFactory();
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceGroupViewModel.class)) {
            // The cached instance is held by the factory, not by a ViewModelStore, so it outlives
            // any one store and is shared by every caller of this factory.
            if (viewModel == null) {
                viewModel = (DeviceGroupViewModel) super.create(modelClass);
            }
            //noinspection unchecked
            return (T) viewModel;
        }
        return super.create(modelClass);
    }
}
