/*
 * Background job that calls markSynced on the group photo DAO; the constructor ignores the
 * callback it receives.
 */
package app.net.response;

import app.core.DataModelManager;
import app.db.entity.SyncableEntity;

public class RefreshTask implements Runnable {

	public RefreshTask(final PhotoSyncCallback owner) {}
	@Override public void run() {
		SyncableEntity.markSynced(DataModelManager.INSTANCE.getGroupPhotoDao());
	}

}
