/*
 * Connects Room's invalidation tracker to a DeviceListLiveData, held in db: a change to any
 * watched table invalidates it so it recomputes.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class DeviceTableObserver5 extends InvalidationTracker.Observer {
    public final DeviceListLiveData db;

    public DeviceTableObserver5(DeviceListLiveData _db, String firstTable, String... rest) {
        super(firstTable, rest);
        this.db = _db;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.db.invalidate();
    }
}
