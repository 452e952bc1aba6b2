package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Calls invalidate() on the held object whenever a watched table changes, whichever tables changed.
 */
public class GroupTableObserver2 extends InvalidationTracker.Observer {
    public final TimerLiveData database;

    public GroupTableObserver2(TimerLiveData database, String table, String... tables) {
        super(table, tables);
        this.database = database;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        database.invalidate();
    }
}
