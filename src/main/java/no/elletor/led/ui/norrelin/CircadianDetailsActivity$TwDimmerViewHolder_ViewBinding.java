/*
 * Wires one device row of the circadian screen to its holder. Each view is looked up by id into a
 * holder field, and two debounced click handlers are attached. A row tap toggles the device
 * through holder.toggleDevice, except when the box is unchecked but the device is enabled under a
 * different circadian; then an alert asks first, and its buttons hand off to
 * TwDimmerDeleteListener or TwDimmerCheckReset. A tap on the failed icon shows the failed-setting
 * dialog for that device, unless the screen holds unapplied edits.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.ArrayList;

import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.norrelin.runnable.TwDimmerCheckReset;
import app.norrelin.runnable.TwDimmerDeleteListener;
import app.util.UiHelper;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

public class CircadianDetailsActivity$TwDimmerViewHolder_ViewBinding implements Unbinder {
    public CircadianDetailsActivity$TwDimmerViewHolder_ViewBinding(final CircadianDetailsActivity.TwDimmerViewHolder holder, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.tw_device_layout, "field 'twDeviceLayout' and method 'onDeviceSelected'");
        holder.twDeviceLayout = Utils.castView(view, R.id.tw_device_layout, "field 'twDeviceLayout'", ConstraintLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The adapter position indexes activity.devices because TwDimmerAdapter binds its
                // rows from that same list, in the same order.
                final Device device = holder.activity.devices.get(holder.getAdapterPosition());
                final boolean isChecked = holder.checkBox.isChecked();

                // When the alert is shown, the toggle is left to the dialog's buttons, so the row
                // does not change until the user answers.
                boolean showWarning = false;
                DeviceSetting remoteSetting =  holder.activity.remoteSettings.get(device.serverId);
                // Only a sector setting that is enabled and has a nonzero parentId is checked.
                if(remoteSetting != null && remoteSetting.enabled && remoteSetting.parentId != 0){
                    // Example: the device's sector setting is enabled with parentId 7, this screen
                    // edits circadian 9 and the box is unchecked, so the tap would select a device
                    // already enabled elsewhere and the alert appears.
                    if(remoteSetting.parentId != holder.activity.circadian.serverId && isChecked == false) {
                        showWarning = true;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.circadian_device_notice);
                        builder.setPositiveButton(R.string.confirm_button,
                                new TwDimmerDeleteListener(holder, device));
                        builder.setNegativeButton(R.string.cancel, new TwDimmerCheckReset(holder));
                        builder.show();
                    }
                }

                if(!showWarning){
                    holder.toggleDevice(device);
                }
            }
        });
        // The row listener above reads holder.checkBox, which is only bound here; that works
        // because clicks arrive after the constructor returns.
        holder.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
        holder.deviceName = Utils.findRequiredViewAsType(source, R.id.tw_device_name, "field 'deviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
        holder.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                final Device device = holder.activity.devices.get(holder.getAdapterPosition());

                device.isPending();

                // With unapplied edits, an error asks for the new setting to be applied instead of
                // opening the per-device dialog.
                if(holder.activity.changed){
                    holder.activity.progressDialog.showError(holder.activity.getString(R.string.apply_new_setting), null);
                } else {
                    // Stored on the activity so that sendToDevices targets only this device, and
                    // onUploadSuccess removes it from pendingDevices and keeps the screen open.
                    holder.activity.singleDevice = device;
                    final ArrayList<Device> c = new ArrayList<Device>();
                    c.add(holder.activity.singleDevice);
                    // The message puts the device name, from joinDeviceNames with a limit of 5,
                    // above the generic failure text.
                    final String msg = String.format("%s \n\n%s",
                            UiHelper.joinDeviceNames(holder.activity, c, 5),
                            holder.activity.getString(R.string.setting_failed_error_msg));
                    final AntennaIconErrorDialogFragment dialogFragment =
                            AntennaIconErrorDialogFragment.newInstance(
                                    holder.activity.getString(R.string.setting_failed_error_title), msg);
                    dialogFragment.show(holder.activity.getSupportFragmentManager(),"dialog");
                }
            }
        });
    }

    /**
     * Nothing is released, so the holder keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
