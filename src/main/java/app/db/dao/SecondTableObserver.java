package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Forwards every change notification to the loader's invalidate(), whatever tables the set names.
 */
public class SecondTableObserver extends InvalidationTracker.Observer {
    public final CircadianLoader database;

    public SecondTableObserver(CircadianLoader circadianLoader, String str, String... strArr) {
        super(str, strArr);
        this.database = circadianLoader;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        this.database.invalidate();
    }
}
