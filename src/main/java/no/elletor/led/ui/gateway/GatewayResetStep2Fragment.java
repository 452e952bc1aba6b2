/*
 * Shows the gateway's name from the activity-scoped LabelViewModel and closes the activity when
 * done is tapped; it keeps no state of its own.
 */
package no.elletor.led.ui.gateway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.sgas.leddimapp.R;

import app.automation.viewmodel.LabelViewModel;

/**
 * Last step of the gateway reset: tells the user the gateway has been reset; done closes the
 * screen.
 */
public class GatewayResetStep2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gateway_reset_step_2, container, false);
        // The gateway's name is kept in the description of the activity-scoped model.
        String gatewayName = ViewModelProviders.of(getActivity()).get(LabelViewModel.class).description;
        ((TextView) view.findViewById(R.id.gateway_name)).setText(gatewayName);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole reset activity rather than returning to step 1.
                getActivity().finish();
            }
        });
        return view;
    }
}
