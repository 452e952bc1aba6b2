package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class GroupTableObserver3 extends InvalidationTracker.Observer {

	public final CircadianSettingLiveData owner;

	public GroupTableObserver3(
			final CircadianSettingLiveData owner,
			final String firstTableName,
			final String ... otherTableNames
	) {
		super(firstTableName, otherTableNames);
		this.owner = owner;
	}

	/**
	 * Any change to the watched tables calls owner.invalidate(); the set is ignored.
	 */
	@Override
	public void onInvalidated(Set<String> tables) {
		this.owner.invalidate();
	}
}
