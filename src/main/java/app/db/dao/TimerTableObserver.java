package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class TimerTableObserver extends InvalidationTracker.Observer {
	public final SceneSettingDaoImpl.SettingsLiveData delegate;

	public TimerTableObserver(SceneSettingDaoImpl.SettingsLiveData delegate, String firstTable, String... rest) {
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
