/*
 * Shows the selected device's name on the first unpair screen and hides the unpair button while
 * that device is pending. The device arrives through the activity's shared MasterViewModel. Button
 * clicks, wired in the binding class, go to the host through Step1Listener. While started, the
 * fragment also takes master-function result events from the event bus and removes each reported
 * device from its pending list. Once that list is empty it requests an upload, closes the progress
 * dialog and tells the host step 1 is done.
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

import led.app.ui.home.dialog.LoadingDialog;
import app.automation.viewmodel.MasterViewModel;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnpairingStep1Fragment extends Fragment {

    public String tag = "UnpairingStep1Fragment";

    @BindView(R.id.unpair) public View unpairButton;
    @BindView(R.id.device_name) public TextView deviceNameTextView;

    /**
     * Host activity, set in onAttach only if it implements Step1Listener and cleared in onDetach;
     * every use checks it for null.
     */
    public Step1Listener listener;

    public Device device;

    /**
     * Devices still waiting for a master-function result; onItemProcessed compares its size with
     * totalCount to show progress.
     */
    public List<Device> pendingDevices = new ArrayList<>();

    public MasterViewModel viewModel;

    public LoadingDialog progressHelper;

    public int totalCount = 0;

    public static UnpairingStep1Fragment newInstance() {
        return new UnpairingStep1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Step1Listener) {
            listener = (Step1Listener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = new LoadingDialog(getContext());
        viewModel = ViewModelProviders.of(getActivity()).get(MasterViewModel.class);
        // Reacts only when the device changes identity: the first value, a null on either side, or
        // a different serverId. Repeated emissions with the same serverId do not redraw the view.
        viewModel.selectedDevice.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Device newDevice = (Device) o;
                if (device == null || newDevice == null || device.serverId != newDevice.serverId) {
                    device = newDevice;
                    refreshDeviceView();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpairing_step_1, container, false);
        ButterKnife.bind(this, view);
        // Draws whatever device is already stored, so a recreated view is filled without waiting
        // for a new emission.
        refreshDeviceView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * A null device clears the name but leaves the unpair button's visibility as it was.
     */
    public final void refreshDeviceView() {
        if (device == null) {
            deviceNameTextView.setText("");
        } else {
            deviceNameTextView.setText(device.name);
            unpairButton.setVisibility(device.isPending() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread. Unlike the failure handler below, success also drops the device
     * from masterMap. Clearing the device's pending tasks is done on a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionSuccess(final AwayDevice awayDevice) {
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
        pendingDevices.remove(countdownDevice.device);
        onItemProcessed();
    }

    /**
     * Progress reads done/total; for example, totalCount 3 with one device still pending shows
     * "2/3". The upload, dialog dismissal and step change happen only when the pending list
     * reaches zero.
     */
    public final void onItemProcessed() {
        progressHelper.setProgressText(String.format("%d/%d", totalCount - pendingDevices.size(), totalCount));
        if (pendingDevices.size() == 0) {
            AppState.gatewayNetworkManager.requestUpload();
            if (progressHelper != null) {
                progressHelper.dismiss();
            }
            if (listener != null) {
                listener.onStep1Finished();
            }
        }
    }

    /**
     * Implemented by the host activity: onUnpairRequested is called from the unpair button, and
     * onStep1Finished when pending master work is done.
     */
    public interface Step1Listener {
        void onUnpairRequested();
        void onStep1Finished();
    }
}
