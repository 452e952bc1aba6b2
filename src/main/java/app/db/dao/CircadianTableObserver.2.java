package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class CircadianTableObserver extends InvalidationTracker.Observer
{
    public final CircadianLiveData owner;
    
    public CircadianTableObserver(final CircadianLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Any notice for a watched table calls owner.b(). The tables argument is ignored.
     */
    @Override
    public void onInvalidated(final Set<String> tables) {
        this.owner.b();
    }
}
