/*
 * Starts the reset when its view is first built and, while started, listens on the event bus for
 * the outcome. A device reset ends in the unpaired event; then every entry of the model's
 * deviceMap (device to group) gets a background task and a circadian value. Each success or
 * failure event takes its device off pendingDevices, and when the list is empty the upload is
 * requested and step 3 is shown. Successful entries also leave deviceMap, so what stays there is
 * what step 3 reports.
 */
package no.elletor.led.ui.device.pairingreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sgas.leddimapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.automation.viewmodel.MasterMapViewModel;
import app.control.AppPreferences;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.core.SmartPushDevice;
import app.core.TimerDevice;
import app.core.TimerLock;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.device.pairingreset.GatewayResetCallback;
import app.device.pairingreset.PairingResetCallbacks;
import app.device.pairingreset.ResetDevicesTaskStep2;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import l.a.a.gen1.Gen1Api;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Resets what step 1 found. A gateway is reset over the LAN (GatewayResetCallback tells the host);
 * a device is unpaired over the mesh, then the master settings of its groups are sent again
 * before the host moves on.
 */
public class PairingResetStep2Fragment extends Fragment {

    public PairingResetCallbacks listener;
    public MasterMapViewModel viewModel;
    public AVLoadingIndicatorView indicatorView;
    /**
     * Devices whose master-setting result has not yet arrived; the step ends when this list is
     * empty.
     */
    public List<Device> pendingDevices = new ArrayList<>();
    /**
     * Keeps startReset to one call per fragment instance, even if onCreateView runs again.
     */
    private boolean resetStarted;

    public static PairingResetStep2Fragment newInstance() {
        return new PairingResetStep2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PairingResetCallbacks) {
            listener = (PairingResetCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(MasterMapViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_reset_step_2, container, false);
        indicatorView = view.findViewById(R.id.loadingIndicator);
        TextView nameView = view.findViewById(R.id.device_name);
        if (viewModel.mode == MasterMapViewModel.Mode.Gateway) {
            nameView.setText(viewModel.gateway.name);
        } else if (viewModel.selectedDevice != null) {
            nameView.setText(viewModel.selectedDevice.name);
        }
        // savedInstanceState is non-null after a recreate, so a restored fragment does not start a
        // second reset.
        if (savedInstanceState == null && !resetStarted) {
            resetStarted = true;
            startReset();
        }
        return view;
    }

    public void startReset() {
        indicatorView.setVisibility(View.VISIBLE);
        // A gateway's outcome comes back through GatewayResetCallback, not through the bus events
        // below.
        if (viewModel.mode == MasterMapViewModel.Mode.Gateway) {
            AppState.gatewayNetworkManager.resetGateway(viewModel.gateway.ipAddress, new GatewayResetCallback(this));
        } else {
            Device device = viewModel.selectedDevice;
            // DimmerGen1 devices go through Gen1Api.startAssociation; every other type is unpaired
            // through UserDeviceManager in the current sector.
            if (device.deviceType == Device.DeviceType.DimmerGen1) {
                Gen1Api.instance.startAssociation(device);
            } else {
                UserDeviceManager.getInstance().unpairDevice(device, AppPreferences.instance.getCurrentSectorUuid());
            }
        }
    }

    /**
     * Handled on the main thread for the SmartPushDevice event type; the event's content is never
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUnpaired(SmartPushDevice event) {
        // The groups the device was master of get their settings again.
        if (viewModel.deviceMap.size() > 0) {
            // Each device is added to pendingDevices before its task is queued, so its result can
            // always take it off again.
            for (Map.Entry<Device, Group> entry : viewModel.deviceMap.entrySet()) {
                pendingDevices.add(entry.getKey());
                AppState.runInBackground(new ResetDevicesTaskStep2(this, entry));
                UserDeviceManager.getInstance().setCircadianValue(entry.getKey(), entry.getValue());
            }
        } else {
            // Nothing to restore, so the upload is requested and step 3 shown straight away.
            onFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUnpairFailed(TimerDevice event) {
        // A failed unpair stops the spinner and stays on this step; a TimerLock event (onRetry)
        // can start the reset again.
        indicatorView.setVisibility(View.GONE);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.unpair_failed)
                .setMessage(R.string.unpair_failed_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionSuccess(final AwayDevice event) {
        // Removal from deviceMap marks the entry done, so steps 3 and 4 no longer list it; the
        // failure handler below only drops it from pendingDevices and leaves it in deviceMap.
        viewModel.deviceMap.remove(event.device);
        pendingDevices.remove(event.device);
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Cleared off the main thread; onItemProcessed below does not wait for this to
                // finish.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock timerLock) {
        // Runs the whole reset again, unpair included, not only the master settings.
        startReset();
    }

    public final void onItemProcessed() {
        // E.g. with three entries sent, two results leave the size at 1, and only the third result
        // calls onFinished.
        if (pendingDevices.size() == 0) {
            onFinished();
        }
    }

    /**
     * Moves on by casting the host to PairingResetActivity rather than going through listener, so
     * this fragment works only inside that activity.
     */
    public final void onFinished() {
        // The upload is requested before step 3 replaces this fragment.
        AppState.gatewayNetworkManager.requestUpload();
        indicatorView.setVisibility(View.GONE);
        ((PairingResetActivity) getActivity()).showStep(3);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only while it is registered, between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
