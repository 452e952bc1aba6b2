/*
 * Hosts a three-step unpair flow in one fragment container and swaps in a new step fragment as
 * each step reports back. The activity-scoped MasterViewModel is set up here with the target
 * device id, a live device source and a background SectorMasterLoader. The step fragments read
 * that same instance through ViewModelProviders.of(activity). Step 1 leads to step 2 on an unpair
 * request, and steps 1 and 2 both finish into step 3.
 */
package no.elletor.led.ui.device.unpair;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.home.VersionCheckActivity;
import app.automation.viewmodel.DeviceObserver;
import app.automation.viewmodel.MasterViewModel;
import app.automation.viewmodel.SectorMasterLoader;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;

public class UnpairingActivity extends VersionCheckActivity implements UnpairingStep1Fragment.Step1Listener, UnpairingStep2Fragment.Step2Listener {

    /**
     * Kept so onBackPressed can check masterMap; it is the same instance the step fragments
     * obtain.
     */
    public MasterViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpairing);
        ButterKnife.bind(this);
        // A missing extra falls back to 0, which then becomes the target id on a fresh model.
        long unpairedDeviceId = getIntent().getLongExtra("upDeviceId", 0L);
        MasterViewModel model = ViewModelProviders.of(this).get(MasterViewModel.class);
        viewModel = model;
        // The view model is scoped to this activity. Setup runs only while targetDeviceId is
        // still -1; a retained model for the same device is reused, and any other value throws
        // rather than replacing the target.
        if (model.targetDeviceId == -1L) {
            // selectedDevice is a MediatorLiveData fed by the DAO's observation of this id, with
            // DeviceObserver handling each emission. The fragments observe selectedDevice, not the
            // DAO.
            model.targetDeviceId = unpairedDeviceId;
            (model.selectedDevice = new MediatorLiveData<>()).addSource(
                    ((DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao()).observeById(unpairedDeviceId),
                    new DeviceObserver(model));
            // Sector loading for this device runs off the main thread against the same model.
            AppState.runInBackground(new SectorMasterLoader(model, unpairedDeviceId));
        } else if (model.targetDeviceId != unpairedDeviceId) {
            throw new IllegalArgumentException("Already has a target");
        }
        // Always starts at step 0, including after recreation, because replace() drops whatever
        // fragment the container held.
        showStep(0);
    }

    /**
     * Maps 0, 1 and 2 to the step 1, 2 and 3 fragments and swaps the chosen one in with an open
     * transition; callers here pass only those three values. The transaction is not added to the
     * back stack, so Back leaves the activity instead of returning to an earlier step.
     */
    public void showStep(int step) {
        Fragment fragment = null;
        switch (step) {
            case 0:
                fragment = UnpairingStep1Fragment.newInstance();
                break;

            case 1:
                fragment = UnpairingStep2Fragment.newInstance();
                break;

            case 2:
                fragment = UnpairingStep3Fragment.newInstance();
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public void onUnpairRequested() {
        // The unpair button in step 1 leads to the step-2 fragment, which is index 1.
        showStep(1);
    }

    @Override
    public void onStep2Finished() {
        showStep(2);
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Override
    public void onStep1Finished() {
        // Step 1 can jump straight to the result screen, the same target as onStep2Finished.
        showStep(2);
    }

    /**
     * When the result step is showing and masterMap still holds entries, Back first shows a
     * non-cancelable warning that settings were not saved to the devices. Only its OK button
     * continues with normal back handling. In every other case Back behaves normally.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (viewModel.masterMap.size() > 0 && currentFragment instanceof UnpairingStep3Fragment) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.setting_not_saved_to_devices_msg);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The qualified super call runs the base back handling rather than this
                    // override, so the dialog is not shown again.
                    UnpairingActivity.super.onBackPressed();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }
}
