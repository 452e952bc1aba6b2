package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ByteUtils {

	public static List<Integer> toIntList(byte[] data)
	{
		List<Integer> list = new ArrayList<Integer>();
		for(byte b : data)
			list.add((int)(0xFF&b));
		return list;
	}
	
	public static byte[] toByteArray(List<Integer> list)
	{
		byte[] array = new byte[list.size()];
		for(int i = 0; i < list.size(); ++i)
			array[i] = (byte)(0xFF&list.get(i));
		return array;
	}
	
    public static int readInt(final byte[] data, final int index, final int length, final boolean isLittleEndian) 
    {
    	if (length < 0 | length > 4)
    		throw new IndexOutOfBoundsException("Length must be between 0 and 4");
		
		int value = 0;
		int shiftAmount = (length - 1) * 8;
		
		if (isLittleEndian) 
		{
			for (int i = index + length - 1; i >= index; --i) 
			{
				value |= (data[i] & 0xFF) << shiftAmount;
				shiftAmount -= 8;
			}
		} 
		else 
		{
			for (int i = index; i < index + length; ++i) 
			{
				value |= (data[i] & 0xFF) << shiftAmount;
				shiftAmount -= 8;
			}
		}
		
		return value;
	}

	public static long readLong(final byte[] data, final int index, final int length, final boolean isLittleEndian) 
	{
		if (length < 0 | length > 8)
			throw new IndexOutOfBoundsException("Length must be between 0 and 8");
		
		long value = 0;
		int shiftAmount = (length - 1) * 8;
		
		if (isLittleEndian) 
		{
			for (int i = index + length - 1; i >= index; --i) 
			{
				value |= (long) (data[i] & 0xFF) << shiftAmount;
				shiftAmount -= 8;
			}
		} 
		else 
		{
			for (int i = index; i < index + length; ++i) 
			{
				value |= (long) (data[i] & 0xFF) << shiftAmount;
				shiftAmount -= 8;
			}
		}

		return value;
	}

	public static byte[] copyBytes(final byte[] data, final int index, final int length, final boolean isLittleEndian) 
	{
		byte[] buffer = new byte[length];
		System.arraycopy(data, index, buffer, 0, length);
		
		if (isLittleEndian) 
			reverse(buffer);
		
		return buffer;
	}

	public static long combineToLong(final int firstInt, final int secondInt) 
	{
		return ((long) firstInt << 32) | ((long) secondInt & 0xFFFFFFFFL); 
	}

	public static void writeLong(final long value, final byte[] buffer, final int index, final int length, final boolean isLittleEndian) 
	{
		if (length < 0 | length > 8)
			throw new IndexOutOfBoundsException("Length must be between 0 and 8");
		
		if (isLittleEndian) 
		{
			long mask = 0xFF;
			int offset = 0;
			
			// least significant byte goes first
			for (int i = 0; i < length; ++i) 
			{
				buffer[i + index] = (byte) ((value & (mask << offset)) >> offset);
				offset += 8;
			}			
		} 
		else 
		{
			int shiftAmount = (length - 1) * 8;
			long mask = 0xFF;
			
			for (int i = 0; i < length; ++i) 
			{
				buffer[i + index] = (byte) ((value & (mask << shiftAmount)) >> shiftAmount);
				shiftAmount -= 8;
			}
		}
	}

	public static void writeInt(final int value, final byte[] buffer, final int index, final int length, final boolean isLittleEndian) 
	{
		if (length < 0 | length > 4)
			throw new IndexOutOfBoundsException("Length must be between 0 and 4");
		
		if (isLittleEndian) 
		{
			int mask = 0xFF;
			int offset = 0;
			
			// least significant byte goes first
			for (int i = 0; i < length; ++i) 
			{
				buffer[i + index] = (byte) ((value & (mask << offset)) >> offset);
				offset += 8;
			}
		}
		else
		{
			int shiftAmount = (length - 1) * 8;
			int mask = 0xFF;

			for (int i = 0; i < length ; ++i) 
			{
				buffer[i + index] = (byte) ((value & (mask << shiftAmount)) >> shiftAmount);
				shiftAmount -= 8;
			}
		}
	}

	public static void copyArray(byte[] source, int sourceIndex, byte[] dest, int destIndex, int length, boolean flip) 
	{
		if (flip) 
		{
			for (int i = sourceIndex + length - 1, j = destIndex; j < destIndex + length; --i, ++j)
				dest[j] = source[i];
		} 
		else 
		{
			System.arraycopy(source, sourceIndex, dest, destIndex, length);
		}
	}

	public static void reverse(byte[] array) 
	{
		if (array == null)
			return;
		
		int i = 0;
		int j = array.length - 1;
		byte tmp;
		
		while (j > i) 
		{
			tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
			--j;
			++i;
		}
	}
	
	public static String toHexString(byte[] bytes) 
	{
		if (bytes == null)
			return "null";
		
		String str = "";
		
		for (byte b : bytes) 
			str = MeshStringUtils.newBuilderWith(str).append(String.format("%02x ", b)).toString();
		
		return str;
	}
}
