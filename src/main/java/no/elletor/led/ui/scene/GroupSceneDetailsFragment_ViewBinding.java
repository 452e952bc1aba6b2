/*
 * Binds GroupSceneDetailsFragment's views by id and wires their listeners. A tap on the root hides
 * the soft keyboard, and the alert image shows a live-view alert. The live-view switch previews
 * the scene on real devices: when switched on with a connected bridge, it queues timed commands on
 * the fragment's handler for each enabled, powered-on setting, then a refresh task after the last
 * one. Switching it off while live asks the fragment to restore the devices. unbind releases
 * nothing.
 */
package no.elletor.led.ui.scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.control.ConnectionState;
import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.scene.detail.listeners.FragmentRefreshTask;
import app.scene.detail.listeners.LiveViewCommandTask;
import app.scene.detail.listeners.NoOpDialogClickListener2;
import app.scene.detail.listeners.WarmWhiteTask;

import no.elletor.led.ui.widget.LiveViewAlertImage;

public class GroupSceneDetailsFragment_ViewBinding implements Unbinder {
  public GroupSceneDetailsFragment_ViewBinding(final GroupSceneDetailsFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.root, "field 'rootLayout' and method 'hideKeyboard'");
    target.rootLayout = Utils.castView(view, R.id.root, "field 'rootLayout'", ViewGroup.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        InputMethodManager imm = (InputMethodManager)target.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scene_list, "field 'recyclerView'", RecyclerView.class);
    // The result is discarded. This only makes binding fail if the container view is missing from
    // the layout.
    Utils.findRequiredViewAsType(source, R.id.scene_name_container, "field 'sceneNameContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.live_view_switch, "field 'liveViewSwitch' and method 'onLiveViewSwitchChanged'");
    target.liveViewSwitch = Utils.castView(view, R.id.live_view_switch, "field 'liveViewSwitch'", SwitchCompat.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SwitchCompat liveViewSwitch = Utils.castParam(button, "onCheckedChanged", 0, "onLiveViewSwitchChanged", 0, SwitchCompat.class);
        // With no connection, the switch is forced back off and a message is shown instead of
        // entering live view.
        if (!UserDeviceManager.getInstance().isConnected()) {
          target.progress.showMessage(target.getString(R.string.bridge_not_connected), null);
          liveViewSwitch.setChecked(false);
        } else if (liveViewSwitch.isChecked()) {
          if (!target.liveMode) {
            if (UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
              // Unchecking here re-enters this listener, and that call does nothing because
              // liveMode is still false.
              liveViewSwitch.setChecked(false);
              AlertDialog.Builder builder = new AlertDialog.Builder(target.getContext());
              builder.setTitle(R.string.warning);
              builder.setMessage(R.string.live_view_no_bridge_warning);
              builder.setPositiveButton(target.getString(R.string.ok), new NoOpDialogClickListener2(target));
              builder.show();
            } else {
              target.liveMode = true;
              long delay = 0L;
              target.progress.show();
              // The counter numbers every enabled setting, including ones whose power is not On.
              // Those get an index but no commands.
              target.liveDeviceCount = 0;
              for (Device device : target.devices) {
                // Settings are looked up by the device's server id. Devices without a setting are
                // skipped.
                SceneSetting setting = target.sceneSettings.get(device.serverId);
                if (setting != null && setting.enabled) {
                  int index = target.liveDeviceCount++;
                  if (setting.power == PowerState2.On) {
                    // each command is posted three times, 100 ms apart
                    for (int i = 0; i < 3; i++) {
                      target.handler.postDelayed(new LiveViewCommandTask(target, index, device, setting), delay);
                      delay += 100L;
                      if (device.supportsTunableWhite()) {
                        target.handler.postDelayed(new WarmWhiteTask(target, device, setting), delay);
                        delay += 100L;
                      }
                    }
                  }
                }
              }
              // The refresh is posted at the final accumulated delay, after every queued command.
              target.handler.postDelayed(new FragmentRefreshTask(target), delay);
            }
          }
        } else if (target.liveMode) {
          // Turning the switch off while in live mode hands back to the fragment with no
          // completion task.
          target.restoreDevices(null);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.live_view_alert_image, "field 'liveViewAlertImage' and method 'onLiveViewAlertImageClicked'");
    target.liveViewAlertImage = Utils.castView(view, R.id.live_view_alert_image, "field 'liveViewAlertImage'", LiveViewAlertImage.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick",0,"onLiveViewAlertImageClicked", 0, LiveViewAlertImage.class).showAlert(target.getContext(), target.getViewLifecycleOwner(), target.getString(R.string.live_view_alert_text, 20));
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_name, "field 'sceneNameEditText' and method 'onSceneNameEdited'");
    target.sceneNameEditText = Utils.castView(view, R.id.scene_name, "field 'sceneNameEditText'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clicks on the scene name need no handling
      }
    });
  }

  /**
   * Nothing is cleared, so the fragment's bound fields stay set after unbind.
   */
  public void unbind() {
  }
}
