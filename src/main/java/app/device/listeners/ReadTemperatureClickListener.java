/*
 * Starts a temperature read for the thermostat screen's device. It shows progress, sets
 * temperatureRequestPending and sends five location requests to the mesh device. If the flag is
 * still set ten seconds later, an error dialog naming the device appears; if the flag was cleared
 * earlier, the timeout does nothing.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import app.control.AppPreferences;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;

public class ReadTemperatureClickListener implements DialogInterface.OnClickListener {
    public final ThermostatAdvancedSettingActivity activity;

    public ReadTemperatureClickListener(ThermostatAdvancedSettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.progressHelper.show(activity.getString(R.string.reading_temperature));
        activity.temperatureRequestPending = true;
        // The mesh device is looked up once, for the current sector household, and shared by all
        // five posted runnables.
        final MeshDevice meshDevice = MeshCache.getInstance().getDeviceFor(activity.device,
                AppPreferences.instance.getCurrentSectorHouseholdId());

        //Request the status five times, half a second apart.
        for (int i = 0; i < 5; i++) {
            // The delays are 0, 500, 1000, 1500 and 2000 ms. Each new Handler posts to the looper
            // of the calling thread, which for a dialog click is the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    meshDevice.runWithLocation(0);
                }
            }, i * 500);
        }

        //Show an error if the request is still pending after ten seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.temperatureRequestPending) {
                    // On timeout, progress is hidden and the pending flag cleared before the
                    // dialog is built.
                    activity.progressHelper.hide();
                    activity.temperatureRequestPending = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.error);
                    builder.setMessage(activity.getString(R.string.request_temperature_failed, activity.device.name));
                    // The OK handler is empty; the alert dialog dismisses itself when the button
                    // is pressed.
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {

                        }
                    });
                    builder.show();
                }
            }
        }, 10000L);
    }
}
