/*
 * Forwards Room's change notice for the tables named at construction to the given
 * ComputableLiveData, whose invalidate() makes it compute its value again.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class TableInvalidationObserver7 extends InvalidationTracker.Observer {
    public final ComputableLiveData listener;

    public TableInvalidationObserver7(ComputableLiveData listener, String table, String... more) {
        super(table, more);
        this.listener = listener;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        listener.invalidate();
    }
}
