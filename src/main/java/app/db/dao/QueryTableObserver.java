package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class QueryTableObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData owner;
    
    public QueryTableObserver(final ComputableLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Every notice calls owner.invalidate(). The set of changed tables is never read.
     */
    @Override
    public void onInvalidated(final Set<String> tables) {
        this.owner.invalidate();
    }
}
