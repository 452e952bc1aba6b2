/*
 * Relays Room invalidation notices for the tables named at construction to a PirSettingLoader by
 * invalidating it.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class InvalidationObserver2 extends InvalidationTracker.Observer {
    public final PirSettingLoader database;

    public InvalidationObserver2(PirSettingLoader pirSettingLoader, String str, String... strArr) {
        super(str, strArr);
        this.database = pirSettingLoader;
    }

    @Override // InvalidationTracker.Observer
    public void onInvalidated(Set<String> set) {
        this.database.invalidate();
    }
}
