package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class ItemQueryTableObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData owner;
    
    public ItemQueryTableObserver(final ComputableLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Any notice for a watched table calls owner.invalidate(). Which tables changed is not checked.
     */
    @Override
    public void onInvalidated(final Set<String> tables) {
        this.owner.invalidate();
    }
}
