/*
 * Room table observer for the tables given at construction: any change to them calls invalidate()
 * on the held ComputableLiveData, so it recomputes, whichever tables changed.
 */
package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class InvalidationObserverOne extends InvalidationTracker.Observer {

    public final ComputableLiveData handler;

    public InvalidationObserverOne(ComputableLiveData handler, String firstTable, String... rest) {
        super(firstTable, rest);
        this.handler = handler;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        handler.invalidate();
    }
}
