package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class TableObserver2 extends InvalidationTracker.Observer {

    public final DbRefreshCallback refresher;

    public TableObserver2(DbRefreshCallback refresher, String table, String... tables) {
        super(table, tables);
        this.refresher = refresher;
    }

    /**
     * Ignores which tables changed; any invalidation of the watched tables triggers a full
     * refresh.
     */
    @Override
    public void onInvalidated(Set<String> tables) {
        refresher.refresh();
    }
}
