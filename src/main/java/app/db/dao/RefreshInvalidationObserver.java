package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Forwards any change to the watched tables to owner.invalidate(). The set of changed tables is ignored.
 */
public class RefreshInvalidationObserver extends InvalidationTracker.Observer {
    public final ComputableLiveData owner;

    public RefreshInvalidationObserver(ComputableLiveData owner, String firstTable, String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
