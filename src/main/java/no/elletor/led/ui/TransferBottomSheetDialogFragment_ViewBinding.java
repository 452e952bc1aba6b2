/*
 * Wires the transfer bottom sheet's views during ButterKnife.bind. Each of the four option views
 * posts a SceneId built from its own constant on the default event bus and then dismisses the
 * sheet. The cancel view only dismisses. Only the two color temperature views are also stored in
 * the fragment's fields, so that onCreateDialog can switch their visibility. All listeners are in
 * place once the constructor returns.
 */
package no.elletor.led.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.core.SceneId;

import app.eventbus.EventBus;

public class TransferBottomSheetDialogFragment_ViewBinding implements Unbinder {
    public TransferBottomSheetDialogFragment_ViewBinding(final TransferBottomSheetDialogFragment target, View source) {
        // findRequiredView throws if the id is absent from the inflated layout; the description
        // string only labels that error.
        View view = Utils.findRequiredView(source, R.id.color_temperature_2_buttons, "field 'colorTemperature_2Buttons' and method 'selectColorTemperature2Buttons'");
        target.colorTemperature_2Buttons = Utils.castView(view, R.id.color_temperature_2_buttons, "field 'colorTemperature_2Buttons'", TextView.class);
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap posts one
        // event rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                EventBus.getDefault().post(new SceneId(3));
                target.dismiss();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_temperature_1_button, "field 'colorTemperature_1Button' and method 'selectColorTemperature1Button'");
        target.colorTemperature_1Button = Utils.castView(view, R.id.color_temperature_1_button, "field 'colorTemperature_1Button'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                EventBus.getDefault().post(new SceneId(8));
                target.dismiss();
            }
        });
        // The power and brightness views are given listeners but are not stored in fields on the
        // fragment.
        Utils.findRequiredView(source, R.id.power_and_brightness_2_buttons, "method 'selectPowerAndBrightness2Buttons'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                EventBus.getDefault().post(new SceneId(0));
                target.dismiss();
            }
        });
        Utils.findRequiredView(source, R.id.power_and_brightness_1_button, "method 'selectPowerAndBrightness1Button'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                EventBus.getDefault().post(new SceneId(7));
                target.dismiss();
            }
        });
        // Cancel posts no event; it only closes the sheet.
        Utils.findRequiredView(source, R.id.cancel, "method 'cancel'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismiss();
            }
        });
    }

    /**
     * Nothing is released here; the fragment's fields and listeners keep their references.
     */
    @Override
    public void unbind() {
    }
}
