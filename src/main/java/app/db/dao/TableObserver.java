package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class TableObserver
extends InvalidationTracker.Observer {
    public final EntityDaoImpl.LiveQuery listener;

    public TableObserver(EntityDaoImpl.LiveQuery liveQuery, String tableName, String ... otherTableNames) {
        super(tableName, otherTableNames);
        this.listener = liveQuery;
    }

    /**
     * Ignores which tables changed; any change to a watched table notifies the listener.
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.listener.b();
    }
}
