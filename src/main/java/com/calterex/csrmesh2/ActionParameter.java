/*
 * Holds one raw action parameter as a byte array and decodes it on demand: as a single int or
 * long, as an array of fixed-size elements, or as a sensor value. The sensor flag decides which
 * getters work. Numeric getters refuse sensor data and getSensorValue refuses everything else, so
 * callers must match the getter to how the parameter was built.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteUtils;

public class ActionParameter
{
	/**
	 * This field is public and mutable, and every getter reads it at call time.
	 */
	public byte[] data;
	
	public boolean sensor;

	/**
	 * Width in bytes of each element. elementCount elements of this width are packed back to back
	 * from offset 0.
	 */
	public int elementSize;
	
	public int elementCount;

	
	public ActionParameter(byte[] data, int elementSize, int elementCount)
	{
		this.data = data;
		this.sensor = false;
		this.elementSize = elementSize;
		this.elementCount = elementCount;	
	}
	
	
	/**
	 * Treats the whole array as a single element, so elementSize is data.length; a null array
	 * throws here.
	 */
	public ActionParameter(byte[] data, boolean sensor)
	{
		this.data = data;
		this.sensor = sensor;
		this.elementSize = data.length;
		this.elementCount = 1;
	}

	
	/**
	 * Returns a copy, so changes to the result do not reach data.
	 */
	public byte[] getByteArrayValue()
	{
		return data.clone();
	}
	
	
	public int getIntValue()
	{
		if(sensor)
			throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
		
		// The whole array is read as one value, so up to 4 bytes fit an int; getLongValue allows
		// up to 8.
		if(data.length > 4)
			throw new IllegalArgumentException("Value is too large for int.");
		
		return (int)ByteUtils.readInt(data, 0, data.length, true);
	}
	
	
	public int[] getIntArray()
	{
		if(sensor)
			throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
		
		if(elementSize > 4)
			throw new IllegalArgumentException("Values are too large for int.");
		
		// Element i starts at i * elementSize; for example, a size of 2 and a count of 3 read
		// offsets 0, 2 and 4.
		int[] v = new int[elementCount];
		int start = 0;
		for(int i = 0; i < elementCount; i++)
		{
			v[i] = (int)ByteUtils.readInt(data, start, elementSize, true);
			start += elementSize;
		}
		return v;
	}
	
	
	public long getLongValue()
	{
		if(sensor)
			throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
		
		if(data.length > 8)
			throw new IllegalArgumentException("Value is too large for long.");
		
		return ByteUtils.readLong(data, 0, data.length, true);
	}
	
	
	public long[] getLongArray()
	{
		if(sensor)
			throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
		
		if(elementSize > 8)
			throw new IllegalArgumentException("Values are too large for long.");
		
		long[] v = new long[elementCount];
		int start = 0;
		for(int i = 0; i < elementCount; i++)
		{
			v[i] = ByteUtils.readLong(data, start, elementSize, true);
			start += elementSize;
		}
		return v;
	}
	
	
	public SensorValue getSensorValue()
	{
		if (!sensor)
			throw new IllegalArgumentException("Not a sensor value.");
		// Needs at least 4 bytes, and the first 2 bytes select the SensorType by its ordinal.
		if(3 > data.length - 1)
			throw new IllegalArgumentException("Sensor parameter value data has illegal length.");
		SensorValue.SensorType sensorType = SensorValue.SensorType.values()[(int)(ByteUtils.readInt(data, 0, 2, true))];
		
		SensorValue value = new SensorValue(sensorType);

		// Copies bytes from offset 0 up to the encoded size that the SensorValue reports for its
		// type.
		byte[] sensorData = ByteUtils.copyBytes(data, 0, value.getEncodedValueSize(), false);
		value.setEncodedValue(sensorData);

		return value;
	}
}
