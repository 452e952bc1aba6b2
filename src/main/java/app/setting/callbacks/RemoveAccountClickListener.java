/*
 * Dialog listener that starts an account removal request. It shows the activity's progress dialog
 * and posts an empty JSON body to the gateway's remove-account endpoint, with a PostResultCallback
 * handling the reply.
 */
package app.setting.callbacks;

import android.content.DialogInterface;

import com.google.gson.JsonObject;

import app.core.AppState;
import app.model.response.BaseResponse;
import app.net.response.PostResultCallback;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.setting.RemoveAccountActivity;

public class RemoveAccountClickListener implements DialogInterface.OnClickListener {
  public final RemoveAccountActivity activity;

  public RemoveAccountClickListener(RemoveAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The isShowing check stops show from being called on a dialog that is already visible.
    if (!activity.progressDialog.isShowing()) {
      activity.progressDialog.show();
    }
    NetworkManager networkManager = AppState.gatewayNetworkManager;
    // The path is appended straight after baseUrl, so baseUrl has to end with a slash.
    networkManager.request(1,
        new StringBuilder().append(networkManager.baseUrl).append("api/request-remove-account").toString(),
        new JsonObject(), true, BaseResponse.class, new PostResultCallback(networkManager));
  }
}
