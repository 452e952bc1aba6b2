/*
 * Finds ReplaceActivity's name label and testing button in the given view and assigns them to its
 * fields; each lookup fails with an error naming the field if its id is missing. A click on the
 * testing button hides the label and calls showStep(99). The debouncing listener ignores repeated
 * taps that arrive before it re-enables itself. unbind clears nothing.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ReplaceActivity_ViewBinding implements Unbinder {
    public ReplaceActivity_ViewBinding(final ReplaceActivity target, View source) {
        target.deviceNameTextview = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTextview'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.testing_button, "field 'testingButton' and method 'onTestingButtonClicked'");
        target.testingButton = Utils.castView(view, R.id.testing_button, "field 'testingButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deviceNameTextview.setVisibility(View.GONE);
                target.showStep(99);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
