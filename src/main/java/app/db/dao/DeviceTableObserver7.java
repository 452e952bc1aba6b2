package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class DeviceTableObserver7 extends InvalidationTracker.Observer {

	public final NorreLinSettingLiveData owner;

	public DeviceTableObserver7(final NorreLinSettingLiveData owner,
	                        final String firstTable,
	                        final String ... tableNames) {
		super(firstTable, tableNames);
		this.owner = owner;
	}

	/**
	 * Every notification calls owner.invalidate() alike; the set of changed tables is never inspected.
	 */
	@Override
	public void onInvalidated(Set<String> tables) {
		this.owner.invalidate();
	}
}
