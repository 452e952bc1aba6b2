/*
 * Hosts the gateway screens in one fragment container and moves between them. When started with a
 * gateway uuid extra, it seeds the activity-scoped SectorViewModel2 from the intent and fetches
 * gateway detail behind a loading dialog. The success event fills the view model and shows
 * GatewayDetailFragment; the failure event shows a toast and backs out. Without the extra it opens
 * GatewayListFragment, whose callback later opens the detail screen. Bus events reach this
 * activity only between onResume and onPause.
 */
package no.elletor.led.ui.gateway;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.sgas.leddimapp.R;

import java.util.ArrayList;

import app.automation.viewmodel.SectorViewModel2;
import app.core.AppState;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.net.response.AutomationResultEvent;
import app.net.response.UploadFailedEvent;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class GatewayActivity extends VersionCheckActivity implements GatewayListFragment.GatewayListCallback {

    @BindView(R.id.fragment_container)
    public FrameLayout container;

    public String accessCode;
    public String ipAddress;
    public String gatewayUuid;
    public String firmware;

    public LoadingDialog progressHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_gateway);
        ButterKnife.bind(this);


        progressHelper = new LoadingDialog(this);
        Intent intent = getIntent();
        gatewayUuid = intent.getStringExtra("new_gateway_uuid");

        accessCode = intent.getStringExtra("new_gateway_access_code");
        ipAddress = intent.getStringExtra("new_gateway_ip_address");

        firmware = intent.getStringExtra("new_gateway_firmware");

        // With no uuid there is nothing to load, so the list becomes the root fragment with no
        // back-stack entry, and pressing back from it falls through to the default handling.
        if (gatewayUuid == null) {
            showFragment(new GatewayListFragment(), true);
            return;
        }

        SectorViewModel2 vm = new ViewModelProvider(this).get(SectorViewModel2.class);
        // Intent values go into the view model fields exactly as written: address gets the IP
        // address, ipAddress gets the access code and mac gets the firmware. DiagnosticsFragment
        // later reads address.
        vm.address = ipAddress;
        vm.ipAddress = accessCode;
        vm.mac = firmware;
        // The dialog is dismissed by onGetGatewayDetailSuccess or onGetGatewayDetailFailed.
        progressHelper.show();
        AppState.gatewayNetworkManager.fetchGatewayDetail(gatewayUuid, accessCode);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    /**
     * Returns true when the loaded gateway's lat lies strictly between the two latitude bounds and
     * its lon strictly between the two longitude bounds. For example, lat 25.0 with lon 110.0
     * gives true, and lat 30.0 gives false. Any exception, such as a null gateway, also yields
     * TRUE.
     */
    public Boolean shouldFilterAddress()
    {
        SectorViewModel2 viewModel;
        viewModel = new ViewModelProvider(this).get(SectorViewModel2.class);
        try {

            double latitude = viewModel.gateway.lat;
            double longitude = viewModel.gateway.lon;

            // inside the filtered coordinate box
            return latitude > 22.501363 && latitude < 29.5548391 && longitude > 106.4084693 && longitude < 119.3304513;
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(tag, "shouldFilterAddress error: " + e.getLocalizedMessage());
            return Boolean.TRUE;
        }
    }

    @Override
    public boolean shouldShowMenu() {
        return false;
    }

    /**
     * Replaces whatever is in the container and tags the fragment with its simple class name,
     * which onGetGatewayDetailSuccess uses to find it by tag. Passing b as true skips the back
     * stack, so the fragment becomes a root that back navigation cannot return to. Passing false
     * lets popBackStack restore the previous fragment.
     */
    public void showFragment(Fragment fragment, boolean b) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        // fragment open transition
        transaction.setTransition(4097);
        if (!b) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * Leaves the shown fragment without the unsaved-changes prompt: back to the previous one, or
     * out of the screen when there is none.
     */
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fragment_container);
        // Only these two fragment types get a discard prompt; every other fragment uses the
        // default back handling.
        if (fragment instanceof GatewayDetailFragment) {
            GatewayDetailFragment f = (GatewayDetailFragment) fragment;
            if (f.hasUnsavedChanges()) {
                // Yes hands the dialog to the fragment's own onNegativeClicked. No has no
                // listener, so it only closes the dialog and the user stays on the screen.
                new AlertDialog.Builder(f.getActivity()).setMessage(f.getString(R.string.discard_edit_message)).setPositiveButton(f.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        f.onNegativeClicked(dialog,option);
                    }
                }).setNegativeButton(f.getString(R.string.no), null).show();
            } else {
                f.leaveScreen();
            }
        } else if (fragment instanceof GoogleHomeAlexaFragment) {
            // This works like the detail branch, but the check is hasPendingChanges and
            // confirmation goes to onLeaveConfirmed.
            GoogleHomeAlexaFragment f = (GoogleHomeAlexaFragment) fragment;
            if (f.hasPendingChanges()) {
                new AlertDialog.Builder(f.getActivity()).setMessage(f.getString(R.string.discard_edit_message)).setPositiveButton(f.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        f.onLeaveConfirmed(dialog, option);
                    }
                }).setNegativeButton(f.getString(R.string.no), null).show();

            } else {
                f.navigateBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGatewayDetailLoaded() {
        GatewayDetailFragment detailFragment = new GatewayDetailFragment();
        showFragment(detailFragment, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailFailed(UploadFailedEvent event) {

        if (progressHelper != null)
            progressHelper.dismiss();

        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        // Backing out goes through onBackPressed. If an edited detail or GoogleHomeAlexaFragment
        // screen is showing, the discard prompt appears instead of leaving.
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailSuccess(AutomationResultEvent result) {

        SectorViewModel2 vm = new ViewModelProvider(this).get(SectorViewModel2.class);
        vm.sectors = result.items;
        // sectorList is a separate list holding the same items, so adding to or removing from one
        // list does not change the other.
        vm.sectorList = new ArrayList<>(result.items);
        vm.gateway = result.automation;
        vm.sectorName = vm.gateway.name;

        // attributes is cleared on every successful load.
        vm.attributes = null;

        if (progressHelper != null) {
            progressHelper.dismiss();
        }

        Fragment detailFragment = getSupportFragmentManager().findFragmentByTag(GatewayDetailFragment.class.getSimpleName());
        Fragment locationFragment = getSupportFragmentManager().findFragmentByTag(GatewayLocationFragment.class.getSimpleName());

        // A new detail fragment is shown as the root only when neither the detail nor the location
        // fragment is visible. A reload while the user is on either screen refreshes the view
        // model without replacing what is shown.
        if (!(detailFragment != null && detailFragment.isVisible() || locationFragment != null && locationFragment.isVisible())) {
            GatewayDetailFragment detailFragment2 = new GatewayDetailFragment();
            showFragment(detailFragment2, true);
        }
    }
}
