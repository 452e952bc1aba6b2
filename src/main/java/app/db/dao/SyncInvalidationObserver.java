package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class SyncInvalidationObserver extends InvalidationTracker.Observer
{
    public final SyncOwner owner;
    /**
     * On any change to the listed tables, calls owner.b() without looking at which table changed.
     */
    public SyncInvalidationObserver(SyncOwner owner, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.owner = owner;
    }
    @Override public void a(Set<String> tables)
    {
        owner.b();
    }
}
