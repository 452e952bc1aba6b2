package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ReloadInvalidationObserver extends InvalidationTracker.Observer
{
    public final DeviceLiveData4 owner;

    /**
     * Calls owner.invalidate() whenever any of the listed tables changes; which one changed is not used.
     */
    public ReloadInvalidationObserver(DeviceLiveData4 owner, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.owner = owner;
    }
    @Override public void onInvalidated(Set<String> tables)
    {
        owner.invalidate();
    }
}
