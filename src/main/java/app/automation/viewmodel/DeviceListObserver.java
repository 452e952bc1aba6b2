/*
 * Republishes a list into a MediatorLiveData only when its contents differ from the current value;
 * the owner argument is not kept.
 */
package app.automation.viewmodel;

import java.util.List;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class DeviceListObserver implements Observer {
    public final MediatorLiveData target;

    public DeviceListObserver(DeviceListViewModel2 Owner, MediatorLiveData target) {
        this.target = target;
    }

    @Override
    public void onChanged(Object source) {
        List list = (List) source;
        List devices = (List) this.target.getValue();
        // With both lists non-null and equal in size, it publishes once, at the first current
        // element missing from the new list. Otherwise it publishes unless both are the same
        // reference, so null over null is skipped while null over a list clears it.
        if (devices != null && list != null
                && (devices.size() == list.size())) {
            for (Object device: devices) {
                if (!list.contains(device)) {
                    target.setValue(list);
                    break;
                }
            }
        } else if (devices != list) {
            target.setValue(list);
        }
    }
}
