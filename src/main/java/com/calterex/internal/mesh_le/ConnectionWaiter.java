/*
 * Waits on behalf of an LeManager for a GATT event about one connection: process asks the
 * controller to disconnect it, and a bundle carrying that connection's device address triggers
 * notifyConnected.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ConnectionWaiter extends ListenerHolder {
	public WeakReference<GattConnection> gattConnectionRef;
	
	public ConnectionWaiter(LeManager mgr, GattConnection connection) {
		listener = new WeakReference<>(mgr);
		gattConnectionRef = new WeakReference<GattConnection>(connection);
	}
	
	@Override
	public boolean handleBundle(Bundle bundle) {
		// Bundles for other addresses are left unhandled by returning false.
		if (gattConnectionRef.get().getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
			notifyConnected();
			return true;
		}
		
		return false;
	}
	
	@Override
	public void process() {
		listener.get().getController().disconnect(gattConnectionRef.get());
	}
}
