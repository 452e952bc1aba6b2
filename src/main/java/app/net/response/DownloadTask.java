/*
 * Background job that applies a downloaded site configuration as a full sync. It clears the
 * needs-download flag only if that sync succeeds, and it always reports the response and any
 * caught exception to the original callback.
 */
package app.net.response;

import app.model.response.SiteConfigResponse;

import android.util.Log;

import app.control.AppPreferences;

public class DownloadTask implements Runnable {

	public final DownloadCallback owner;
	public final SiteConfigResponse entry;

	public DownloadTask(final DownloadCallback owner, final SiteConfigResponse item) {
		this.owner = owner;
		this.entry = item;
	}

	@Override public void run() {
		Exception exception = null;
		try {
			SyncDataHandler.handleFullSync(this.entry);
			AppPreferences.instance.setNeedsDownload(false);
		} catch(final Exception cause) {
			exception = cause;
			Log.e("NetworkManager", "download error", cause);
		}
		// Reached on both the success and the failure path, so the callback is notified exactly
		// once.
		this.owner.manager.deliverResult(this.owner.callback, this.entry, exception);
	}

}
