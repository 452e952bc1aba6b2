/*
 * Passes Room invalidation-tracker notifications for the given tables on to one
 * ComputableLiveData, whose invalidate call makes it recompute.
 */
package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class SceneDaoTableObserver extends InvalidationTracker.Observer {
	/**
	 * The field is final, so each observer serves exactly one live-data instance.
	 */
	public final ComputableLiveData owner;

	public SceneDaoTableObserver(final ComputableLiveData owner, final String tableName, final String ... otherTables) {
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
