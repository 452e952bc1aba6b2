/*
 * Second stage of an upload run, entered once the sync payload is accepted. It clears local sync
 * data and the needs-upload flag. Then it starts an upload for each pending group photo, and
 * finally reports the server's status response to the original callback. Only the last exception
 * caught in either step reaches the callback.
 */
package app.net.response;

import app.model.response.StatusResponse;

import android.net.Uri;

import java.util.Iterator;

import app.core.DataModelManager;
import app.control.AppPreferences;
import app.db.entity.SyncableEntity;
import app.automation.dto.GroupUuidRecord;

public class PhotoSyncTask implements Runnable {

	public final UploadTask owner;
	public final StatusResponse result;

	public PhotoSyncTask(final UploadTask owner, final StatusResponse result) {
		this.owner = owner;
		this.result = result;
	}

	@Override public void run() {

		Exception exception = null;
		try {
			SyncDataHandler.clearAll();
			// The flag stays set if clearAll throws, because this line is then skipped.
			AppPreferences.instance.setNeedsUpload(false);
		} catch(final Exception cause) {
			exception = cause;
		}

		final Iterator<SyncableEntity> entities = SyncableEntity.collectPending(DataModelManager.INSTANCE.getGroupPhotoDao()).iterator();
		while(entities.hasNext()) {
			try {
				// Pending entries are treated as GroupUuidRecord. Any other type fails the cast;
				// that exception is recorded and the loop moves on to the next entry.
				final GroupUuidRecord item = (GroupUuidRecord) entities.next();
				final Uri uri = Uri.parse(item.photoUri);
				this.owner.manager.uploadGroupPhoto(item.groupUuid, item.photoCreatedAt, uri, new PhotoSyncCallback(this));
			} catch(final Exception cause) {
				exception = cause;
			}
		}

		this.owner.manager.deliverResult(this.owner.callback, this.result, exception);
	}

}
