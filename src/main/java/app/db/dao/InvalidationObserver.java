/*
 * Forwards Room table changes to an ActionSceneLiveData: whenever a table named at construction is
 * invalidated, the handler's invalidate() is called and the changed-table set is ignored.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class InvalidationObserver extends InvalidationTracker.Observer {
    public final ActionSceneLiveData handler;

    public InvalidationObserver(ActionSceneLiveData handler, String filter1, String... strings) {
        super(filter1, strings);
        this.handler = handler;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        handler.invalidate();
    }
}
