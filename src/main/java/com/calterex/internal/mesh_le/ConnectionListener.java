/*
 * Holds one scan result in final fields: the device, its advertising record, its signal strength
 * and the time it was seen. Getters are given only for the device and the signal strength.
 */
package com.calterex.internal.mesh_le;

/**
 * A scan result of a bridge advertising the mesh service, held until the scan timeout picks the
 * one to connect to.
 */
public class ConnectionListener {
	public final DeviceAddress deviceAddress;
	/**
	 * The array is kept exactly as passed, not copied.
	 */
	public final byte[] scanRecord;
	public final int rssi;
	public final long timestamp;

	public ConnectionListener(DeviceAddress deviceAddress, byte[] scanRecord, int rssi, long timestamp) {
		this.deviceAddress = deviceAddress;
		this.scanRecord = scanRecord;
		this.rssi = rssi;
		this.timestamp = timestamp;
	}

	public DeviceAddress getDeviceAddress() {
		return deviceAddress;
	}

	public int getRssi() {
		return rssi;
	}
}
