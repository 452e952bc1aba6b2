package app.setting.callbacks;

import java.util.ArrayList;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.ToggleCommand;
import app.db.entity.Device;

import no.elletor.led.ui.setting.SmartPlugActivity;

import app.eventbus.EventBus;

public class SmartPlugRefreshTask implements Runnable {
  public final SmartPlugActivity activity;

  public SmartPlugRefreshTask(SmartPlugActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // failedPlugs starts empty on every run.
    activity.failedPlugs = new ArrayList<>();
    if (activity.pendingPlugs.size() > 0) {
      for (final Device device : activity.pendingPlugs) {
        // Each pending plug is sent its countdown. After 5000 ms (5 s), any plug still pending gets a
        // ToggleCommand.
        UserDeviceManager.getInstance().setPlugState(device, false);
        activity.handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (activity.pendingPlugs.contains(device)) {
              EventBus.getDefault().post(new ToggleCommand(device));
            }
          }
        }, 5000);
      }
      AppState.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The progress is shown through the UI thread, after every delayed check has been
          // scheduled.
          activity.progressDialog.show();
        }
      });
    } else {
      // With nothing pending, the screen closes at once.
      activity.finish();
    }
  }
}
