/*
 * Observer that calls invalidate on its ComputableLiveData whenever Room's invalidation tracker
 * reports a change to any table it was created with.
 */
package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class TableObserver2 extends InvalidationTracker.Observer {

    public final ComputableLiveData refresher;

    public TableObserver2(ComputableLiveData refresher, String table, String... tables) {
        super(table, tables);
        this.refresher = refresher;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        refresher.invalidate();
    }
}
