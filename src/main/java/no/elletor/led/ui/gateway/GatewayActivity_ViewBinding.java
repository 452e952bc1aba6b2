/*
 * Assigns the required FrameLayout with id fragment_container from the source view to the
 * activity's container field, which showFragment's transactions fill; unbind releases nothing.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class GatewayActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
        // no bindings to release
    }

    public GatewayActivity_ViewBinding(GatewayActivity activity, View source) {

        activity.container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'container'", FrameLayout.class);
    }
}
