/*
 * Sends any change in the watched tables to one ThermostatTimerDayGroupLiveData by calling its
 * invalidate method.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class TimerTableObserver2 extends InvalidationTracker.Observer {
	public final ThermostatTimerDayGroupLiveData owner;

	/**
	 * One table name is required and the others are optional; all go unchanged to the superclass.
	 */
	public TimerTableObserver2(final ThermostatTimerDayGroupLiveData owner, final String tableName, final String ... otherTables) {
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
