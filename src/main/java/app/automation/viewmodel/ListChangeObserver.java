/*
 * Publishes a list into a MediatorLiveData only when its contents differ from the current value,
 * using the same checks as DeviceListObserver; the SectorViewModel owner is not kept.
 */
package app.automation.viewmodel;

import java.util.List;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class ListChangeObserver implements Observer {
    public final MediatorLiveData target;

    public ListChangeObserver(SectorViewModel Owner, MediatorLiveData target) {
        this.target = target;
    }

    @Override
    public void onChanged(Object source) {
        List list = (List) source;
        List devices = (List) this.target.getValue();
        // Same-size lists are compared with contains and published at the first missing element;
        // in every other case publishing is skipped only when both are the same reference.
        if ((devices != null)
                && (list != null)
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
