package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class ListQueryTableObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData owner;
    
    public ListQueryTableObserver(final ComputableLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Any notice for a watched table calls owner.invalidate(). The tables argument is not read.
     */
    @Override
    public void onInvalidated(final Set<String> tables) {
        this.owner.invalidate();
    }
}
