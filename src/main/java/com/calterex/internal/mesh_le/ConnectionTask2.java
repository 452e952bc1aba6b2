package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGattService;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Drives one GATT connection through connecting and service discovery. For a proxy with
 * auto-connect on, it also sets up notifications.
 */
public class ConnectionTask2 extends ListenerHolder {
	public enum ConnectionState {
		CONNECTING,
		DISCOVERING,
		ENABLING_NOTIFICATIONS,
	}
	public ConnectionState state = ConnectionState.CONNECTING;
	public GattConnection gattConnection;
	public DiscoverySession pendingSession = null;
	public DeviceAddress deviceAddress;
		
	public ConnectionTask2(LeManager mgr, DeviceAddress deviceAddress) {
		// Every step dereferences listener.get() without a check, so the LeManager must outlive
		// this task.
		listener = new WeakReference<>(mgr);
		this.deviceAddress = deviceAddress;
	}
	
	public void disconnectGatt() {
		listener.get().getController().disconnect(gattConnection);
	}
	
	@Override
	public void process() {
		// A null connection is treated as a disconnect.
		gattConnection = listener.get().getController().connect(deviceAddress);
		
		if (gattConnection == null) {
			notifyDisconnected();
		}
	}
	
	@Override
	public void notifyConnected() {
		// The session is registered before the listeners are told.
		listener.get().addConnectedDevice(pendingSession);
		
		super.notifyConnected();
	}
	
	@Override
	public void notifyDisconnected() {
		listener.get().postDisconnectCheck();
	}
	
	@Override
	public boolean handleBundle(Bundle bundle) {
		// Only bundles whose device address matches this connection are acted on. process must
		// have set gattConnection before any bundle arrives.
		if (bundle.containsKey("_ Disconnecting") &&
			gattConnection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
			// Disconnected.
			notifyDisconnected();
		} else if (bundle.getBoolean("_Success")) {
			if (state == ConnectionState.CONNECTING &&
				gattConnection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
				// Connected to the GATT server. Move on to the discovery step.
				
				state = ConnectionState.DISCOVERING;
				// From here, the next success bundle for this address counts as discovery
				// finished.
				listener.get().getController().close(gattConnection);
			} else if (state == ConnectionState.DISCOVERING &&
				gattConnection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
				// Finished discovering the GATT services. Add services to pendingSession.
				pendingSession = new DiscoverySession();
				pendingSession.gattConnection = gattConnection;
				pendingSession.controlPointsFound = bundle.getBoolean("_Control points");
				
				// Check whether this is a proxy.
				BluetoothGattService is2ProxyService = pendingSession.gattConnection.getService(LeBearer.proxyService.getUuid());
				// A device counts as a proxy when it exposes LeBearer.proxyService.
				if (listener.get().isAutoConnect() &&
					is2ProxyService != null) {
					// This is probably a proxy, and autoConnect is on - enable notifications...
				
					// Note that notifyConnected() will be called after the descriptors are written.
					
					state = ConnectionState.ENABLING_NOTIFICATIONS;
					listener.get().getController().enableNotify(pendingSession, 0);
					// Returns false while the descriptor writes are still pending.
					return false;
				} else {
					// Either this is not a proxy, or autoConnect is off - call notifyConnected.
					notifyConnected();
					
					return true;
				}
			} else if (state == ConnectionState.ENABLING_NOTIFICATIONS &&
				gattConnection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
				// Finished writing all the characteristic descriptors - call notifyConnected.
				
				notifyConnected();
				
				return true;
			}
		} else {
			// A failure while CONNECTING is treated as a disconnect.
			if (state == ConnectionState.CONNECTING) {
				notifyDisconnected();
				return true;
			} else if (state == ConnectionState.DISCOVERING) {
				// A failure while ENABLING_NOTIFICATIONS falls through and returns false.
				listener.get().getController().disconnect(gattConnection);
			}
		}
		
		return false;
	}
}
