package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Passes every change report, whatever tables it names, to invalidate() on the DeviceLiveData2 held in
 * database.
 */
public class TableChangeObserver extends InvalidationTracker.Observer {
    public final DeviceLiveData2 database;

    public TableChangeObserver(DeviceLiveData2 database1, String firstTable, String... rest) {
        super(firstTable, rest);
        database = database1;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        database.invalidate();
    }
}
