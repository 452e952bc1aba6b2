/*
 * Room invalidation observer for one or more named tables that passes each change notification to
 * its owner by calling invalidate(), ignoring which tables changed.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class TableChangeObserver2 extends InvalidationTracker.Observer {
    public final TriggerQueryLiveData owner;

    public TableChangeObserver2(TriggerQueryLiveData owner, String firstTable, String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        owner.invalidate();
    }
}
