/*
 * Dialog button handler that shows the pairing progress UI, deletes each given device's related
 * data off the main thread, asks the gateway network manager to upload, and hides the progress UI
 * again on the UI thread.
 */
package app.device.pairing.tasks;

import android.content.DialogInterface;

import java.util.List;

import app.core.AppState;
import app.db.entity.Device;
import no.elletor.led.ui.device.pair.PairingWithQRCodeActivity;

public class ClearDevicesClickListener implements DialogInterface.OnClickListener {

    public final PairingWithQRCodeActivity activity;
    public final List<Device> devices;

    public ClearDevicesClickListener(PairingWithQRCodeActivity activity,
                                     List<Device> devs) {
        this.activity = activity;
        devices = devs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pairingController.show();
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Device device : devices) {
                    device.deleteRelated();
                }
                // The upload request and the hide come only after every delete; with an empty list
                // just these two steps happen.
                AppState.gatewayNetworkManager.requestUpload();
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.pairingController.hide();
                    }
                });
            }
        });
    }
}
