/*
 * Watches the tables given at construction and invalidates its GroupDeviceLiveData2 delegate on
 * any change, prompting it to recompute.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ScheduleTableObserver2 extends InvalidationTracker.Observer {
	public final GroupDeviceLiveData2 delegate;

	public ScheduleTableObserver2(GroupDeviceLiveData2 delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	@Override public void onInvalidated(Set<String> tables) {
		delegate.invalidate();
	}
}
