/*
 * Thin wrapper around an Android BluetoothGatt that forwards connection teardown, service
 * discovery and lookup, characteristic and descriptor writes, and notification setup straight to
 * it, returning the platform's results.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattConnection {
	public final BluetoothGatt gatt;
	
	public GattConnection(BluetoothGatt gatt) {
		this.gatt = gatt;
	}
	
	/**
	 * close releases the platform client, so the wrapper must not be used afterward; disconnect
	 * only drops the link.
	 */
	public void close() {
		gatt.close();
	}
	
	public void disconnect() {
		gatt.disconnect();
	}
	
	public DeviceAddress getDevice() {
		// Builds a fresh DeviceAddress from the gatt's device on every call.
		return new DeviceAddress(gatt.getDevice());
	}
	
	public boolean discoverServices() {
		return gatt.discoverServices();
	}
	
	public BluetoothGattService getService(UUID uuid) {
		return gatt.getService(uuid);
	}
	
	public boolean writeCharacteristic(BluetoothGattCharacteristic c, GattCallbackAdapter notifier) {
		return gatt.writeCharacteristic(c);
	}
	
	public boolean writeDescriptor(BluetoothGattDescriptor d) {
		return gatt.writeDescriptor(d);
	}
	
	/**
	 * Enables local delivery of notifications only; it writes no descriptor, so the remote device
	 * must be told separately to start notifying.
	 */
	public boolean setNotification(BluetoothGattCharacteristic c, boolean enable) {
		return gatt.setCharacteristicNotification(c, enable);
	}
}
