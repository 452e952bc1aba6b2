/*
 * Takes a delivered device list and merges it into the owning activity's item list, replacing the
 * devices from the last load. It then points the adapter at that list, clears the busy flag,
 * reapplies the search filter and stops the refresh spinner.
 */
package app.device.listeners;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class DeviceListObserver implements Observer<List<Device>> {
    public final DeviceListLoader loader;
    public final LiveData<List<Device>> liveData;

    public DeviceListObserver(DeviceListLoader loader, LiveData<List<Device>> liveData) {
        this.loader = loader;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(List<Device> devices) {
        // Observers are removed first so this load is handled once; a later refresh has to observe
        // again.
        liveData.removeObservers(loader.owner.activity);
        // Removing the old devices before adding the new ones keeps other items in place without
        // duplicating devices.
        loader.owner.activity.items.removeAll(loader.owner.activity.devices);
        loader.owner.activity.devices = devices;
        loader.owner.activity.items.addAll(devices);
        loader.owner.activity.adapter.originalItems = loader.owner.activity.items;
        loader.owner.activity.adapter.visibleItems = loader.owner.activity.items;
        loader.owner.activity.busy = false;
        loader.owner.activity.applySearchFilter();
        loader.owner.activity.swipeRefreshLayout.setRefreshing(false);
    }
}
