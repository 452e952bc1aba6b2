/*
 * Discovers gateways by browsing DNS-SD for the _sg-gateway._tcp service type while holding a
 * Wi-Fi multicast lock, then resolves the services it finds one at a time. start() acquires the
 * lock and begins discovery; stop() ends discovery and releases the lock. Each found service
 * either starts a resolution or waits in pendingServices. Every GatewayResolveListener then calls
 * resolveNext, which takes the next queued service or clears resolving once the queue is empty.
 * The resolving flag and the queue are read and changed together under the pendingServices lock.
 */
package app.gateway;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.control.BridgeInfo;

/**
 * Scans network to find and resolve gateways.
 */

public class GatewayScanner {

	public interface GatewayListener {

		void onGatewayResolved(BridgeInfo info);
		void onError(String errMsg);
	}


	public GatewayScanner(GatewayListener listener) {

		this.listener = listener;

		context = AppState.appContext;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock("multicastLock");
	}

	public void start() {

		if (scanning) {
			Log.w(TAG, "already scanning gateway, ignore start() call");
			return;
		}

		if (nsdManager == null) {
			nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
		}
		// With reference counting, every acquire needs its own release; stop() releases only while
		// scanning is true, so each acquire in start() pairs with exactly one release.
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();
		scanning = true;

		nsdManager.discoverServices(GATEWAY_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD,
				discoveryListener);
		// Resets queue state left from an earlier scan, so the next found service starts a fresh
		// resolution instead of being queued behind services from that scan.
		resolving = false;
		pendingServices.clear();

	}

	public void stop() {

		if (scanning) {
			scanning = false;
			nsdManager.stopServiceDiscovery(discoveryListener);
			multicastLock.release();
		}
	}

	public NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

		/**
		 * Called as soon as service discovery begins.
		 */
		@Override
		public void onDiscoveryStarted(String regType) {

		}

		@Override
		public void onServiceLost(NsdServiceInfo info) {

		}

		@Override
		public void onDiscoveryStopped(String serviceType) {
			// stop() has already cleared scanning, so start() gets past its guard and begins a new
			// discovery; the flag is reset first so this restart happens once per stop.
			if (restartOnStop) {
				restartOnStop = false;
				start();
			}
		}

		@Override
		public void onServiceFound(final NsdServiceInfo serviceInfo) {
			final String name = serviceInfo.getServiceName();

			synchronized (pendingServices) {
				if (!resolving) {
					resolving = true;

					// resolve one service at a time, after a short delay;
					// services found meanwhile are queued
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							nsdManager.resolveService(serviceInfo, new GatewayResolveListener(GatewayScanner.this));
						}
					}, 50);

				}
				else {
					pendingServices.add(serviceInfo);
				}
			}
		}

		@Override
		public void onStartDiscoveryFailed(String serviceType, int errorCode) {
			Log.w(TAG, "Start discovery failed");

		}

		@Override
		public void onStopDiscoveryFailed(String serviceType, int errorCode) {
			Log.w(TAG, "Stop discovery failed");
		}
	};

	public static void resolveNext(GatewayScanner thiz) {

		synchronized (thiz.pendingServices) {
			if (thiz.pendingServices.size() > 0) {
				NsdServiceInfo info = thiz.pendingServices.remove(0);
				// Queued services are resolved oldest first, and resolving stays true for as long
				// as anything remains in the queue.
				thiz.nsdManager.resolveService(info, new GatewayResolveListener(thiz));
			}
			else {
				thiz.resolving = false;
			}
		}
	}

	static private final String TAG = "GatewayScanner";
	static private final String GATEWAY_SERVICE_TYPE = "_sg-gateway._tcp";

	public Context context;

	public WifiManager.MulticastLock multicastLock;
	public NsdManager nsdManager;

	public boolean scanning = false;

	public List<NsdServiceInfo> pendingServices = new ArrayList<>();
	public boolean resolving = false;

	public GatewayListener listener;
	public boolean restartOnStop = false;
}
