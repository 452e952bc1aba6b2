/*
 * Orders DeviceManager.ScannedDevice objects by rssi, lowest first: -70 against -50 gives -1, and
 * equal rssi values compare as 0.
 */
package app.core;

import java.util.Comparator;

public class CommandPriorityComparator implements Comparator
{
	public CommandPriorityComparator(DeviceManager manager)
	{
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		int rssi = ((DeviceManager.ScannedDevice)lhs).rssi;
		if (rssi == ((DeviceManager.ScannedDevice)rhs).rssi)
			return 0;
		return rssi < ((DeviceManager.ScannedDevice) rhs).rssi ? -1 : 1;
	}
}
