/*
 * Updates one overview button's title from its bound device whenever the device loads or changes.
 * The title is the device name plus a localized suffix in parentheses for pulse-scene, device on,
 * off, warmer, cooler and CCT buttons, and just the name for any other type. A null device is
 * ignored, so the title keeps its last text.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import app.db.entity.ButtonConfig;
import app.db.entity.Device;

import no.elletor.led.ui.device.ButtonOverviewActivity;

public class ButtonSceneTitleObserver implements Observer<Device> {
    public final ButtonOverviewActivity activity;
    public final ButtonConfig buttonBinding;

    public ButtonSceneTitleObserver(ButtonOverviewActivity activity, ButtonConfig buttonBinding) {
        this.activity = activity;
        this.buttonBinding = buttonBinding;
    }

    @Override
    public void onChanged(Device device) {
        if (device != null) {
            String name;
            // The type is tested against each device-level button type in turn; group-level types
            // are not tested here and end in the plain-name branch.
            if (buttonBinding.type == ButtonConfig.ButtonType.PulseScene) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_pulse) + ")";
            } else if (buttonBinding.type == ButtonConfig.ButtonType.DeviceOn) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_on) + ")";
            } else if (buttonBinding.type == ButtonConfig.ButtonType.DeviceOff) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_off) + ")";
            } else if (buttonBinding.type == ButtonConfig.ButtonType.DeviceCCTWarmer) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_cct_warmer) + ")";
            } else if (buttonBinding.type == ButtonConfig.ButtonType.DeviceCCTCooler) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_cct_cooler) + ")";
            } else if (buttonBinding.type == ButtonConfig.ButtonType.DeviceCCT) {
                name = device.name + " (" + activity.getString(R.string.switch_setting_cct) + ")";
            } else {
                name = device.name;
            }
            // buttonIndex must be a valid position in buttonTitles.
            activity.buttonTitles.get(buttonBinding.buttonIndex).setText(name);
        }
    }
}
