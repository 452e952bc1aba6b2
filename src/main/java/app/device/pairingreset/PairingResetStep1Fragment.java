/*
 * First pairing-reset screen: while resumed it looks for a gateway through GatewayScanner and for
 * a reset-ready mesh device through EventBus events, and tells the host when one is found. Results
 * go into an activity-scoped MasterMapViewModel that other fragments of the same activity share;
 * whichever find comes first while mode is Unknown fixes mode as Gateway or Device. onResume
 * starts both searches and onPause stops them.
 */
package app.device.pairingreset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;
import app.gateway.GatewayScanner;
import app.automation.viewmodel.DeviceMasterLoader;
import app.automation.viewmodel.MasterMapViewModel;
import app.core.AppState;
import app.core.DeviceManager;
import app.core.SetSceneCommand;
import app.control.BridgeInfo;
import app.mesh.sync.MeshCache;
import app.db.entity.Device;
import l.a.a.gen1.Gen1Api;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("LongLogTag")
public class PairingResetStep1Fragment extends Fragment {

    public MasterMapViewModel viewModel;
    /**
     * Set only when the attached Context implements PairingResetCallbacks; otherwise it stays
     * null, so every use is null-checked.
     */
    public PairingResetCallbacks callback;
    public GatewayScanner deviceFinder;

    public static PairingResetStep1Fragment newInstance() {
        return new PairingResetStep1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PairingResetCallbacks) {
            callback = (PairingResetCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(MasterMapViewModel.class);
        deviceFinder = new GatewayScanner(new GatewayScanner.GatewayListener() {
            @Override
            public void onGatewayResolved(BridgeInfo response) {
                // Only gateways with reboot at most 60 count: 45 is accepted, 90 is ignored and
                // scanning goes on.
                if (response.reboot <= 60) {
                    if (viewModel.mode == MasterMapViewModel.Mode.Unknown) {
                        viewModel.gateway = response;
                        viewModel.mode = MasterMapViewModel.Mode.Gateway;
                    }
                    if (callback != null) {
                        callback.onDeviceFound();
                    }
                    // The scanner stops after the first accepted gateway; onResume starts it
                    // again.
                    deviceFinder.stop();
                }
            }

            // Scan errors are ignored and scanning continues.
            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pairing_reset_step_1, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called on the main thread for each SetSceneCommand event while the fragment is registered,
     * between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPairingResetDeviceFound(SetSceneCommand event) {
        new StringBuilder("onPairingResetDeviceFound : ").append(event.device.broadcastName).append(" type ")
                .append(event.device.deviceType).toString();
        Device epairingResetDevice = event.device;
        if (viewModel.mode == MasterMapViewModel.Mode.Unknown) {
            viewModel.selectedDevice = epairingResetDevice;
            viewModel.mode = MasterMapViewModel.Mode.Device;
        }
        // Master data is loaded for every found device, even when mode was already set, and this
        // path leaves the gateway scanner running.
        AppState.runInBackground(new DeviceMasterLoader(viewModel, epairingResetDevice));
        if (callback != null) {
            callback.onDeviceFound();
        }
    }

    @Override
    public void onPause() {
        deviceFinder.stop();
        EventBus.getDefault().unregister(this);
        super.onPause();
        UserDeviceManager.getInstance().cancelPendingCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceFinder.start();
        // Undone in onPause, so events reach the fragment only while it is resumed.
        EventBus.getDefault().register(this);
        UserDeviceManager.getInstance().meshMode = DeviceManager.MeshSearchMode.FindPairingResetDevice;
        MeshCache.getInstance().gateway.startDiscoverAll();
        Gen1Api.instance.resetEnabled = true;
    }
}
