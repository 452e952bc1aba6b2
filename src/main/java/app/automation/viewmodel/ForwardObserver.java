/*
 * Copies each emitted list unchanged into the owning DeviceListViewModel2's groupedSettings, with
 * no comparison or filtering.
 */
package app.automation.viewmodel;

import java.util.List;

import androidx.lifecycle.Observer;

public class ForwardObserver implements Observer {
    public final DeviceListViewModel2 owner;

    public ForwardObserver(DeviceListViewModel2 owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object source) {
        List list = (List) source;
        owner.groupedSettings.setValue(list);
    }
}
