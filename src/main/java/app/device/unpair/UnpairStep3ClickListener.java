/*
 * Dialog click handler that finishes the fragment's host activity, whichever button was pressed;
 * getActivity() returns null once the fragment is detached.
 */
package app.device.unpair;

import android.content.DialogInterface;

import no.elletor.led.ui.device.unpair.UnpairingStep3Fragment;

public class UnpairStep3ClickListener implements DialogInterface.OnClickListener
{
	// region Fields
	
	public final UnpairingStep3Fragment fragment;
	
	// endregion
	
	// region Constructor
	
	public UnpairStep3ClickListener(UnpairingStep3Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.getActivity().finish();
	}
}
