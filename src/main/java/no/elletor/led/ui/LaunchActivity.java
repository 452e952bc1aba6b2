/*
 * Gates the app's start on a stored consent flag and on location permission, then hands off to
 * openStartScreen. onResume drives the flow. Both the consent dialog's accept button and the
 * permission result lead into awaitBridgeThenLaunch. That method and the bridge event handler
 * share launchPending, bridgeConnected and launchRunnable on one Handler. Whichever comes first,
 * the bridge event or the 5 second delay, opens the start screen, and the other then does nothing.
 * Registering in onCreate and unregistering in onDestroy limit bridge events to the activity's
 * lifetime.
 */
package no.elletor.led.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.sgas.leddimapp.R;

import app.core.AppState;
import app.core.DeviceManager;
import app.core.MeshCallback;

import app.home.LocationPermissions;
import app.home.NoMenuActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

/**
 * Entry screen that requires consent, stored as "gdpr_agree", then location permissions (request
 * code 2), then calls openStartScreen once the bridge connects or after 5 seconds.
 */
public class LaunchActivity extends NoMenuActivity {
    public Handler handler = new Handler();
    /**
     * True only while a delayed launchRunnable is queued and has neither run nor been removed; the
     * bridge event reads it to decide whether to launch early.
     */
    public boolean launchPending = false;
    /**
     * Set by the bridge event and never cleared here, so any later awaitBridgeThenLaunch posts the
     * launch with no delay.
     */
    public boolean bridgeConnected = false;

    public Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before opening so that a bridge event arriving afterwards does not open the
            // start screen a second time.
            launchPending = false;
            openStartScreen();
        }
    };

    /**
     * Removing earlier posts first means repeated calls, such as one per onResume, leave at most
     * one launchRunnable queued.
     */
    public void awaitBridgeThenLaunch() {
        // Launch right away if the bridge is already connected,
        // otherwise wait up to 5 seconds for it
        handler.removeCallbacks(launchRunnable);
        if (!bridgeConnected) {
            launchPending = true;
            handler.postDelayed(launchRunnable, 5000);
        }
        else
            handler.post(launchRunnable);
    }

    /**
     * Runs on the main thread, the same thread as the Handler callbacks, so the shared fields are
     * read and written without locking. Example: if the delay is posted at 0 s and the bridge
     * connects at 2 s, the queued runnable is removed and the start screen opens at 2 s instead of
     * 5 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeConnectedEvent(MeshCallback callback) {
        // If a delayed launch is pending, launch now instead of waiting it out
        bridgeConnected = true;
        if (launchPending) {
            handler.removeCallbacks(launchRunnable);
            launchPending = false;
            openStartScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish if started again from the launcher while the task already exists
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Removes a queued launch so that openStartScreen cannot run after the activity is
        // destroyed.
        handler.removeCallbacks(launchRunnable);
        launchPending = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Let the controller continue on its own thread
        DeviceManager controller = AppState.deviceManager;
        // This is posted for every request code, not only code 2.
        controller.callbackThread.getHandler().post(() -> controller.startMeshIfPermitted());

        // Code 2 matches the requests made in onResume. Both branches continue to
        // awaitBridgeThenLaunch, so a denial only adds the toast.
        if (requestCode == 2)
        {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                awaitBridgeThenLaunch();
            } else {
                // Permission denied: warn the user, then continue anyway
                Toast.makeText(this, R.string.permission_denied_warning, Toast.LENGTH_SHORT).show();
                awaitBridgeThenLaunch();
            }
        }
    }

    public boolean requiresBridgeConnection() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of false means a first run, or cleared app data, shows the dialog.
        if (!preferences.getBoolean("gdpr_agree", false)) {

            final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
            // accept, decline or the privacy link.
            alertdialog.setCancelable(false);
            alertdialog.setTitle(R.string.gdpr_consent_title)
                   .setMessage(R.string.gdpr_consent_message)
                   .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // commit writes synchronously, so the flag is stored before the
                            // permission step, and the next onResume skips the dialog.
                            PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this).edit().putBoolean("gdpr_agree", true).commit();

                            if (PermissionUtils.hasSelfPermissions(LaunchActivity.this, LocationPermissions.LOCATION_PERMISSIONS))
                                awaitBridgeThenLaunch();
                            else
                                ActivityCompat.requestPermissions(LaunchActivity.this, LocationPermissions.LOCATION_PERMISSIONS, 2);
                        }
                    })
                   .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Nothing is stored, so the next launch asks for consent again.
                            finish();
                        }
                    })
                   .setNeutralButton(R.string.gdpr_more, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // The dialog closes on this button too. When the user returns from the
                           // viewer, onResume runs again and shows the dialog again, because the
                           // flag is still false.
                           Intent Int = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.privacy_policy_url)));
                           startActivity(Int);
                       }
                   });

            alertdialog.show();
        }
        else {
            // Consent is already stored, so this takes the same permission path as the accept
            // button.
            if (PermissionUtils.hasSelfPermissions(this, LocationPermissions.LOCATION_PERMISSIONS))
                awaitBridgeThenLaunch();
            else
                ActivityCompat.requestPermissions(this, LocationPermissions.LOCATION_PERMISSIONS, 2);
        }
    }
}
