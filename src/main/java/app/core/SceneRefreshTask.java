package app.core;

/**
 * Runnable that hands its owner to DeviceManager.pollMesh on every run.
 */
public class SceneRefreshTask implements Runnable
{
	public final DeviceManager owner;

	public SceneRefreshTask(DeviceManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DeviceManager.pollMesh(owner);
	}
}
