package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ActionTableObserver extends InvalidationTracker.Observer {
	public final ActionDaoImpl.ActionLiveData delegate;

	public ActionTableObserver(ActionDaoImpl.ActionLiveData delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	/**
	 * Every notification goes to the delegate, whatever tables are in the set.
	 */
	@Override public void a(Set<String> tables) {
		delegate.b();
	}
}
