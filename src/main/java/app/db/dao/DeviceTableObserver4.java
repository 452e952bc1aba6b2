/*
 * Observer that forwards any invalidation of its named tables to a ComputableLiveData by calling
 * invalidate(), without looking at which tables changed.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class DeviceTableObserver4 extends InvalidationTracker.Observer{
    public final ComputableLiveData callback;

    /**
     * Needs at least one table name; first and rest go to the tracker observer.
     */
    public DeviceTableObserver4(ComputableLiveData callback, String first, String... rest){
        super(first, rest);
        this.callback = callback;
    }

    // Any change in the observed tables makes the callback refresh.
    @Override
    public void onInvalidated(Set<String> tables) {
        callback.invalidate();
    }
}
