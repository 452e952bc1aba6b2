package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Forwards any change to the watched tables to owner.b(). The set of changed tables is ignored.
 */
public class RefreshInvalidationObserver extends InvalidationTracker.Observer {
    public final RefreshOwner owner;

    public RefreshInvalidationObserver(RefreshOwner owner, String firstTable, String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        owner.b();
    }
}
