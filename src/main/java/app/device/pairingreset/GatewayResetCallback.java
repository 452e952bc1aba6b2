/*
 * Handles the gateway reset response for pairing-reset step 2: a zero response code notifies the
 * fragment's listener and hides its indicator, while an error or any other code only logs a
 * warning.
 */
package app.device.pairingreset;

import android.util.Log;
import android.view.View;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.device.pairingreset.PairingResetStep2Fragment;

public class GatewayResetCallback implements NetworkManager.GatewayResetCallback {

    public final PairingResetStep2Fragment fragment;

    public GatewayResetCallback(PairingResetStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception error) {
        // The tag is 23 characters, the log tag length limit on older Android releases.
        Log.w("PairingResetStep2Fragme", "Gateway reset failed");
    }

    @Override
    public void onSuccess(int responseCode) {
        if (responseCode == 0) {
            if (fragment.listener != null) {
                fragment.listener.onGatewayReset();
            }
            fragment.indicatorView.setVisibility(View.GONE);
        } else {
            Log.w("PairingResetStep2Fragme", "Gateway reset failed");
        }
    }
}
