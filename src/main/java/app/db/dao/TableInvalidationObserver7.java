package app.db.dao;

import java.util.Set;

public class TableInvalidationObserver7 extends c.s.d_2.c_2 {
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
    public void a(Set<String> tables) {
        listener.onChanged();
    }
}
