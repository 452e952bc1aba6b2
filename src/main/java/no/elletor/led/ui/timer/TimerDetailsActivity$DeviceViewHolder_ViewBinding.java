/*
 * Attaches a DeviceViewHolder's fields and click handlers to the views of one device row. Views
 * that every device row must have are fetched with the required-view lookups, which throw when the
 * view is absent. The circadian button, preset layout, colour-temperature bar and label, and the
 * four preset buttons use plain findViewById instead, so they may come back null. Clicks on the
 * checkbox, power button and failure icon reach the holder's handlers through debouncing
 * listeners.
 */
package no.elletor.led.ui.timer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

public class TimerDetailsActivity$DeviceViewHolder_ViewBinding implements Unbinder {
    public TimerDetailsActivity$DeviceViewHolder_ViewBinding(final TimerDetailsActivity.DeviceViewHolder target, View source) {
        target.name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'name'", TextView.class);
        // The view is kept in a local so that one instance is both assigned to checkBox and given
        // the click listener. The description names both uses, so a failed lookup reports each of
        // them.
        View view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
        target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // castParam checks that the clicked view really is a CheckBox before handing it to
                // onCheckBoxClicked, so a wrong view type fails here and not inside the handler.
                target.onCheckBoxClicked(Utils.castParam(clicked, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class));
            }
        });
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", IndicatorSeekBar.class);
        target.percentage = Utils.findRequiredViewAsType(source, R.id.percentage, "field 'percentage'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.power_button, "field 'powerButton' and method 'onPowerButtonClicked'");
        target.powerButton = Utils.castView(view2, R.id.power_button, "field 'powerButton'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPowerButtonClicked(clicked);
            }
        });
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.scene_controls_layout, "field 'constraintLayout'", ConstraintLayout.class);
        // This lookup is optional, and a missing view leaves the field null. That is why
        // DeviceViewHolder null-checks circadianBtn, twSeekbar and presetsLayout before using
        // them.
        target.circadianBtn = Utils.castView(source.findViewById(R.id.circadian_button), R.id.circadian_button, "field 'circadianBtn'", TextView.class);
        target.presetsLayout = Utils.castView(source.findViewById(R.id.preset_controls_layout), R.id.preset_controls_layout, "field 'presetsLayout'", ConstraintLayout.class);
        target.clock = Utils.findRequiredViewAsType(source, R.id.clock, "field 'clock'", ImageView.class);
        View view3 = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
        target.failedIcon = Utils.castView(view3, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFailedIconClicked(clicked);
            }
        });
        target.twSeekbar = Utils.castView(source.findViewById(R.id.tw_seekbar), R.id.tw_seekbar, "field 'twSeekbar'", IndicatorSeekBar.class);
        target.colorTemperature = Utils.castView(source.findViewById(R.id.tw_temperature), R.id.tw_temperature, "field 'colorTemperature'", TextView.class);
        // listFilteringNull keeps only the preset buttons the layout actually has. presetBtns
        // therefore holds no null entries, but it can have fewer than four buttons or none at all.
        target.presetBtns = Utils.listFilteringNull(new TextView[]{Utils.castView(source.findViewById(R.id.preset1_button), R.id.preset1_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset2_button), R.id.preset2_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset3_button), R.id.preset3_button, "field 'presetBtns'", TextView.class), Utils.castView(source.findViewById(R.id.preset4_button), R.id.preset4_button, "field 'presetBtns'", TextView.class)});
    }

    @Override
    public void unbind() {
    }
}
