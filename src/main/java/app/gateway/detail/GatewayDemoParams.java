/*
 * Builds the demo-mode request parameters from the fragment's state at construction time. "demo"
 * is "on" or "off", and cycle and interval are added only when demo mode is on.
 */
package app.gateway.detail;

import java.util.HashMap;

import no.elletor.led.ui.gateway.GatewayDetailFragment;

public class GatewayDemoParams extends HashMap<String, String>
{
	// region Fields
	
	public final GatewayDetailFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayDemoParams(GatewayDetailFragment fragment)
	{
		super();
		
		this.fragment = fragment;
		
		put("demo", fragment.demoModeOn ? "on" : "off");
		
		if(fragment.demoModeOn)
		{
			// Example: demo on with cycle 10 and interval 5 gives demo=on, cycle=10 and
			// interval=5.
			put("cycle", String.valueOf(fragment.demoCycleSeconds));
			put("interval", String.valueOf(fragment.demoIntervalSeconds));
		}
	}
	
	// endregion
}
