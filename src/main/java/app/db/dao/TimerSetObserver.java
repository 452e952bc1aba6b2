package app.db.dao;

import java.util.Set;

/**
 * Holds a strong reference to its TimerLiveData2 owner, which is fixed when the observer is built.
 */
public class TimerSetObserver extends c.s.d_2.c_2 {
    public final TimerLiveData2 owner;
    public TimerSetObserver(TimerLiveData2 load, String tableName, String... tableNames){
            super(tableName, tableNames);
            owner = load;
    }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void a(Set<String> tables) {
        owner.b();
    }
}
