/*
 * Sends one device's live view command as step index of a batch, after first updating the loading
 * dialog's progress text. The on flag selects the setting's normal fields, and off selects its
 * midnight fields.
 */
package app.norrelin.runnable;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;
import app.control.PowerState2;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class LiveViewCommandTask implements Runnable {

    public final NorreLinDetailsActivity.HeaderViewHolder holder;
    public final int index;
    public final boolean on;
    public final NorreLinSetting settings;
    public final Device device;

    public LiveViewCommandTask(
            NorreLinDetailsActivity.HeaderViewHolder headerVh,
            int index,
            boolean on,
            NorreLinSetting setting,
            Device item) {
        this.holder = headerVh;
        this.index = index;
        this.on = on;
        this.settings = setting;
        this.device = item;
    }

    @Override
    public void run() {
        NorreLinDetailsActivity activity = holder.activity;
        String message = holder.activity.getString(R.string.sending_live_view_commands);
        int i = this.index;
        // The progress shows a one-based step; for example, index 2 with a pending restore count
        // of 5 shows the message followed by "3/5".
        activity.loadingDialog.setMessage(String.format("%s %d/%d", message, i + 1, holder.activity.pendingRestoreCount));

        PowerState2 power = this.on ? settings.power : settings.midnightPower;

        // A non-relay device that is powered on gets its chosen level. Any other device that is
        // powered on gets its power state, which on that branch is always On. A power state other
        // than On is sent as Off.
        if (device.isNonRelayDevice() && power == PowerState2.On) {
            UserDeviceManager.getInstance().setLevelChecked(device,
                    on ? settings.level : settings.midnightLevel);
        } else if (power == PowerState2.On) {
            UserDeviceManager.getInstance().setPower(device,
                    on ? settings.power : settings.midnightPower);
        } else {
            UserDeviceManager.getInstance().setPower(device, PowerState2.Off);
        }
    }
}
