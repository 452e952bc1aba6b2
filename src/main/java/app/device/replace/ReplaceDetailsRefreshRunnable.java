/*
 * Runnable that restarts the replace-details fragment's job each time it runs; the fragment's job
 * must be set by then, or run throws.
 */
package app.device.replace;

import no.elletor.led.ui.device.replace.ReplaceDetailsFragment;

public class ReplaceDetailsRefreshRunnable implements Runnable
{
	// region Fields
	
	public final ReplaceDetailsFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public ReplaceDetailsRefreshRunnable(ReplaceDetailsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		this.fragment.job.restart();
	}
}
