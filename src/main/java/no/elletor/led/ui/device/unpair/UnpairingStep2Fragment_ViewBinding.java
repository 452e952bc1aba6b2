/*
 * Binds the step-2 layout's unpair image into UnpairingStep2Fragment.image; a missing view id
 * fails at bind time, and unbind releases nothing.
 */
package no.elletor.led.ui.device.unpair;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class UnpairingStep2Fragment_ViewBinding implements Unbinder {

    public UnpairingStep2Fragment_ViewBinding(UnpairingStep2Fragment target, View view) {
        target.image = Utils.findRequiredViewAsType(view, R.id.unpair_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
