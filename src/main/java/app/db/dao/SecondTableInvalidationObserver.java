package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class SecondTableInvalidationObserver extends InvalidationTracker.Observer
{
    public final SectorLiveData owner;
    
    public SecondTableInvalidationObserver(final SectorLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Every notice is forwarded to owner.invalidate(). Which tables changed is never looked at.
     */
    @Override
    public void onInvalidated(final Set<String> tables) {
        this.owner.invalidate();
    }
}
