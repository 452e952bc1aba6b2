/*
 * DeviceModel subclass with a protected no-argument constructor that passes null upward.
 */
package app.core;

public class EmptyCommand extends DeviceModel
{
	protected EmptyCommand()
	{
		super(null);
	}
}
