/*
 * Calls invalidate() on its GroupLiveData whenever Room reports a change to any table named at
 * construction, ignoring which tables the set holds.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class SectorTableObserver extends InvalidationTracker.Observer {

    public final GroupLiveData database;

    public SectorTableObserver(GroupLiveData database, String first, String... rest) {
        super(first, rest);
        this.database = database;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        // forward the table change to the owner
        database.invalidate();
    }
}
