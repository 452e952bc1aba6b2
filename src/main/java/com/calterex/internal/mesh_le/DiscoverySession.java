package com.calterex.internal.mesh_le;

import java.util.UUID;

public class DiscoverySession {
	public GattConnection gattConnection; // The gatt server whose characteristics we are going to find.
	public boolean controlPointsFound; // Flag indicating whether we already found control point characteristics.
	/**
	 * Room for two service UUIDs; both entries start out null.
	 */
	public UUID[] serviceUuids = new UUID[2];
}
