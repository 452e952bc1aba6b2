/*
 * Room table observer for the tables given at construction: any change to any of them calls
 * invalidate() on the held SceneLiveData2, whichever tables changed.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class InvalidationObserverTwo extends InvalidationTracker.Observer {

    public final SceneLiveData2 handler;

    public InvalidationObserverTwo(SceneLiveData2 handler, String firstTable, String... rest) {
        super(firstTable, rest);
        this.handler = handler;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        handler.invalidate();
    }
}
