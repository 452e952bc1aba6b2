/*
 * Connects Room's invalidation tracker to a ComputableLiveData. When any watched table changes,
 * onInvalidated ignores which tables changed and invalidates the held instance.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class DeviceTableObserver extends InvalidationTracker.Observer {
    public final ComputableLiveData refresher;

    public DeviceTableObserver(ComputableLiveData deviceDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = deviceDaoImpl;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        refresher.invalidate();
    }
}
