package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class SettingTableObserver extends InvalidationTracker.Observer {
	public final SettingObserverOwner owner;

	public SettingTableObserver(final SettingObserverOwner owner, final String tableName, final String ... otherTables) {
		super(tableName, otherTables);
		this.owner = owner;
	}
	/**
	 * Any watched-table change calls owner.b(); the changed-table set is ignored.
	 */
	@Override
	public void onInvalidated(Set<String> tables) {
		this.owner.b();
	}
}
