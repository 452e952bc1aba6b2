package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Calls invalidate() on the held object whenever a watched table changes; which tables changed is ignored.
 */
public class PhotoTableObserver extends InvalidationTracker.Observer {
    public final ComputableLiveData database;

    public PhotoTableObserver(ComputableLiveData database, String table, String... tables) {
        super(table, tables);
        this.database = database;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        database.invalidate();
    }
}
