/*
 * Finds the required diagnostics TextView in the source view and assigns it to the fragment's
 * field, giving the success handler a target; unbind releases nothing.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class DiagnosticsFragment_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
        // no bindings to release
    }

    public DiagnosticsFragment_ViewBinding(DiagnosticsFragment target, View source) {

        target.diagnostics = Utils.findRequiredViewAsType(source, R.id.diagnosticsText, "field 'diagnostics'", TextView.class);
    }
}
