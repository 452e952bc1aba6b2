/*
 * Ties Room's invalidation tracker to a ComputableLiveData, so a change to any listed table
 * invalidates it and makes it recompute. The set of changed tables is ignored, and the constructor
 * requires at least one table name.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Database table observer to notify the callback when data changes on the observed tables.
 */
public class TableInvalidationObserver extends InvalidationTracker.Observer {

    public final ComputableLiveData callback;

    public TableInvalidationObserver(ComputableLiveData callback, String firstTable, String... rest) {
        super(firstTable, rest);
        this.callback = callback;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        callback.invalidate();
    }

}
