package app.db.dao;

import java.util.Set;

/**
 * Forwards every change notice for its tables to a single callback.
 */
public class DataChangeObserver extends c.s.d_2.c_2 {

    public final DataChangeCallback callback;

    public DataChangeObserver(DataChangeCallback callback, String table, String... tables) {
        super(table, tables);
        this.callback = callback;
    }

    /**
     * The set of changed tables is ignored, so any notice triggers onDataChanged.
     */
    @Override
    public void a(Set<String> set) {
        callback.onDataChanged();
    }
}
