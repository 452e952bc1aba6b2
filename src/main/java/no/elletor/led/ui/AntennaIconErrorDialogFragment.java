/*
 * Shows a dialog telling the user the dimmer is not connected, with an antenna icon, a retry
 * button and a cancel button; back press and outside touches do not close it. From creation until
 * dismissal the fragment listens on EventBus, and four connection-related events each re-run
 * updateButtonVisibility. Retry posts a TimerLock event and closes the dialog; cancel closes it
 * and then runs the optional cancelAction.
 */
package no.elletor.led.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sgas.leddimapp.R;

import app.core.EmptyAction;
import app.core.DeviceQuery;
import app.core.MeshCallback;
import app.core.SceneCache;
import app.core.TimerLock;

import app.control2.UserDeviceManager;

import no.elletor.led.ui.widget.AntennaIconView;

import app.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AntennaIconErrorDialogFragment extends DialogFragment {

    @BindView(R.id.antenna_icon) public AntennaIconView antennaIconView;
    @BindView(R.id.retry_button) public Button retryButton;

    /**
     * Runs after dismissal when cancel is tapped; if it is null, cancel only closes the dialog.
     */
    public Runnable cancelAction;

    public static AntennaIconErrorDialogFragment newInstance(String title, String message) {

        AntennaIconErrorDialogFragment frag = new AntennaIconErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * An empty bundle makes onCreateDialog fall back to the string-resource title and message.
     * Both factories set arguments, which onCreateDialog reads without a null check.
     */
    public static AntennaIconErrorDialogFragment newInstance() {
        AntennaIconErrorDialogFragment frag = new AntennaIconErrorDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.dialog_dimmer_not_connected, null);
        // Binding must come before the icon and button fields are used below, since they stay null
        // until bound.
        ButterKnife.bind(this, view);
        antennaIconView.setErrorDialog(true);
        // This call is paired with EventBus.getDefault().unregister(this) in onDismiss.
        EventBus.getDefault().register(this);

        // A title or message passed as null, or not passed at all, falls back to the not-connected
        // strings.
        String title = getArguments().getString("title", getString(R.string.dialog_dimmer_not_connected_title));
        String message = getArguments().getString("message", getString(R.string.dialog_dimmer_not_connected_msg));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        setCancelable(false);

        builder.setView(view);
        Dialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        // Sets the initial state, because the events only report later changes.
        updateButtonVisibility();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeConnected(MeshCallback event) {
        updateButtonVisibility();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeDisconnected(SceneCache event) {
        updateButtonVisibility();
    }

    @OnClick(R.id.retry_button)
    public void onResetButtonClicked() {
        EventBus.getDefault().post(new TimerLock());
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClicked() {
        dismiss();
        if(cancelAction != null) {
            cancelAction.run();
        }
    }

    public final void updateButtonVisibility() {

        // When connected, retry is shown and the icon hidden; when disconnected, the reverse.
        // INVISIBLE keeps the hidden view's space, so the layout does not shift.
        boolean isBridgeConnected = UserDeviceManager.getInstance().isDeviceConnected();
        antennaIconView.setVisibility(isBridgeConnected ? View.INVISIBLE : View.VISIBLE);
        retryButton.setVisibility(isBridgeConnected ? View.VISIBLE : View.INVISIBLE );
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketIODisconnectedEvent(DeviceQuery event) {
        updateButtonVisibility();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectorAvailableDeviceCountChangedEvent(EmptyAction event) {
        updateButtonVisibility();
    }
}
