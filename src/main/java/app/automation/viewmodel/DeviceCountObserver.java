/*
 * Forwards device lists from a DAO source into a MediatorLiveData and skips lists whose contents
 * match the current value; the owner argument is not kept.
 */
package app.automation.viewmodel;

import java.util.List;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class DeviceCountObserver implements Observer {
    public final MediatorLiveData target;

    public DeviceCountObserver(CircadianViewModel Owner, MediatorLiveData target) {
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        List devices = (List) value;
        // A null current value, a null incoming list or a size change publishes directly; with
        // equal sizes each current element is checked against the new list with contains.
        if (!(this.target.getValue() != null)
                || !(devices != null)
                || !(((List) this.target.getValue()).size() == devices.size())) {
            this.target.setValue(devices);

        } else {
            for (Object device: (List) this.target.getValue()) {
                if (!devices.contains(device)) {
                    target.setValue(devices);
                }
            }
        }
    }
}
