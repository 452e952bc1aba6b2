/*
 * Settles which of two mesh-connected bridges on one DeviceManager stays primary. It acts only
 * when the attempt is MeshConnected and is not already the primary. Under bridgesLock, the bridge
 * with the higher rssi is kept and the other is disconnected.
 */
package app.core;

public class ConnectionSwitchTask implements Runnable
{
	public final DeviceManager.BridgeConnection attempt;

	public ConnectionSwitchTask(DeviceManager.BridgeConnection attempt)
	{
		this.attempt = attempt;
	}

	@Override
	public void run()
	{
		if (attempt.state == DeviceManager.BridgeState.MeshConnected && attempt.manager.primaryBridge != attempt)
		{
			int primaryRssi = attempt.manager.primaryBridge.getRssi();
			int bridgeRssi = attempt.getRssi();
			String name = attempt.manager.primaryBridge.name;

			synchronized (attempt.manager.bridgesLock)
			{
				// Keep whichever bridge has the stronger signal
				if (bridgeRssi > primaryRssi)
				{
					// The old primary is disconnected before the swap, and onMeshConnected runs
					// only once the attempt is primary.
					attempt.manager.primaryBridge.disconnect();
					attempt.manager.primaryBridge = attempt;
					attempt.manager.primaryBridge.onMeshConnected();
				}
				else
				{
					// Also reached on a tie, so equal rssi keeps the existing primary.
					attempt.disconnect();
				}
			}
		}
	}
}
