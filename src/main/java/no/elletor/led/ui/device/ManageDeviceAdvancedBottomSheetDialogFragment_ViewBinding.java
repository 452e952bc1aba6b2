/*
 * Wires the four buttons of the advanced device-management bottom sheet to actions on the given
 * fragment. Replace, repair and remove each open their own activity, pass the fragment's deviceId
 * in an extra and then dismiss the sheet. Replace and repair first ask the UserDeviceManager
 * singleton whether the bridge is connected; if it is not, they show a message and dismiss without
 * starting anything. Cancel calls the fragment's own cancel method.
 */
package no.elletor.led.ui.device;

import android.content.Intent;
import android.view.View;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import app.control2.UserDeviceManager;

import no.elletor.led.ui.device.repair.RepairActivity;
import no.elletor.led.ui.device.replace.ReplaceActivity;
import no.elletor.led.ui.device.unpair.UnpairingActivity;

public class ManageDeviceAdvancedBottomSheetDialogFragment_ViewBinding implements Unbinder {
    /**
     * findRequiredView throws if an id is missing from view; the quoted text names the field or
     * method in that error. The fragment's fields are assigned directly, so they are set once this
     * constructor returns.
     */
    public ManageDeviceAdvancedBottomSheetDialogFragment_ViewBinding(final ManageDeviceAdvancedBottomSheetDialogFragment target, View view) {
        target.replaceButton = Utils.findRequiredView(view, R.id.replace, "field 'replaceButton' and method 'replace'");
        // A debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap cannot start two activities.
        target.replaceButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Replacing a device needs a connected bridge
                if (!UserDeviceManager.getInstance().isConnected()) {
                    // The second argument to show is null, and the sheet closes whether or not the
                    // activity starts.
                    target.helper.show(target.getString(R.string.bridge_not_connected), null);
                    target.dismiss();
                } else {
                    Intent intent = new Intent(v.getContext(), ReplaceActivity.class);
                    intent.putExtra("replace_dev_id", target.deviceId);
                    // If the activity is already on the back stack, CLEAR_TOP removes the
                    // activities above it and SINGLE_TOP passes this intent to that instance
                    // instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    target.startActivity(intent);
                    target.dismiss();
                }
            }
        });
        target.repairButton = Utils.findRequiredView(view, R.id.repair, "field 'repairButton' and method 'repair'");
        target.repairButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Repairing a device needs a connected bridge
                if (!UserDeviceManager.getInstance().isConnected()) {
                    target.helper.show(target.getString(R.string.bridge_not_connected), null);
                    target.dismiss();
                } else {
                    Intent intent = new Intent(v.getContext(), RepairActivity.class);
                    // RepairActivity takes an array of ids, so the single device goes in a
                    // one-element array, for example id 42 becomes {42}.
                    intent.putExtra("repair_device_id_array", new long[]{target.deviceId});
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    target.startActivity(intent);
                    target.dismiss();
                }
            }
        });
        Utils.findRequiredView(view, R.id.remove, "method 'remove'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike replace and repair, removal does not check the bridge connection before
                // starting UnpairingActivity.
                Intent intent = new Intent(v.getContext(), UnpairingActivity.class);
                intent.putExtra("upDeviceId", target.deviceId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                target.startActivity(intent);
                target.dismiss();
            }
        });
        Utils.findRequiredView(view, R.id.cancel, "method 'cancel'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
