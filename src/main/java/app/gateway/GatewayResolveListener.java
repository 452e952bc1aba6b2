/*
 * Resolves one discovered gateway service for a GatewayScanner. On success it asks the app-wide
 * gateway NetworkManager for the gateway's info at the resolved IP address, and forwards either
 * the info or the error message to the scanner's listener. Both the success and failure paths call
 * GatewayScanner.resolveNext, so the scanner's queue keeps draining after a failed resolution.
 */
package app.gateway;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.core.AppState;
import app.control.BridgeInfo;

import no.elletor.core.network.NetworkManager;

public class GatewayResolveListener implements NsdManager.ResolveListener {


	public GatewayResolveListener(GatewayScanner scanner) {

		this.scanner = scanner;
	}

	@Override
	public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
		final String name = serviceInfo.getServiceName();

		scanner.nsdManager = (NsdManager) scanner.context.getSystemService(Context.NSD_SERVICE);
		GatewayScanner.resolveNext(scanner);
	}

	@Override
	public void onServiceResolved(NsdServiceInfo serviceInfo) {
		String addr = serviceInfo.getHost().getHostAddress();
		String host = serviceInfo.getHost().getHostName();

		NetworkManager.GatewayInfoCallback callback = new NetworkManager.GatewayInfoCallback() {
			@Override
			public void onGatewayInfo(BridgeInfo info) {
				scanner.listener.onGatewayResolved(info);
			}

			@Override
			public void onError(Exception exception) {
				scanner.listener.onError(exception.getMessage());
			}
		};

		NetworkManager gwnet = AppState.gatewayNetworkManager;

		// resolveNext is called as soon as fetchGatewayInfo returns, not from the callback, so the
		// next service is resolved regardless of this fetch's result.
		gwnet.fetchGatewayInfo(addr, callback, null);

		GatewayScanner.resolveNext(scanner);
	}

	public final GatewayScanner scanner;
}
