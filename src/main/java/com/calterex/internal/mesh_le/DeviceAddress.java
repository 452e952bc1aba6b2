/*
 * Holds a bridge's BluetoothDevice and starts GATT connections to it, wrapping the platform's
 * BluetoothGatt in a GattConnection.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Wraps the BluetoothDevice of a bridge, so the bearer code passes one type around for scan
 * results and connections.
 */
public class DeviceAddress {
	public final BluetoothDevice device;

	public DeviceAddress(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getAddress() {
		return device.getAddress();
	}

	/**
	 * Returns null when the platform does not start the connection.
	 */
	public GattConnection connectGatt(Context context, boolean autoConnect, GattCallbackAdapter callback) {
		// The callback is handed to the platform as the GATT callback, so connection events reach
		// the GattCallbackAdapter. autoConnect is passed through unchanged.
		BluetoothGatt gatt = device.connectGatt(context, autoConnect, callback);
		return gatt == null ? null : new GattConnection(gatt);
	}
}
