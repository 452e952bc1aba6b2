package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Observer that passes any change to its watched tables on to the owning ComputableLiveData.
 */
public class ConditionTableObserver extends InvalidationTracker.Observer {

    public final ComputableLiveData database;

    public ConditionTableObserver(ComputableLiveData database, String first, String... rest) {
        super(first, rest);
        this.database = database;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        // forward the table change to the owner
        database.invalidate();
    }
}
