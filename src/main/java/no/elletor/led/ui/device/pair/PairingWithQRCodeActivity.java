/*
 * Shows the devices of the selected household as a checklist and lets the user pick some. It asks
 * the gateway whether each picked device already belongs to another household, then hands their
 * server ids to QRPairingActivity. Device lists arrive from the view model's LiveData, replace
 * devices and prune selectedDevices, and the adapter reads both lists directly. A pairing round
 * fills pendingQrCodes in the activity's view binding, and the UUID result events drain it. When
 * it empties, confirmPairing warns about alreadyPairedDevices, if any, and showPairAllDialog then
 * launches the pairing screen.
 */
package no.elletor.led.ui.device.pair;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Household;
import app.net.response.KeyedFailureEvent;
import app.net.response.UuidEvent;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceListObserver2;
import app.automation.viewmodel.SectorDeviceMapper;
import app.automation.viewmodel.SectorListViewModel;
import no.elletor.led.ui.device.DeviceDetailsActivity;
import no.elletor.led.ui.device.unpair.UnpairingActivity;
import app.mesh.util.MeshStringUtils;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;

public class PairingWithQRCodeActivity extends VersionCheckActivity {
    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public LoadingDialog pairingController;
    public QRCodeDeviceAdapter deviceAdapter;
    public SectorListViewModel pairingViewModel;
    /**
     * currentDevice holds the selected household, not a device; its uuid is compared with each
     * looked-up sector uuid, and it stays null until the first non-null household arrives.
     */
    public Household currentDevice;
    public boolean isFirstLoad;
    public List<Device> devices = new ArrayList<>();
    /**
     * selectedDevices is final and only changed in place, so the binding class, the adapter and
     * the checkbox handlers all share one list; membership relies on Device.equals through
     * contains and remove.
     */
    public final List<Device> selectedDevices = new ArrayList<>();
    /**
     * QR codes still waiting for a UUID result; a round is finished when this list empties.
     */
    public List<String> pendingQrCodes = new ArrayList<>();
    /**
     * Devices found to belong to another household during the current round; cleared once the
     * warning dialog has been shown.
     */
    public List<Device> alreadyPairedDevices = new ArrayList<>();

    public static void showPairAllDialogOf(final PairingWithQRCodeActivity pairingWithQRCodeActivity) {
        pairingWithQRCodeActivity.showPairAllDialog();
    }

    /**
     * Ends a lookup round. With no conflicts it goes straight to the pair-all confirmation;
     * otherwise it first shows a non-cancelable warning listing the conflicting device names and
     * the factory reset message, where Yes continues to the same confirmation and Cancel stops
     * there.
     */
    public final void confirmPairing() {
        pairingController.hideLoading();
        if (alreadyPairedDevices.isEmpty()) {
            showPairAllDialog();
        } else {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            String message = String.format("%s\n\n%s", UiHelper.joinDeviceNames(this, alreadyPairedDevices, 5), getString(R.string.factory_reset_message));
            dialogBuilder.setTitle(getString(R.string.error_already_paired));
            dialogBuilder.setMessage(message);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PairingWithQRCodeActivity.showPairAllDialogOf(PairingWithQRCodeActivity.this);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
            dialogBuilder.show();
            // Clearing after show lets the next round start with an empty conflict list; the
            // dialog text was already built from it.
            alreadyPairedDevices.clear();
        }
    }

    /**
     * Asks for confirmation, then copies the server ids of selectedDevices, in selection order,
     * into a long array; for example, selected devices with serverIds 12 and 40 give {12, 40}.
     */
    public final void showPairAllDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.qrcode_pair_active_all_message));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pairingController.showLoading();
                long[] devices = new long[selectedDevices.size()];
                int count = 0;
                for(Device device : selectedDevices) {
                    devices[count++] = device.serverId;
                }
                if (pairingController != null) {
                    pairingController.hideLoading();
                }
                Intent intent = new Intent(PairingWithQRCodeActivity.this, QRPairingActivity.class);
                intent.putExtra("qr_pair_device_id_array", devices);
                // CLEAR_TOP with SINGLE_TOP reuses a QRPairingActivity already in the task,
                // finishing the activities above it and delivering this intent to it, instead of
                // stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        dialogBuilder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pairing_with_qr_code);
        ButterKnife.bind(this);
        pairingController = new LoadingDialog(this);

        this.isFirstLoad = true;

        pairingViewModel = ViewModelProviders.of(this).get(SectorListViewModel.class);
        // The device list follows the selected sector member: switchMap swaps in the source that
        // SectorDeviceMapper maps each new value to, and a fresh MediatorLiveData on the view
        // model feeds that source through DeviceListObserver2. The view model is kept across
        // configuration changes, so each onCreate replaces its devices LiveData here.
        LiveData deviceListSource = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), new SectorDeviceMapper(pairingViewModel));
        (pairingViewModel.devices = new MediatorLiveData<>()).addSource(deviceListSource, new DeviceListObserver2(pairingViewModel));
        pairingViewModel.devices.observe(this, new Observer<List<Device>>() {
            @Override
            public void onChanged(final List<Device> newValue) {
                if (newValue != null) {
                    devices = newValue;

                    // If something was removed, remove it from the selection.
                    ListIterator<Device> i = selectedDevices.listIterator();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // it drops selected devices that the new list no longer contains, so later
                    // rounds use only listed devices.
                    while (i.hasNext()) {
                        if (!devices.contains(i.next())) {
                            i.remove();
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();

                    // Only the first non-null list can send the user straight to the scanner when
                    // the household has no devices; later empty lists do not.
                    if (isFirstLoad && (devices == null || devices.isEmpty())) {
                        final Intent intent = new Intent(PairingWithQRCodeActivity.this, QRCodeScanActivity.class);
                        startActivity(intent);
                    }
                    isFirstLoad = false;
                }
            }
        });
        // Takes only the first non-null household: the observer then removes itself, so later
        // selection changes do not update currentDevice.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            @Override
            public void onChanged(final Household newValue) {
                if (newValue != null) {
                    currentDevice = newValue;
                    DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().removeObserver(this);
                }
            }
        });
        deviceAdapter = new QRCodeDeviceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.pair_with_qr_code_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a failed lookup: the QR code counts as answered but is not treated as paired
     * elsewhere. Events whose key is not pending, for example a late reply from an earlier round,
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUuidFailed(final KeyedFailureEvent uuidFailureEvent) {
        if (pendingQrCodes.contains(uuidFailureEvent.key)) {
            pendingQrCodes.remove(uuidFailureEvent.key);
            if (pendingQrCodes.isEmpty()) {
                confirmPairing();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUuidSuccess(final UuidEvent uuidEvent) {
        if (pendingQrCodes.contains(uuidEvent.qrCode)) {
            pendingQrCodes.remove(uuidEvent.qrCode);
            // A device counts as paired elsewhere only when the returned sector uuid is non-null
            // and differs from the household's uuid; a null uuid is treated as free.
            if (uuidEvent.sectorUuid != null && currentDevice != null && !uuidEvent.sectorUuid.equals(currentDevice.uuid)) {
                // This device is registered to another uuid/device
                for(Device device : selectedDevices) {
                    if (uuidEvent.qrCode.equals(device.qrCode)) {
                        alreadyPairedDevices.add(device);
                        break;
                    }
                }
            }
            // remove drops one occurrence, so if two selected devices share a QR code, two results
            // are needed before confirmPairing runs.
            if (pendingQrCodes.isEmpty()) {
                confirmPairing();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.qr_code:
                startActivity(new Intent(this, QRCodeScanActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the selection from the whole device list in list order; the contains check keeps
     * equal devices from being added twice.
     */
    @OnClick
    public void onSelectAllButtonClicked(View view) {
        selectedDevices.clear();
        for(Device device : devices) {
            if (!selectedDevices.contains(device)) {
                selectedDevices.add(device);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @OnClick
    public void onSelectNoneButtonClicked(View view) {
        selectedDevices.clear();
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public class QRCodeDeviceAdapter extends RecyclerView.Adapter<QRCodeDeviceAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // devices is reassigned, not copied, on each observed list, so the count always
            // reflects the latest emission.
            return devices == null ? 0 : devices.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Device device = devices.get(position);
            holder.device = device;
            holder.deviceName.setText(device.name);
            // holder.device is set before setChecked, so when setChecked on a recycled row
            // triggers onCheckboxCheckedChanged, the handler adds or removes the same device it
            // already matches and the selection stays unchanged.
            holder.checkBox.setChecked(selectedDevices.contains(device));
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new ViewHolder(MeshStringUtils.inflateView(parent, R.layout.recycler_view_qr_code_device_item, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public Device device;

            @BindView(R.id.device_name)
            public TextView deviceName;

            @BindView(R.id.checkbox)
            public CheckBox checkBox;

            @BindView(R.id.swipe_layout)
            public SwipeLayout swipeLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // PullOut makes the swipe's bottom view slide in with the row surface rather than
                // lie beneath it.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            }

            /**
             * Opens details for the bound device by server id and type; device is set in
             * onBindViewHolder, so this relies on the row having been bound.
             */
            public void onEditButtonClicked() {
                Intent intent = new Intent(PairingWithQRCodeActivity.this, DeviceDetailsActivity.class);
                intent.putExtra("device_id", device.serverId);
                intent.putExtra("device_type", device.deviceType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            /**
             * Keeps selectedDevices in step with the box: checking adds the device once, and
             * unchecking removes it.
             */
            public void onCheckboxCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                compoundButton.setChecked(isChecked);
                if (isChecked) {
                    if (!selectedDevices.contains(device)) {
                        selectedDevices.add(device);
                    }
                } else {
                    selectedDevices.remove(device);
                }
            }

            /**
             * Passes the bound device's server id to UnpairingActivity under the key "upDeviceId".
             */
            public void onRemoveClicked() {
                Intent intent = new Intent(PairingWithQRCodeActivity.this, UnpairingActivity.class);
                intent.putExtra("upDeviceId", device.serverId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }
}
