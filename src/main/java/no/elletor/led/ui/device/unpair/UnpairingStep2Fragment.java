/*
 * Finds the target device and unpairs it on the second unpair screen, then pushes saved group
 * settings back to the devices listed in the view model's masterMap. When the selected device
 * first arrives, it starts association for a Gen1 dimmer or points the mesh gateway's discovery at
 * it; event bus results then drive the rest. A found device is unpaired, while an already-reset
 * device has its related data deleted in the background through ResetRunnable. Both paths reach
 * onDeviceUnpaired. Each masterMap entry is then sent and tracked in pendingDevices until success
 * or failure events empty it, which moves the host to step 3. Failure events show a dialog that
 * closes the activity.
 */
package no.elletor.led.ui.device.unpair;

import app.db.dao.GroupDeviceDaoImpl;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.DeviceManager;
import app.device.unpair.UnpairStep2EntryRunnable;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.MasterViewModel;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.core.DataModelManager;
import app.core.DimmerDevice;
import app.control2.UserDeviceManager;
import app.core.SensorDevice;
import app.core.SmartPushDevice;
import app.core.TimerDevice;
import app.db.dao.VersionDao;
import app.db.dao.GroupDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import l.a.a.gen1.Gen1Api;
import app.control.AppPreferences;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDiscoverSource;
import app.net.response.FailureEvent;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnpairingStep2Fragment extends Fragment {

    public interface Step2Listener {
        void onStep2Finished();
    }

    /**
     * Host activity, set only if it implements Step2Listener and cleared on detach.
     */
    public Step2Listener listener;

    @BindView(R.id.unpair_image) public ImageView image;

    /**
     * Set by the observer in onCreate; ResetRunnable reads it to delete the device's related data.
     */
    public Device device = null;

    /**
     * Devices whose master-function result has not arrived yet. onDeviceUnpaired fills it, and the
     * two result handlers drain it.
     */
    public List<Device> pendingDevices = new ArrayList<>();

    public MasterViewModel viewModel;

    public LoadingDialog progressHelper;

    /**
     * Size of masterMap when sending started; it is the denominator of the progress text.
     */
    public int totalCount = 0;

    public static UnpairingStep2Fragment newInstance() {
        return new UnpairingStep2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Step2Listener) {
            listener = (Step2Listener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MasterViewModel.class);
        // Acts only on the first non-null device, because the observer removes itself at the end.
        // Later changes therefore do not restart association or discovery.
        viewModel.selectedDevice.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Device newDevice = (Device)o;
                if (newDevice != null) {
                    device = newDevice;
                    image.setImageResource(UiHelper.getPairingIcon(device.deviceType));
                    if (device.deviceType == Device.DeviceType.DimmerGen1) {
                        Gen1Api.instance.startAssociation(device);
                    } else {
                        // Look for the target device over the mesh
                        MeshDiscoverSource discoverSource = MeshCache.getInstance().gateway;
                        discoverSource.resetDiscovery();
                        discoverSource.discoverMode = MeshDiscoverSource.DiscoverState.FindTargetDevice;
                        discoverSource.targetDevice = device;
                        new StringBuilder("startDiscoverDevice: ").append(discoverSource.discoverMode).toString();
                    }
                    viewModel.selectedDevice.removeObservers(UnpairingStep2Fragment.this);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpairing_step_2, container, false);
        ButterKnife.bind(this, view);
        // Created with the view rather than in onCreate. The event handlers that use it run only
        // between onStart and onStop, which come after this.
        progressHelper = new LoadingDialog(getActivity());
        return view;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * A found Gen1 dimmer goes through association again, and any other type is unpaired through
     * UserDeviceManager in the current sector. Either way, the progress dialog stays up until a
     * result event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnpairDeviceFound(SensorDevice sensorDevice) {
        Device foundDevice = sensorDevice.device;
        UserDeviceManager deviceManager = UserDeviceManager.getInstance();
        if (foundDevice.deviceType == Device.DeviceType.DimmerGen1) {
            Gen1Api.instance.startAssociation(foundDevice);
        } else {
            deviceManager.unpairDevice(foundDevice, AppPreferences.instance.getCurrentSectorUuid());
        }
        progressHelper.show();
    }

    /**
     * The device was already reset, so no unpair request is sent. Only local cleanup runs, after
     * which ResetDoneRunnable calls onDeviceUnpaired on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnpairDeviceAlreadyReset(DimmerDevice dimmerDevice) {
        progressHelper.show();
        AppState.runInBackground(new ResetRunnable(this, dimmerDevice));
    }

    /**
     * Called both from the event bus and directly by ResetDoneRunnable. If masterMap has entries,
     * each device is added to pendingDevices, started on a background UnpairStep2EntryRunnable and
     * given its circadian value, and the step ends later in onItemProcessed. If masterMap is
     * empty, the step ends here at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUnpaired(final SmartPushDevice smartPushDevice) {
        if (viewModel.masterMap.size() > 0) {
            totalCount = viewModel.masterMap.size();
            // Starts at "0/N"; for example, three entries show "0/3".
            progressHelper.setProgressText(String.format("%d/%d", 0, totalCount));
            for (Map.Entry<Device, Group> entry : viewModel.masterMap.entrySet()) {
                pendingDevices.add(entry.getKey());
                AppState.runInBackground(new UnpairStep2EntryRunnable(this, entry));
                UserDeviceManager.getInstance().setCircadianValue(entry.getKey(), entry.getValue());
            }
        } else {
            AppState.gatewayNetworkManager.requestUpload();
            if (progressHelper != null) {
                progressHelper.dismiss();
            }
            if (listener != null) {
                listener.onStep2Finished();
            }
        }

        // For a smart push device, its master group is looked up by serverId and deleted with
        // cascade on an AsyncTask background thread; if no group exists, nothing is deleted. This
        // runs whichever branch above was taken.
        if (smartPushDevice.device.isSmartPush()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    VersionDao groupDao = DataModelManager.INSTANCE.groupDao();
                    Group masterGroup = ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).getMasterGroup(smartPushDevice.device.serverId);
                    if (masterGroup != null) {
                        masterGroup.deleteCascade();
                    }
                    return null;
                }
            }.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUnpairFailed(TimerDevice timerDevice) {
        showFailure(false);
    }

    /**
     * Closes progress and shows a failure dialog whose OK button finishes the activity.
     * connectionError selects the no-internet message instead of the generic unpair-failure one.
     */
    public final void showFailure(boolean connectionError) {
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        String content = connectionError ? getString(R.string.internet_not_connected) : getString(R.string.unpair_failed_message);
        // Captured before the dialog is built, so the OK handler finishes the activity that showed
        // it.
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.unpair_failed));
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAssociationHistoryFailed(FailureEvent event) {
        new StringBuilder("dissociate : onGetAssociationHistoryFailed : event.exception ").append(event.error).toString();

        // Only a Volley NoConnectionError as the direct cause counts as a connection error;
        // anything else gets the generic message.
        boolean connectionError = event.error.getCause() instanceof NoConnectionError;

        showFailure(connectionError);
    }

    /**
     * Success also removes the device from masterMap, so the entries left there afterwards are the
     * failed devices. Pending tasks are cleared on a background thread.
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

    /**
     * Failure only stops waiting for the device; the device stays in masterMap for step 3 to
     * report and retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionFailed(CountdownDevice countdownDevice) {
        pendingDevices.remove(countdownDevice.device);
        onItemProcessed();
    }

    /**
     * Shows done/total; for example, totalCount 3 with one device left gives "2/3". When nothing
     * is pending, it requests an upload, closes progress and moves the host to step 3.
     */
    public final void onItemProcessed() {
        progressHelper.setProgressText(String.format("%d/%d", totalCount - pendingDevices.size(), totalCount));
        if (pendingDevices.size() == 0) {
            AppState.gatewayNetworkManager.requestUpload();
            if (progressHelper != null) {
                progressHelper.dismiss();
            }
            if (listener != null) {
                listener.onStep2Finished();
            }
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // The forced scan runs only while this fragment is resumed and is matched by the stop in
        // onPause.
        UserDeviceManager.getInstance().startScan(DeviceManager.ScanStartReason.BeginForceScan);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserDeviceManager.getInstance().stopScan(DeviceManager.ScanStopReason.EndForceScan);
    }
}
