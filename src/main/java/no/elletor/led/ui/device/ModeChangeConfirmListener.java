/*
 * Applies a confirmed DIN1000 type. It reads the picker position held by the outer listener, shows
 * that label and maps the same index into the value table. The resulting type goes to
 * changeDeviceType, which starts the setup job.
 */
package no.elletor.led.ui.device;

import android.content.DialogInterface;

import app.db.entity.Device;

public class ModeChangeConfirmListener implements DialogInterface.OnClickListener {
    public final Din1000TypeListener outer;

    public ModeChangeConfirmListener(Din1000TypeListener din1000TypeListener) {
        outer = din1000TypeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectIndex = outer.picker.numberPicker.getValue();
        outer.activity.din1000TypeTv.setText(outer.labels[selectIndex]);
        Device.DeviceType newMode = Device.DeviceType.fromInt(outer.values[selectIndex]);
        DeviceDetailsActivity.changeDeviceType(outer.activity, newMode);
    }
}
