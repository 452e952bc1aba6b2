/*
 * Handles the outcome of an account removal request through the event bus, and is registered with
 * the bus only between onStart and onStop. A NetworkFailedEvent shows an error in the loading
 * dialog. A CancelledException event is treated as success: local databases and the gateway
 * account are cleared off the main thread, then the app returns to login. The confirmation dialog
 * that leads here is built by the view binding's click handler.
 */
package no.elletor.led.ui.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import app.core.AppState;
import app.core.DataModelManager;
import app.net.response.CancelledException;
import app.net.response.NetworkFailedEvent;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.usermanangement.LoginActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoveAccountActivity extends VersionCheckActivity {

    /**
     * Created by the binding's click handler on the first tap and reused after that.
     */
    public AlertDialog       confirmDialog;
    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account);
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this);
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRemoveAccountFailed(NetworkFailedEvent event) {
        if (progressDialog != null)
            progressDialog.showError(
                    getString(R.string.remove_account_failed),
                    getString(R.string.error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRemoveAccountSuccess(CancelledException event) {
        // Clearing the databases runs in the background, and only the dialog and navigation steps
        // are posted back to the UI thread.
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DataModelManager.INSTANCE.clearDatabases();
                // The account is cleared after the databases, and both happen before the login
                // screen is shown.
                AppState.gatewayNetworkManager.setAccount(null);
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.hideLoading();
                        // finishAffinity closes this activity and those below it with the same
                        // affinity, so Back from login cannot return to screens of the removed
                        // account.
                        finishAffinity();
                        Intent intent = new Intent(RemoveAccountActivity.this, LoginActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events that arrive while the activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
