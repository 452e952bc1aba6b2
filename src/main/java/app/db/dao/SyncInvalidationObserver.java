package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class SyncInvalidationObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData owner;
    /**
     * On any change to the listed tables, calls owner.invalidate() without looking at which table changed.
     */
    public SyncInvalidationObserver(ComputableLiveData owner, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.owner = owner;
    }
    @Override public void onInvalidated(Set<String> tables)
    {
        owner.invalidate();
    }
}
