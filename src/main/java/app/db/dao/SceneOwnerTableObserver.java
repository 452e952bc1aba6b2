package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class SceneOwnerTableObserver extends InvalidationTracker.Observer {
	public final SceneObserverOwner owner;

	public SceneOwnerTableObserver(final SceneObserverOwner owner, final String tableName, final String ... otherTables) {
		super(tableName, otherTables);
		this.owner = owner;
	}
	/**
	 * Any change to the watched tables calls owner.b(); the changed-table set is ignored.
	 */
	@Override
	public void onInvalidated(Set<String> tables) {
		this.owner.b();
	}
}
