/*
 * Fills one away-list row's holder with its child views and forwards taps on the failed icon and
 * the two thermostat buttons to the holder's handler methods. Each view is looked up by id in the
 * row, cast to the field's type and stored on the target. The description strings name the field
 * and method in the error raised when a required view is absent or of the wrong type.
 */
package no.elletor.led.ui.scene;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class AwayDetailsActivity$AwayAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Runs inside the ViewHolder's ButterKnife.bind call, so every field is set before that
     * constructor attaches its own checkbox listener; the checkbox therefore gets no listener
     * here.
     */
    public AwayDetailsActivity$AwayAdapter$ViewHolder_ViewBinding(final AwayDetailsActivity.AwayAdapter.ViewHolder target, View source) {
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
        View view;
        // Looked up once as a plain View so the same reference both fills the field and receives
        // the click listener.
        view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
        target.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
        // the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFailedIconClicked();
            }
        });
        // Same pattern as the failed icon: this field is filled and its taps are routed to
        // onThermostatEcoButtonClicked.
        view = Utils.findRequiredView(source, R.id.thermostat_eco_button, "field 'thermostatEcoButton' and method 'onThermostatEcoButtonClicked'");
        target.thermostatEcoButton = Utils.castView(view, R.id.thermostat_eco_button, "field 'thermostatEcoButton'", ConstraintLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onThermostatEcoButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.thermostat_min_button, "field 'thermostatMinButton' and method 'onThermostatMinButtonClicked'");
        target.thermostatMinButton = Utils.castView(view, R.id.thermostat_min_button, "field 'thermostatMinButton'", ConstraintLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onThermostatMinButtonClicked();
            }
        });
        // The temperature labels take no clicks, so a typed lookup is enough.
        target.thermostatEcoTemperature = Utils.findRequiredViewAsType(source, R.id.eco_temperature, "field 'thermostatEcoTemperature'", TextView.class);
        target.thermostatMinTemperature = Utils.findRequiredViewAsType(source, R.id.min_temperature, "field 'thermostatMinTemperature'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are kept on the target.
    }
}
