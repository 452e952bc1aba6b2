/*
 * Reads the gateway address from the activity's LabelViewModel when created; a tap on reset shows
 * the loading dialog at 0% and hands this fragment to GatewayResetStep1Callback, which checks the
 * gateway's info. The handler and the dialog are the fields those callbacks work with, and
 * onDestroy stops both.
 */
package no.elletor.led.ui.gateway;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.sgas.leddimapp.R;

import app.automation.viewmodel.LabelViewModel;
import app.core.AppState;
import app.gateway.detail.GatewayResetStep1Callback;

import led.app.ui.home.dialog.LoadingDialog;

/**
 * First step of the gateway reset: the user restarts the gateway and taps reset. The gateway
 * accepts the reset only within a minute of its restart (NetworkManager.fetchGatewayInfo checks
 * that), then the progress runs for 30 s (GatewayResetStep1ResultCallback) and the host moves on.
 */
public class GatewayResetStep1Fragment extends Fragment {

    /**
     * Implemented by the host, told when the reset has run its course.
     */
    public interface ResetListener {
        void onResetComplete();
    }

    /**
     * Read once in onCreate, so a later change to the model's title does not reach this fragment.
     */
    public String gatewayIp;
    public boolean resetStarted = false;
    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * fragment, the main thread.
     */
    public Handler handler = new Handler();
    public LoadingDialog alertHelper;
    /**
     * Null when the host does not implement ResetListener.
     */
    public ResetListener resetListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResetListener) {
            resetListener = (ResetListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GatewayResetActivity keeps the address in the title of its activity-scoped model.
        gatewayIp = ViewModelProviders.of(getActivity()).get(LabelViewModel.class).title;
        alertHelper = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gateway_reset_step_1, container, false);
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetClicked();
            }
        });
        return view;
    }

    public void onResetClicked() {
        // The dialog shows before the request goes out, so progress is visible while the fetch is
        // still running.
        alertHelper.show("0%");
        AppState.gatewayNetworkManager.fetchGatewayInfo(gatewayIp, null, new GatewayResetStep1Callback(this));
    }

    @Override
    public void onDestroy() {
        // The progress ticks must not reach a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
        // Dismissed here as well, so the dialog does not outlive the fragment.
        alertHelper.dismiss();
        super.onDestroy();
    }
}
