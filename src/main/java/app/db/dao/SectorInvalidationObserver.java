/*
 * Room invalidation-tracker observer bound to one ComputableLiveData, which it invalidates
 * whenever any table passed to the constructor changes.
 */
package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Refreshes its owner when one of the observed tables is invalidated.
 */
public class SectorInvalidationObserver extends InvalidationTracker.Observer {

    public final ComputableLiveData owner;

    public SectorInvalidationObserver(ComputableLiveData owner, final String firstTable, final String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        // Which tables changed is not examined; any notification triggers a refresh.
        owner.invalidate();
    }

}
