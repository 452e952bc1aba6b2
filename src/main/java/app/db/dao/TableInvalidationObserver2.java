package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Refreshes its owner when one of the observed tables is invalidated.
 */
public class TableInvalidationObserver2 extends InvalidationTracker.Observer {

    public final ComputableLiveData dao;

    /**
     * At least one table name is required. Invalidating any listed table refreshes the owner.
     */
    public TableInvalidationObserver2(ComputableLiveData dao, final String firstTable, final String... rest) {
        super(firstTable, rest);
        this.dao = dao;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        dao.invalidate();
    }

}
