package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Forwards every change notification to the tracker's invalidate(), whatever tables the set names.
 */
public class ThirdTableObserver extends InvalidationTracker.Observer {
    public final ComputableLiveData database;

    public ThirdTableObserver(ComputableLiveData thermostatTracker, String str, String... strArr) {
        super(str, strArr);
        this.database = thermostatTracker;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        this.database.invalidate();
    }
}
