package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class DeviceTableObserver extends InvalidationTracker.Observer {
    public final DeviceRefresher refresher;

    public DeviceTableObserver(DeviceRefresher deviceDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = deviceDaoImpl;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        // Refreshes on any reported change. The set of changed tables is ignored.
        refresher.refresh();
    }
}
