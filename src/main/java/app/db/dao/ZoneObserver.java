package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Holds a strong reference to its SectorLiveData2 owner, which is fixed when the observer is
 * built.
 */
public class ZoneObserver extends InvalidationTracker.Observer {

    public final SectorLiveData2 owner;

    public ZoneObserver(SectorLiveData2 load, String tableName, String... tableNames){
            super(tableName, tableNames);
            owner = load;
    }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
