/*
 * Background job that clears the stored last-download value before asking the manager to request a
 * new download.
 */
package app.net.response;

import app.control.AppPreferences;
import no.elletor.core.network.NetworkManager;

public class LogoutTask implements Runnable {

	public final NetworkManager manager;

	public LogoutTask(final NetworkManager manager) {
		this.manager = manager;
	}

	@Override public void run() {
		AppPreferences.instance.setLastDownload(null);
		this.manager.requestDownload();
	}

}
