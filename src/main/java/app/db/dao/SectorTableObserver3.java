package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Holds a strong reference to its SectorDatabaseHolder owner, which is fixed when the observer is
 * built.
 */
public class SectorTableObserver3 extends InvalidationTracker.Observer {

    public final SectorDatabaseHolder owner;

    public SectorTableObserver3(SectorDatabaseHolder load, String tableName, String... tableNames){
            super(tableName, tableNames);
            owner = load;
    }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void onInvalidated(Set<String> tables) {
        owner.b();
    }
}
