/*
 * Shows a bottom sheet of advanced device options in which the repair and replace buttons appear
 * only when the device allows them. onCreate reads the device id, the pending pairing flag and the
 * type value from the fragment arguments. onCreateDialog, which runs after it, inflates the
 * layout, binds the buttons and sets their visibility from those values.
 */
package no.elletor.led.ui.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sgas.leddimapp.R;

import app.device.compat.DeviceCompatibility;
import app.db.entity.Device;
import led.app.ui.home.dialog.LoadingDialog;

public class ManageDeviceAdvancedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Created in onCreateDialog with the sheet's context, and null before that.
     */
    public LoadingDialog helper;
    public long deviceId;
    public boolean pairPending;
    public int deviceType;

    @BindView(R.id.repair_button)
    public View repairButton;
    @BindView(R.id.replace_button)
    public View replaceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep Java defaults of 0, false and 0, not the -1 fallbacks
        // used below.
        if (getArguments() != null) {
            deviceId = getArguments().getLong("device_id", -1L);
            pairPending = getArguments().getBoolean("pair_pending", false);
            deviceType = getArguments().getInt("device_type_value", -1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_manage_device_advanced, null);
        dialog.setContentView(contentView);
        helper = new LoadingDialog(contentView.getContext());
        ButterKnife.bind(this, contentView);

        Device.DeviceType type = Device.DeviceType.fromInt(deviceType);

        // Replace is shown only when DeviceCompatibility lists at least one compatible type for
        // this device type.
        boolean hasCompatibleTypes = DeviceCompatibility.getCompatibleTypes(type).size() > 0;
        // The device type at ordinal 5 is never offered a repair
        boolean isRepairable = type.ordinal() != 5 && !pairPending;

        if (hasCompatibleTypes) {
            replaceButton.setVisibility(View.VISIBLE);
        } else {
            replaceButton.setVisibility(View.GONE);
        }

        // Repair is also hidden while pairing is pending, whatever the type.
        if (isRepairable) {
            repairButton.setVisibility(View.VISIBLE);
        } else {
            repairButton.setVisibility(View.GONE);
        }

        return dialog;
    }

    public void showAdvancedSheet(FragmentManager fragmentManager) {
        // Shows the sheet under the fixed fragment tag given here.
        super.show(fragmentManager, "ManageDeviceAdvancedBot");
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        // Cancel only dismisses the sheet and changes none of its fields.
        dismiss();
    }
}
