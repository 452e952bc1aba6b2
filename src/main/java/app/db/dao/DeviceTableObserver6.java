/*
 * Forwards Room invalidation events for the tables named at construction to a ComputableLiveData,
 * which then recomputes its query.
 */
package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class DeviceTableObserver6 extends InvalidationTracker.Observer {
	public final ComputableLiveData delegate;

	public DeviceTableObserver6(ComputableLiveData delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	/**
	 * The set of changed tables is ignored. Any watched change causes a full recompute.
	 */
	@Override public void onInvalidated(Set<String> tables) {
		delegate.invalidate();
	}
}
