/*
 * Abstract pairing of a Group, stored as mesh, with a Device. Both fields are final and are set
 * once in the constructor.
 */
package app.core;

import app.db.entity.Device;
import app.db.entity.Group;

public abstract class MeshDeviceRef
{
	public final Group mesh;
	public final Device device;

	public MeshDeviceRef(Group group, Device device)
	{
		mesh = group;
		this.device = device;
	}
}
