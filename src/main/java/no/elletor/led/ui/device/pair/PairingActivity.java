/*
 * Sets up the shared DeviceGroupViewModel and, when no QR data came with the intent, the mesh
 * discovery, then shows step 2. After that the step fragments drive the flow: step 2 reports back
 * through onPairingFinished, which swaps in step 3. On a recreate the method returns right after
 * fetching the model, so the model and the discovery source keep whatever they already hold.
 */
package no.elletor.led.ui.device.pair;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.automation.viewmodel.DeviceGroupViewModel;
import app.automation.viewmodel.ViewModelFactory;
import app.control2.UserDeviceManager;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.home.VersionCheckActivity;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDiscoverSource;

/**
 * Pairs one new device: PairingStep2Fragment finds and pairs it, PairingStep3Fragment names and
 * saves it (FinishPairingTask then finishes this activity). A scanned QR code arrives in the
 * qr_code_token, qr_code_broadcast_name and qr_code_device_uuid extras; without them the mesh scan
 * looks for any unassociated device.
 */
public class PairingActivity extends VersionCheckActivity implements PairingStep2Fragment.PairingResultListener {

    public DeviceGroupViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);

        // Shared with both step fragments. The factory hands every owner the same instance, so
        // what an earlier pairing left in it is reset here.
        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(DeviceGroupViewModel.class);
        // A restored activity leaves the model and the discovery untouched, and the fragment
        // manager brings back the step that was shown, so no second step 2 is added.
        if (savedInstanceState != null) {
            return;
        }
        // Any of these extras may be missing and then stays null; a null broadcastName selects the
        // open scan in the else branch below.
        viewModel.searchText = getIntent().getStringExtra("qr_code_token");
        viewModel.broadcastName = getIntent().getStringExtra("qr_code_broadcast_name");
        viewModel.deviceUuid = getIntent().getStringExtra("qr_code_device_uuid");
        // Selection and edit state are cleared so a new pairing does not start from the last one's
        // choice.
        viewModel.selectedDevice = null;
        viewModel.deviceSelector = null;
        viewModel.isEditing = false;

        // With a QR code the only option is the type looked up from the broadcast name in upper
        // case, e.g. "abc" is looked up as "ABC"; no mesh discovery is set up in this branch.
        if (viewModel.broadcastName != null) {
            viewModel.deviceOptions = new ArrayList<>();
            viewModel.deviceOptions.add(Device.deviceTypeOf(viewModel.broadcastName.toUpperCase()));
        } else {
            // Every device type is offered; the manager and the discovery source below each get
            // their own copy of this list.
            viewModel.deviceOptions = new ArrayList<>(Arrays.asList(Device.DeviceType.values()));
            // The scan reports unassociated devices of these types; step 2 takes the one found.
            UserDeviceManager manager = UserDeviceManager.getInstance();
            manager.discoverTypes = new ArrayList<>(viewModel.deviceOptions);
            // Cleared so devices from an earlier scan are not taken as results of this one.
            manager.foundDevices.clear();
            manager.meshMode = DeviceManager.MeshSearchMode.FindResetDeviceWithType;
            MeshDiscoverSource discoverSource = MeshCache.getInstance().gateway;
            // The reset comes before the mode and filters are set, so those two survive it.
            discoverSource.resetDiscovery();
            discoverSource.discoverMode = MeshDiscoverSource.DiscoverState.FindDeviceTypes;
            discoverSource.deviceTypeFilters = new ArrayList<>(viewModel.deviceOptions);
        }

        if (savedInstanceState == null) {
            showStep(PairingStep2Fragment.newInstance());
        }
    }

    /**
     * Replaces whatever the container holds without adding to the back stack, so back leaves the
     * activity instead of returning to an earlier step.
     */
    public void showStep(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onPairingFinished(Device device) {
        showStep(PairingStep3Fragment.newInstance());
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
