/*
 * Shows the reset result and, if deviceMap still holds entries from step 2, opens an error dialog
 * naming those devices. A retry (TimerLock event) sends each remaining entry again with a progress
 * counter in a LoadingDialog; success and failure events count down pendingDevices. When none are
 * pending the upload is requested, and the dialog comes back if any entry is still left. Next goes
 * on to step 4 whatever remains.
 */
package no.elletor.led.ui.device.pairingreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.automation.viewmodel.MasterMapViewModel;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.core.TimerLock;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.device.pairingreset.ResetDevicesTaskStep3;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.util.UiHelper;

import led.app.ui.home.dialog.LoadingDialog;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The reset is done. Master settings that could not be sent in step 2 are listed in an error
 * dialog whose retry sends them again; next moves on to the devices found.
 */
public class PairingResetStep3Fragment extends Fragment {

    public MasterMapViewModel viewModel;
    public LoadingDialog progressHelper;
    /**
     * Devices sent in the current retry whose result has not yet arrived.
     */
    public List<Device> pendingDevices = new ArrayList<>();
    /**
     * Size of the batch at the start of the last retry; the progress text counts against it.
     */
    public int totalCount = 0;

    public static PairingResetStep3Fragment newInstance() {
        return new PairingResetStep3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(MasterMapViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_reset_step_3, container, false);
        progressHelper = new LoadingDialog(getActivity());
        TextView nameView = view.findViewById(R.id.device_name);
        if (viewModel.mode == MasterMapViewModel.Mode.Gateway) {
            nameView.setText(viewModel.gateway.name);
        } else if (viewModel.selectedDevice != null) {
            nameView.setText(viewModel.selectedDevice.name);
        }
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PairingResetActivity) getActivity()).showStep(4);
            }
        });
        // An entry still in deviceMap is one whose success event never came, so the failures are
        // shown as soon as the step opens.
        if (viewModel.deviceMap.size() > 0) {
            showErrorDialog();
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock timerLock) {
        // With an empty deviceMap a retry does nothing and no progress dialog appears.
        if (viewModel.deviceMap.size() > 0) {
            totalCount = viewModel.deviceMap.size();
            // The counter starts at zero, e.g. "0/3" for three entries.
            progressHelper.show(String.format("%d/%d", 0, totalCount));
            for (Map.Entry<Device, Group> entry : viewModel.deviceMap.entrySet()) {
                pendingDevices.add(entry.getKey());
                AppState.runInBackground(new ResetDevicesTaskStep3(this, entry));
                UserDeviceManager.getInstance().setCircadianValue(entry.getKey(), entry.getValue());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionSuccess(final AwayDevice event) {
        // Success removes the device from both the model and the batch; failure below removes it
        // only from the batch, so it stays in deviceMap for the next dialog.
        viewModel.deviceMap.remove(event.device);
        pendingDevices.remove(event.device);
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceStatus.clearPendingTasks(event.device, 1024);
            }
        });
        onItemProcessed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionFailed(CountdownDevice event) {
        pendingDevices.remove(event.device);
        onItemProcessed();
    }

    public final void onItemProcessed() {
        // Done is the total minus what is pending: with totalCount 3 and one device left the text
        // reads "2/3".
        progressHelper.setProgressText(String.format("%d/%d", totalCount - pendingDevices.size(), totalCount));
        if (pendingDevices.size() == 0) {
            AppState.gatewayNetworkManager.requestUpload();
            progressHelper.dismiss();
            // Entries that failed remain in deviceMap, so the dialog lists them again and offers
            // another retry.
            if (viewModel.deviceMap.size() > 0) {
                showErrorDialog();
            }
        }
    }

    public final void showErrorDialog() {
        // The remaining device names come first, joined by UiHelper.joinDeviceNames, then a blank
        // line and the error text.
        String message = String.format("%s \n\n%s",
                UiHelper.joinDeviceNames(getActivity(), new ArrayList<>(viewModel.deviceMap.keySet()), 5),
                getString(R.string.setting_failed_error_msg));
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message)
                .show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
