/*
 * Reacts to the live-view switch on the circadian details screen. Without a device connection it
 * shows a bridge message and turns the switch back off. When the connection state is not
 * Connected, it turns the switch off and shows a warning dialog. Otherwise it records the new
 * state, posts the poll runnable to the activity's handler, and then either moves the marker to
 * the first visible setting's time or starts a restore.
 */
package app.norrelin.runnable;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import app.control.ConnectionState;
import app.control2.UserDeviceManager;
import app.db.entity.CircadianModeSetting;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class LiveViewSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final CircadianDetailsActivity activity;

    public LiveViewSwitchListener(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!UserDeviceManager.getInstance().isDeviceConnected()) {
            activity.progressDialog.showMessage(activity.getString(R.string.bridge_not_connected), null);

            buttonView.setChecked(false);
        } else if (UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
            buttonView.setChecked(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.live_view_no_bridge_warning);
            // The OK button's listener is empty, so pressing it only closes the dialog.
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        } else {
            activity.connected = isChecked;

            // pendingUpdate is set whichever way the switch turned, before the poll is posted.
            activity.pendingUpdate = true;
            activity.handler.post(activity.pollRunnable);

            if (activity.connected) {
                CircadianModeSetting mode = activity.getVisibleSettings().get(0);
                org.threeten.bp.LocalTime t = org.threeten.bp.LocalTime.parse(mode.time);
                CircadianDetailsActivity.moveDraggable(activity, activity.timeToRadians(t), false);
            } else {
                activity.startRestore();
            }
        }
    }
}
