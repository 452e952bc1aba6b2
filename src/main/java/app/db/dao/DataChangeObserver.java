/*
 * Connects Room's invalidation tracker to a ComputableLiveData: when any of the tables it was
 * built with changes, it invalidates that LiveData so it recomputes.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class DataChangeObserver extends InvalidationTracker.Observer {

    public final ComputableLiveData callback;

    public DataChangeObserver(ComputableLiveData callback, String table, String... tables) {
        super(table, tables);
        this.callback = callback;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        callback.invalidate();
    }
}
