/*
 * Passes table invalidations from Room on to a ComputableLiveData. Each onInvalidated call
 * invalidates the stored instance, whichever of the watched tables changed.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class SceneTableObserver extends InvalidationTracker.Observer {

    public final ComputableLiveData refresher;

    public SceneTableObserver(ComputableLiveData socketDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = socketDaoImpl;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        refresher.invalidate();
    }
}
