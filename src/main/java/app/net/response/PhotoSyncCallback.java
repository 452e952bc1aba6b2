/*
 * GroupPhotoCallback given to each group photo upload; its constructor ignores the task passed in.
 */
package app.net.response;

import no.elletor.core.network.NetworkManager;

public class PhotoSyncCallback implements NetworkManager.GroupPhotoCallback {

	public PhotoSyncCallback(final PhotoSyncTask task) {

	}

}
