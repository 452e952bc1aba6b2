/*
 * Attaches the pairing screen's recycler view and its four buttons to PairingWithQRCodeActivity.
 * The activate-all and remove-all logic sits directly in the click listeners, while select all and
 * select none forward to the activity. Activate-all starts the UUID lookup round whose results the
 * activity's event handlers collect. Remove-all asks for confirmation and passes a snapshot of the
 * selection to ClearDevicesClickListener.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import java.util.ArrayList;

import app.core.AppState;
import app.db.entity.Device;
import app.device.pairing.tasks.ClearDevicesClickListener;

public class PairingWithQRCodeActivity_ViewBinding implements Unbinder {
    public PairingWithQRCodeActivity_ViewBinding(final PairingWithQRCodeActivity target, View view) {
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View viewOfActivateAllButton = Utils.findRequiredView(view, R.id.activate_all_button, "field 'activateAllButton' and method 'onActivateAllClicked'");
        Object clickListener = Utils.castView(viewOfActivateAllButton, R.id.activate_all_button, "field 'activateAllButton'", Button.class);
        viewOfActivateAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Nothing happens without a selection or before the household is known, since each
                // lookup needs the household's uuid.
                if (target.selectedDevices.size() > 0 && target.currentDevice != null) {
                    target.pairingController.showLoading();
                    // Clearing drops leftovers of an earlier round, and filling the whole list
                    // before sending any request means confirmPairing runs only after every
                    // selected code has reported back.
                    target.pendingQrCodes.clear();
                    for(Device device : target.selectedDevices) {
                        target.pendingQrCodes.add(device.qrCode);
                    }
                    for(String qrCode : target.pendingQrCodes) {
                        // Each request carries one device's QR code and the household uuid; the
                        // activity matches the answers by QR code in onGetUuidSuccess and
                        // onGetUuidFailed.
                        AppState.gatewayNetworkManager.fetchUuid(qrCode, target.currentDevice.uuid);
                    }
                }
            }
        });
        View viewOfRemoveAllButton = Utils.findRequiredView(view, R.id.remove_all_button, "field 'removeAllButton' and method 'onRemoveButtonClicked'");
        Object clickListener2 = Utils.castView(viewOfRemoveAllButton, R.id.remove_all_button, "field 'removeAllButton'", Button.class);
        viewOfRemoveAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Copying the selection gives the confirm listener a fixed snapshot, so changes to
                // selectedDevices while the dialog is open, such as pruning by the device
                // observer, do not alter what gets cleared.
                final ArrayList<Device> selectedDevices = new ArrayList<>(target.selectedDevices);
                if (selectedDevices.size() > 0) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(target);
                    dialogBuilder.setMessage(target.getString(R.string.qrcode_pair_remove_all_message));
                    // Non-cancelable, so only Yes or Cancel closes the dialog.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(target.getString(R.string.yes), new ClearDevicesClickListener(target, selectedDevices));
                    dialogBuilder.setNegativeButton(target.getString(R.string.cancel), null);
                    dialogBuilder.show();
                }
            }
        });
        View viewOfSelectAllButton = Utils.findRequiredView(view, R.id.select_all_button, "field 'selectAllButton' and method 'onSelectAllButtonClicked'");
        Object clickListener3 = Utils.castView(viewOfSelectAllButton, R.id.select_all_button, "field 'selectAllButton'", Button.class);
        viewOfSelectAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelectAllButtonClicked(view);
            }
        });
        View viewOfSelectNoneButton = Utils.findRequiredView(view, R.id.select_none_button, "field 'selectNoneButton' and method 'onSelectNoneButtonClicked'");
        Object clickListener4 = Utils.castView(viewOfSelectNoneButton, R.id.select_none_button, "field 'selectNoneButton'", Button.class);
        viewOfSelectNoneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelectNoneButtonClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
