/*
 * Shows a gateway's diagnostics text. When its view is built, it reads the gateway address from
 * the activity-scoped SectorViewModel2, asks the gateway network manager for diagnostics and shows
 * a loading dialog. Event-bus handlers then close the dialog and, on success, write the result
 * into the text view. Bus registration lasts from onAttach to onDetach, and onAttach must run
 * before onCreateView because it sets the view model that onCreateView reads.
 */
package no.elletor.led.ui.gateway;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.automation.viewmodel.SectorViewModel2;
import app.core.AppState;
import led.app.ui.home.dialog.LoadingDialog;
import app.net.response.DeviceListEvent;
import app.net.response.LoadFailedEvent;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DiagnosticsFragment extends Fragment {

    public String ipAddress;
    public LoadingDialog progressHelper;
    public SectorViewModel2 viewModel;

    @BindView(R.id.diagnosticsText)
    public TextView diagnostics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity parentActivity = getActivity();
        // The view model is scoped to the host activity, so this is the same SectorViewModel2
        // instance that the activity and its other fragments use.
        viewModel = new ViewModelProvider(parentActivity).get(SectorViewModel2.class);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diagnostics, container, false);
        ButterKnife.bind(this, view);

        // The address must already be set on the shared view model by this point; the fetch reply
        // arrives later as a bus event.
        ipAddress = viewModel.address;
        AppState.gatewayNetworkManager.fetchGatewayDiagnostics(ipAddress);

        progressHelper = new LoadingDialog(getActivity());
        // The dialog stays open until one of the two handlers below dismisses it.
        progressHelper.show();

        return view;
    }

    @Override
    public void onDetach() {
        // Unregistering here matches the register in onAttach, so a detached fragment gets no
        // further results.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayDiagnosticsFailed(LoadFailedEvent event) {
        // On failure only the dialog is closed; the text view keeps the content from the layout.
        progressHelper.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayDiagnosticsSuccess(DeviceListEvent event) {
        progressHelper.dismiss();
        // The success event's deviceId string is what appears as the diagnostics text.
        diagnostics.setText(event.deviceId);
    }



}
