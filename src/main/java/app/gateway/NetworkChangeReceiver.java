/*
 * Reacts to connectivity broadcasts by asking the user socket manager to reconnect whenever an
 * active network is connected, and logs an error otherwise.
 */
package app.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "UserSocketIOManager";

	public NetworkChangeReceiver(UserSocketIOManager mgr) {
		manager = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final android.net.NetworkInfo wifi = connMgr
				.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no active network; any connected network
		// type passes this check, not only Wi-Fi.
		if (wifi != null && wifi.isConnected()) {
			manager.reconnect();
		} else {
			Log.e(TAG, "Still not connected?");
		}
	}

	public final UserSocketIOManager manager;
}
