/*
 * Forwards Room invalidations of the watched tables to a single GroupDeviceLiveData through its
 * invalidate method.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class SchedulerTableObserver extends InvalidationTracker.Observer {
	public final GroupDeviceLiveData owner;

	/**
	 * At least one table name is required; any further names are optional varargs handed straight
	 * to the tracker observer.
	 */
	public SchedulerTableObserver(final GroupDeviceLiveData owner, final String tableName, final String ... otherTables) {
		super(tableName, otherTables);
		this.owner = owner;
	}
	/**
	 * Any watched-table change calls owner.invalidate(); the changed-table set is ignored.
	 */
	@Override
	public void onInvalidated(Set<String> tables) {
		this.owner.invalidate();
	}
}
