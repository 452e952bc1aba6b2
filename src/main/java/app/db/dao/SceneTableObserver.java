package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class SceneTableObserver extends InvalidationTracker.Observer {

    public final SceneRefresher refresher;

    public SceneTableObserver(SceneRefresher socketDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = socketDaoImpl;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        // Refreshes on any reported change. The set of changed tables is ignored.
        refresher.refresh();
    }
}
