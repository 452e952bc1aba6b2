package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Forwards every change notification to the loader's invalidate(), whatever tables the set names.
 */
public class BoundTableObserver extends InvalidationTracker.Observer {
    public final ThermostatSettingLoader database;

    public BoundTableObserver(ThermostatSettingLoader loader, String str, String... strArr) {
        super(str, strArr);
        this.database = loader;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        this.database.invalidate();
    }
}
