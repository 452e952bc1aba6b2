/*
 * Hosts the four reset steps in one container and keeps a row of four step labels in step with the
 * fragment shown. Step 1 moves the flow on through onDeviceFound (to step 2) or onGatewayReset (to
 * step 3), steps 2 and 3 call showStep on this activity directly, and onCancel closes it. All
 * steps share the activity-scoped MasterMapViewModel.
 */
package no.elletor.led.ui.device.pairingreset;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sgas.leddimapp.R;

import app.automation.viewmodel.MasterMapViewModel;
import app.device.pairingreset.PairingResetCallbacks;
import app.device.pairingreset.PairingResetStep1Fragment;
import app.home.VersionCheckActivity;

/**
 * Resets a gateway or a device that was just restarted, in four steps: search (step 1), reset
 * (step 2), result with the master settings restored (step 3) and the devices found (step 4).
 * The steps share this activity's MasterMapViewModel.
 */
public class PairingResetActivity extends VersionCheckActivity implements PairingResetCallbacks {

    /**
     * Activity-scoped; each step fragment gets this same instance by asking a ViewModelProvider
     * built on this activity.
     */
    public MasterMapViewModel viewModel;
    /**
     * Labels in step order, so index 0 belongs to step 1.
     */
    public TextView[] stepLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_reset);
        viewModel = new ViewModelProvider(this).get(MasterMapViewModel.class);
        stepLabels = new TextView[]{findViewById(R.id.step_1), findViewById(R.id.step_2),
                findViewById(R.id.step_3), findViewById(R.id.step_4)};
        // Only on a fresh start; after a recreate the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            showStep(1);
        }
    }

    /**
     * Steps 1 to 4; the label of the shown step is highlighted.
     */
    public void showStep(int step) {
        Fragment fragment;
        switch (step) {
            case 2:
                fragment = PairingResetStep2Fragment.newInstance();
                break;
            case 3:
                fragment = PairingResetStep3Fragment.newInstance();
                break;
            case 4:
                fragment = PairingResetStep4Fragment.newInstance();
                break;
            // Any value other than 2, 3 or 4, such as 0 or 5, shows step 1.
            default:
                fragment = PairingResetStep1Fragment.newInstance();
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        // At most one label is selected: step 3 selects index 2 only. For a step outside 1 to 4
        // the fragment falls back to step 1, yet no label is selected.
        for (int i = 0; i < stepLabels.length; i++) {
            stepLabels[i].setSelected(i == step - 1);
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onDeviceFound() {
        showStep(2);
    }

    @Override
    public void onGatewayReset() {
        showStep(3);
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
