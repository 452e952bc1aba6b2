/*
 * Guava predicate that matches a Device whose meshId equals the pair's secondMeshId; the
 * constructor's adapter argument is not kept.
 */
package app.device.replace;

import com.google.common.base.Predicate;

import app.db.entity.Device;

import no.elletor.led.ui.device.replace.ReplaceTestingFragment;

public class MeshIdTargetDPredicate implements Predicate
{
	// region Fields
	
	public final ReplaceTestingFragment.ReplacePair target;
	
	// endregion
	
	// region Constructor
	
	public MeshIdTargetDPredicate(ReplaceTestingFragment.ReplaceTestAdapter adapter, ReplaceTestingFragment.ReplacePair target)
	{
		this.target = target;
	}
	
	// endregion
	
	@Override
	public boolean apply(Object input)
	{
		Device d = (Device)input;
		// A null input gives false; any other input must be a Device, or the cast throws
		// ClassCastException.
		return d != null && d.meshId == this.target.secondMeshId;
	}
}
