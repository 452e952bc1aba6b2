package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class TableInvalidationObserver7 extends InvalidationTracker.Observer {
    public final TableChangeListener listener;

    public TableInvalidationObserver7(TableChangeListener listener, String table, String... more) {
        super(table, more);
        this.listener = listener;
    }

    /**
     * The set of changed tables is ignored; any notification for the watched tables calls
     * onChanged.
     */
    @Override
    public void onInvalidated(Set<String> tables) {
        listener.onChanged();
    }
}
