/*
 * Concrete MeshDeviceRef that stores the given group and device through its base constructor.
 */
package app.core;

import app.db.entity.Device;
import app.db.entity.Group;

public class RoutineDeviceRef extends MeshDeviceRef
{
	public RoutineDeviceRef(Group group, Device device)
	{
		super(group, device);
	}
}
