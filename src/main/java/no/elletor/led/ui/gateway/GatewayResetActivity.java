/*
 * Walks the user through resetting a gateway in two screens that share one container, with two
 * TextView indicators marking the current step. onCreate copies the gateway IP address and name
 * from the launch intent into a LabelViewModel and shows step 0. The first step's fragment calls
 * onResetComplete through ResetListener to move to step 1.
 */
package no.elletor.led.ui.gateway;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.home.VersionCheckActivity;
import app.automation.viewmodel.LabelViewModel;

/**
 * Use the {@link GatewayResetActivity} activity to reset
 * a gateway in two steps.
 */
public class GatewayResetActivity extends VersionCheckActivity implements GatewayResetStep1Fragment.ResetListener {

    @BindView(R.id.step_1)
    public TextView step1;
    @BindView(R.id.step_2)
    public TextView step2;

    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this activity; title holds the
     * IP address and description holds the gateway name.
     */
    public LabelViewModel gatewayInfo;

    // Called when the activity is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_reset);
        ButterKnife.bind(this);

        // Store the gateway details for the step fragments
        String ipAddress = getIntent().getStringExtra("gatewayIpAddress");
        String gatewayName = getIntent().getStringExtra("gatewayName");

        gatewayInfo = ViewModelProviders.of(this).get(LabelViewModel.class);
        gatewayInfo.title = ipAddress;
        gatewayInfo.description = gatewayName;
        showStep(0);
    }

    // Called by the first step when it is complete
    @Override
    public void onResetComplete() {
        showStep(1);
    }

    // Displays the given step (0-1) of the reset process
    public void showStep(int step) {
        // Only 0 and 1 choose a fragment; no back stack entry is added, so Back leaves the
        // activity instead of returning to step 0.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        switch (step) {
            case 0:
                fragment = new GatewayResetStep1Fragment();
                break;
            case 1:
                fragment = new GatewayResetStep2Fragment();
                break;
        }
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        // The current step's indicator gets its selected drawable and the other gets its default;
        // for example, showStep(1) gives step1 step_left_default and step2 step_right_selected.
        step1.setBackground(step == 0 ?
                getResources().getDrawable(R.drawable.step_left_selected) :
                getResources().getDrawable(R.drawable.step_left_default));
        step2.setBackground(step == 1 ?
                getResources().getDrawable(R.drawable.step_right_selected) :
                getResources().getDrawable(R.drawable.step_right_default));
    }
}
