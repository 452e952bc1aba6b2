/*
 * Shows the device name on the final unpair screen, with a force-deleted or unpaired message and
 * note chosen by the view model's selectionPending flag. Devices still in masterMap are those
 * whose settings did not reach them. An error dialog lists them on creation and again after any
 * retry round that leaves some behind. A TimerLock event starts a retry round, tracked with
 * pendingDevices and totalCount as in step 2, and success events shrink masterMap.
 */
package no.elletor.led.ui.device.unpair;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.control2.UserDeviceManager;
import app.device.unpair.UnpairStep3EntryRunnable;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.MasterViewModel;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.core.TimerLock;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnpairingStep3Fragment extends Fragment {

    public String tag = "UnpairingStep3Fragment";

    @BindView(R.id.device_name) public TextView deviceNameTextView;
    @BindView(R.id.unpair_message) public TextView unpairedMessage;
    @BindView(R.id.note) public TextView noteMessage;

    public Device device;

    public List<Device> pendingDevices = new ArrayList<>();

    public MasterViewModel viewModel;

    public LoadingDialog progressHelper;

    public int totalCount = 0;

    public static UnpairingStep3Fragment newInstance() {
        return new UnpairingStep3Fragment();
    }

    /**
     * This step takes no host listener; leaving is handled by the Done button and the activity's
     * back handling.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MasterViewModel.class);
        // Uses the same identity check as step 1: it redraws only for a first value, a null, or a
        // new serverId. A null device leaves the labels unchanged.
        viewModel.selectedDevice.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Device newDevice = (Device) o;
                if (device == null || newDevice == null || device.serverId != newDevice.serverId) {
                    device = newDevice;
                    if (device != null) {
                        deviceNameTextView.setText(device.name);
                        // selectionPending picks between the force-deleted and
                        // successfully-unpaired texts for both the message and the note.
                        unpairedMessage.setText(viewModel.selectionPending ? R.string.device_force_deleted : R.string.successfully_unpaired);
                        noteMessage.setText(viewModel.selectionPending ? R.string.force_deleted_note : R.string.unpair_note);
                    }
                }
            }
        });

        // Reports devices left over from step 2 as soon as the screen is created.
        if (viewModel.masterMap.size() > 0) {
            showErrorDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpairing_step_3, container, false);
        ButterKnife.bind(this, view);
        progressHelper = new LoadingDialog(getActivity());
        return view;
    }

    /**
     * Sends every remaining masterMap entry again through UnpairStep3EntryRunnable and resets
     * progress to "0/N", adding each device to pendingDevices before its runnable starts. With an
     * empty map, it only uploads and closes progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock timerLock) {
        if (viewModel.masterMap.size() > 0) {
            totalCount = viewModel.masterMap.size();
            progressHelper.setProgressText(String.format("%d/%d", 0, totalCount));
            for (Map.Entry<Device, Group> entry : viewModel.masterMap.entrySet()) {
                pendingDevices.add(entry.getKey());
                AppState.runInBackground(new UnpairStep3EntryRunnable(this, entry));
                UserDeviceManager.getInstance().setCircadianValue(entry.getKey(), entry.getValue());
            }
        } else {
            AppState.gatewayNetworkManager.requestUpload();
            if (progressHelper != null) {
                progressHelper.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionSuccess(final AwayDevice awayDevice) {
        // Success removes the device from masterMap, so a later retry skips it. Pending tasks are
        // cleared in the background.
        viewModel.masterMap.remove(awayDevice.device);
        pendingDevices.remove(awayDevice.device);
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceStatus.clearPendingTasks(awayDevice.device, 1024);
            }
        });
        onItemProcessed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionFailed(CountdownDevice countdownDevice) {
        // Failure keeps the device in masterMap, so it appears in the next error dialog and retry.
        pendingDevices.remove(countdownDevice.device);
        onItemProcessed();
    }

    /**
     * Progress reads done/total; for example, 2 of 4 finished shows "2/4". Once nothing is
     * pending, it uploads and closes progress, and if any device failed it reopens the error
     * dialog.
     */
    public final void onItemProcessed() {
        progressHelper.setProgressText(String.format("%d/%d", totalCount - pendingDevices.size(), totalCount));
        if (pendingDevices.size() == 0) {
            AppState.gatewayNetworkManager.requestUpload();
            if (progressHelper != null) {
                progressHelper.dismiss();
            }
            if (viewModel.masterMap.size() > 0) {
                showErrorDialog();
            }
        }
    }

    /**
     * Joins the remaining devices' names with UiHelper.joinDeviceNames and places the failure text
     * after a blank line. The dialog is shown on the child fragment manager under the tag
     * "dialog".
     */
    public final void showErrorDialog() {
        String errorMessage = String.format("%s \n\n%s",
                UiHelper.joinDeviceNames(getActivity(), new ArrayList<>(viewModel.masterMap.keySet()), 5),
                getString(R.string.setting_failed_error_msg));
        AntennaIconErrorDialogFragment fragment = AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), errorMessage);
        fragment.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events, including the retry trigger, reach this fragment only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
