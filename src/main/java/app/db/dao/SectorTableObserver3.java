package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Holds a strong reference to its ComputableLiveData owner, which is fixed when the observer is
 * built.
 */
public class SectorTableObserver3 extends InvalidationTracker.Observer {

    public final ComputableLiveData owner;

    public SectorTableObserver3(ComputableLiveData load, String tableName, String... tableNames){
            super(tableName, tableNames);
            owner = load;
    }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
