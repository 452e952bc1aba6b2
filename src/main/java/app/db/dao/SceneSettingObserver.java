package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Forwards every change notification to its owner's invalidate(), whatever tables the set names.
 */
public class SceneSettingObserver extends InvalidationTracker.Observer {
	public final SceneSettingLiveData2 database;

	public SceneSettingObserver(SceneSettingLiveData2 sceneSettingLiveData2, String str, String... strArr) {
		super(str, strArr);
		this.database = sceneSettingLiveData2;
	}

	@Override
	public void onInvalidated(Set<String> set) {
		this.database.invalidate();
	}
}
