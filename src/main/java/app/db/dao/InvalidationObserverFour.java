/*
 * Room table observer for the tables given at construction: any change to any of them calls
 * invalidate() on the held TimerSettingLiveData2, whichever tables changed.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class InvalidationObserverFour extends InvalidationTracker.Observer {

    public final TimerSettingLiveData2 handler;

    public InvalidationObserverFour(TimerSettingLiveData2 handler, String firstTable, String... rest) {
        super(firstTable, rest);
        this.handler = handler;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        handler.invalidate();
    }
}
