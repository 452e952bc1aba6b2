/*
 * Interface turning a raw sensor byte array, plus a byte offset, into a list of SensorValue
 * objects.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.SensorValue;

import java.util.List;

public interface SensorValueParser
{
	List<SensorValue> parseSensorValues(final byte[] sensorValue, final int byteOffsetDestination);
}
