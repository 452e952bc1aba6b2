/*
 * Watches the tables given at construction and, on any change, routes the changed set through
 * a(tables), which calls b() on its SceneDaoImpl.SceneLiveData delegate.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class SceneSettingTableObserver extends InvalidationTracker.Observer {
	public final SceneDaoImpl.SceneLiveData delegate;

	public SceneSettingTableObserver(SceneDaoImpl.SceneLiveData delegate, String firstTable, String... rest) {
		super(firstTable, rest);
		this.delegate = delegate;
	}

	@Override public void onInvalidated(Set<String> tables) {
		a(tables);
	}

	public void a(Set<String> tables) {
		delegate.b();
	}
}
