/*
 * Forwards Room invalidation events for the tables named at construction to a ComputableLiveData,
 * making it recompute its query.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class ActionTableObserver extends InvalidationTracker.Observer {
	public final ComputableLiveData delegate;

	public ActionTableObserver(ComputableLiveData delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	/**
	 * The changed table set is ignored, so a change to any watched table triggers a full
	 * recompute.
	 */
	@Override public void onInvalidated(Set<String> tables) {
		delegate.invalidate();
	}
}
