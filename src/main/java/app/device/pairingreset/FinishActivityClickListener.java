/*
 * Dialog button handler that finishes the activity hosting the pairing-reset step 4 fragment,
 * whichever button was pressed.
 */
package app.device.pairingreset;

import android.content.DialogInterface;

import no.elletor.led.ui.device.pairingreset.PairingResetStep4Fragment;

public class FinishActivityClickListener implements DialogInterface.OnClickListener {

    public final PairingResetStep4Fragment fragment;

    public FinishActivityClickListener(PairingResetStep4Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity() returns the host only while the fragment is attached.
        fragment.getActivity().finish();
    }
}
