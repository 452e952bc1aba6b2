package com.calterex.csrmesh2;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh_le.BeaconAckCommands;

/**
 * Requests and sets device statistics. Only supported over Bluetooth.
 */
public class DiagnosticModelApi {

	/**
	 * The device id is checked before the bearer, so an invalid id fails whatever bearer is
	 * active.
	 */
	public static final int MODEL_NUMBER = 0x0000;
	
	
	/**
	 * @param request_stats_type The stats type to retrieve
	 */
	public static int getStats(int deviceId, int request_stats_type) {
		MeshMessageHelper.checkDeviceId(deviceId);
		
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
		case CLOUD:
			// Over CLOUD this always throws. Only BLUETOOTH reaches the device.
			throw new IllegalArgumentException("Diagnostic model not supported for REST.");
		case BLUETOOTH:
			// Returns whatever requestBeaconAck returns for matching the reply.
			return BeaconAckCommands.requestBeaconAck(deviceId, request_stats_type);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Sets the statistics of a device.  This API only works in Bluetooth mode.
	 * @param stats_type The stats type value to set 
	 * @param stats_byte1 Stats value (first byte)
	 * @param stats_byte2 Stats value (second byte)
	 * @param stats_byte3 Stats value (third byte)
	 */
	public static void setStats(int deviceId, int stats_type, byte stats_byte1,
			byte stats_byte2, byte stats_byte3) {
		// Returns nothing, so the caller gets no id to match a reply against.
		MeshMessageHelper.checkDeviceId(deviceId);
		
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
		case CLOUD:
			// Like getStats, this is rejected over CLOUD before anything is sent.
			throw new IllegalArgumentException("Diagnostic model not supported for REST.");
		case BLUETOOTH:
			BeaconAckCommands.sendBeaconAck(deviceId, stats_type, stats_byte1, stats_byte2, stats_byte3);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		
	}

}
