/*
 * Adds nothing to NetworkManager; the constructor passes context and url straight through.
 */
package app.gateway;

import android.content.Context;

import no.elletor.core.network.NetworkManager;

public class GatewayNetworkManager extends NetworkManager {

	public GatewayNetworkManager(Context context, String url) {
		super(context, url);
	}
}
