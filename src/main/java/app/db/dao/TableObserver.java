/*
 * Adapts Room's invalidation callback to a ComputableLiveData. When any watched table changes, the
 * listener is invalidated, which makes it run compute() again.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class TableObserver
extends InvalidationTracker.Observer {
    public final ComputableLiveData listener;

    public TableObserver(ComputableLiveData liveQuery, String tableName, String ... otherTableNames) {
        super(tableName, otherTableNames);
        this.listener = liveQuery;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        this.listener.invalidate();
    }
}
