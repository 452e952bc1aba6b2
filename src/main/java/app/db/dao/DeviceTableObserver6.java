package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class DeviceTableObserver6 extends InvalidationTracker.Observer {
	public final DeviceDaoImpl.DeviceLiveData delegate;

	public DeviceTableObserver6(DeviceDaoImpl.DeviceLiveData delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	/**
	 * Forwards each notification to the delegate regardless of which tables changed.
	 */
	@Override public void a(Set<String> tables) {
		delegate.b();
	}
}
