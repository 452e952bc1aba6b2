package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Holds a strong reference to its DeviceLiveData6 owner, which is fixed when the observer is
 * built.
 */
public class CircadianObserver extends InvalidationTracker.Observer {

    public final DeviceLiveData6 owner;

    public CircadianObserver(DeviceLiveData6 load, String tableName, String... tableNames){
            super(tableName, tableNames);
            owner = load;
   }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
