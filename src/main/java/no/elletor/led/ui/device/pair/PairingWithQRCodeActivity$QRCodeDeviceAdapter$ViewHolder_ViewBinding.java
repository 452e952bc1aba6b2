/*
 * Connects one device row's views to its PairingWithQRCodeActivity.QRCodeDeviceAdapter.ViewHolder.
 * It fills the holder's deviceName, checkBox and swipeLayout fields and sends edit taps, remove
 * taps and checkbox changes to the holder's handler methods. Each lookup uses ButterKnife's
 * required-view helpers, which throw if the row layout lacks the id or the view has another type.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class PairingWithQRCodeActivity$QRCodeDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
    public PairingWithQRCodeActivity$QRCodeDeviceAdapter$ViewHolder_ViewBinding(final PairingWithQRCodeActivity.QRCodeDeviceAdapter.ViewHolder target, View view) {
        target.deviceName = Utils.findRequiredViewAsType(view, R.id.device_name, "field 'deviceName'", TextView.class);
        View viewOfEditButton = Utils.findRequiredView(view, R.id.edit, "field 'editButton' and method 'onEditButtonClicked'");
        Object clickListener = Utils.castView(viewOfEditButton, R.id.edit, "field 'editButton'", ImageView.class);
        // DebouncingOnClickListener drops further clicks that arrive before the main thread
        // re-enables it, so a quick double tap opens the details screen once.
        viewOfEditButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEditButtonClicked();
            }
        });
        View checkboxView = Utils.findRequiredView(view, R.id.checkbox, "field 'checkBox' and method 'onCheckboxCheckedChanged'");
        // The change listener is attached to the same view, so it also fires when onBindViewHolder
        // calls setChecked on a recycled row.
        target.checkBox = Utils.castView(checkboxView, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        ((CompoundButton) checkboxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onCheckboxCheckedChanged(compoundButton, isChecked);
            }
        });
        target.swipeLayout = Utils.findRequiredViewAsType(view, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
        // The remove view is looked up only to get a listener; no field keeps it.
        View viewFromButterknife = Utils.findRequiredView(view, R.id.remove, "method 'onRemoveClicked'");
        viewFromButterknife.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRemoveClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
