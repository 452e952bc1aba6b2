/*
 * Binds the home screen's views onto a HomeActivity and attaches the behaviour for its toolbar,
 * four scene tiles, alert icons and correction button. The constructor looks up each view under
 * the given root with ButterKnife's required-view helpers, so a missing id throws as soon as
 * binding runs. It stores each view on a field of the target and installs listeners. The listeners
 * read the target's state and AppPreferences only when the user taps, not at bind time. The
 * target's state includes bridgeConnected, the scene fields, gatewayDetailLoaded, gateway,
 * gatewayCount and sceneCount. A tap either switches a scene through UserDeviceManager, starts a
 * long-press switch job on the target, or opens a pairing, gateway, details or passcode screen.
 */
package no.elletor.led.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Date;

import app.automation.viewmodel.SceneDetailViewModel;
import app.control.AppPreferences;
import app.control2.UserDeviceManager;
import app.db.entity.Scene;

import me.relex.circleindicator.CircleIndicator;

import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.gateway.GatewayActivity;
import no.elletor.led.ui.location.LocationListActivity;
import no.elletor.led.ui.scene.AwayDetailsActivity;
import no.elletor.led.ui.setting.PasscodeInputActivity;

/**
 * Keeps no references of its own: every bound view and listener is written onto the target, so
 * unbind has no fields to clear.
 */
public class HomeActivity_ViewBinding implements Unbinder {

  /**
   * source is the root that all lookups search; target receives the views and is also the Context
   * for every Intent built in the listeners.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    View view;
    // The description string is used only in the exception message when the id is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'startLocation'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a quick double tap opens the location list once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        Intent intent = new Intent(target, LocationListActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing LocationListActivity in the task is brought
        // forward and gets the intent through onNewIntent, and any activities above it are
        // finished, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        target.startActivity(intent);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusTextView'", TextView.class);
    // The away tile has both a click and a long-click listener; the welcome, wake-up and night
    // tiles below follow the same two-listener pattern.
    view = Utils.findRequiredView(source, R.id.away_layout, "field 'awayLayout', method 'onAwayClicked', method 'onSceneClickedWhenBridgeNotConnected', and method 'onAwayLongClicked'");
    target.awayLayout = Utils.castView(view, R.id.away_layout, "field 'awayLayout'", ConstraintLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        // bridgeConnected is the target's cached flag; nothing in this click path queries
        // UserDeviceManager for the live connection state.
        if (target.bridgeConnected) {
          // A disabled away scene leads to setup, behind the passcode screen when needed; an
          // enabled one is deactivated instead.
          if (!target.awayScene.enabled) {
            // Starting the away scene needs the passcode when one is set and not yet entered
            if (AppPreferences.instance.isPasscodeEnabled() && !AppPreferences.instance.getAppIsUnlock()) {
              Intent intent = new Intent(target, PasscodeInputActivity.class);
              // The passcode screen's result returns to the target's onActivityResult with request
              // code 45, and the type extra 203 is passed through to PasscodeInputActivity as is.
              intent.putExtra("type", 203);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              target.startActivityForResult(intent, 45);
            } else {
              Intent intent = new Intent(target, AwayDetailsActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              target.startActivity(intent);
            }
          } else {
            // The second argument is false while the stored away target date still lies after the
            // current time, and true once it has passed; for example, a target one hour from now
            // gives false.
            if (AppPreferences.instance.getAwayTargetDate().after(new Date())) {
              UserDeviceManager.getInstance().deactivateAwayScene(target.awayScene, false);
            } else {
              UserDeviceManager.getInstance().deactivateAwayScene(target.awayScene, true);
            }
            // Runs after the deactivation request is issued, so the loading state is refreshed for
            // the scene just changed.
            target.refreshLoadingState();
          }
          // Reached on every connected tap, whichever of the enable or deactivate branches ran.
          target.updateCountdown();
        }
        target.onSceneClickedWhenBridgeNotConnected();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) {
        // Unlike the click path, the long press first asks UserDeviceManager for the live bridge
        // state and shows bridge_not_connected if it is down.
        if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          target.loadingDialog.showMessage(target.getString(R.string.bridge_not_connected), null);
        } else if (target.bridgeConnected) {
          if (!target.awayScene.enabled) {
            if (AppPreferences.instance.isPasscodeEnabled() && !AppPreferences.instance.getAppIsUnlock()) {
              Intent intent = new Intent(target, PasscodeInputActivity.class);
              intent.putExtra("type", 203);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              target.startActivityForResult(intent, 45);
            } else {
              Intent intent = new Intent(target, AwayDetailsActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              target.startActivity(intent);
            }
          } else {
            // The tile is dimmed to half opacity before startSwitchJob receives it, which gives
            // feedback while the job runs.
            v.setAlpha(0.5F);
            target.startSwitchJob(target.awayScene, v);
          }
        }
        // Returning true consumes the long press, so Android does not also deliver the click
        // listener above for the same touch.
        return true;
      }
    });
    // The welcome, wake-up and night tiles differ only in the scene field they read and the
    // SceneDetailViewModel.Mode they pass.
    view = Utils.findRequiredView(source, R.id.welcome_layout, "field 'welcomeLayout', method 'onWelcomeClicked', method 'onSceneClickedWhenBridgeNotConnected', and method 'onWelcomeLongClicked'");
    target.welcomeLayout = Utils.castView(view, R.id.welcome_layout, "field 'welcomeLayout'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        boolean connected = target.bridgeConnected;
        if (connected) {
          Scene scene = target.welcomeScene;
          // A null or disabled scene opens its details, possibly behind the passcode; only an
          // enabled scene is activated directly.
          if (scene != null && scene.enabled) {
            if (connected) {
              // activateScene is given the target's current field, read at tap time, and the
              // loading state is refreshed after the request.
              UserDeviceManager.getInstance().activateScene(target.welcomeScene);
              target.refreshLoadingState();
            } else {
              target.loadingDialog.showMessage(target.getString(R.string.not_connected_message), null);
            }
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.Welcome);
          }
        }
        target.onSceneClickedWhenBridgeNotConnected();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) {
        if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          target.loadingDialog.showMessage(target.getString(R.string.bridge_not_connected), null);
        } else {
          Scene scene = target.welcomeScene;
          // On a long press an enabled scene goes through startSwitchJob with the dimmed tile
          // rather than a direct activateScene call.
          if (scene != null && scene.enabled) {
            v.setAlpha(0.5F);
            target.startSwitchJob(target.welcomeScene, v);
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.Welcome);
          }
        }
        return true;
      }
    });
    // Same behaviour as the welcome tile, using wakeUpScene and Mode.WakeUp.
    view = Utils.findRequiredView(source, R.id.wake_up_layout, "field 'wakeUpLayout', method 'onWakeUpClicked', method 'onSceneClickedWhenBridgeNotConnected', and method 'onWakeUpLongClicked'");
    target.wakeUpLayout = Utils.castView(view, R.id.wake_up_layout, "field 'wakeUpLayout'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        boolean connected = target.bridgeConnected;
        if (connected) {
          Scene scene = target.wakeUpScene;
          if (scene != null && scene.enabled) {
            if (connected) {
              UserDeviceManager.getInstance().activateScene(target.wakeUpScene);
              target.refreshLoadingState();
            } else {
              target.loadingDialog.showMessage(target.getString(R.string.not_connected_message), null);
            }
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.WakeUp);
          }
        }
        target.onSceneClickedWhenBridgeNotConnected();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) {
        if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          target.loadingDialog.showMessage(target.getString(R.string.bridge_not_connected), null);
        } else {
          Scene scene = target.wakeUpScene;
          if (scene != null && scene.enabled) {
            v.setAlpha(0.5F);
            target.startSwitchJob(target.wakeUpScene, v);
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.WakeUp);
          }
        }
        return true;
      }
    });
    // Same behaviour as the welcome tile, using nightScene and Mode.Night.
    view = Utils.findRequiredView(source, R.id.night_layout, "field 'nightLayout', method 'onNightClicked', method 'onSceneClickedWhenBridgeNotConnected', and method 'onNightLongClicked'");
    target.nightLayout = Utils.castView(view, R.id.night_layout, "field 'nightLayout'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        boolean connected = target.bridgeConnected;
        if (connected) {
          Scene scene = target.nightScene;
          if (scene != null && scene.enabled) {
            if (connected) {
              UserDeviceManager.getInstance().activateScene(target.nightScene);
              target.refreshLoadingState();
            } else {
              target.loadingDialog.showMessage(target.getString(R.string.not_connected_message), null);
            }
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.Night);
          }
        }
        target.onSceneClickedWhenBridgeNotConnected();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) {
        if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          target.loadingDialog.showMessage(target.getString(R.string.bridge_not_connected), null);
        } else {
          Scene scene = target.nightScene;
          if (scene != null && scene.enabled) {
            v.setAlpha(0.5F);
            target.startSwitchJob(target.nightScene, v);
          } else {
            target.openSceneDetailsWithPasscode(SceneDetailViewModel.Mode.Night);
          }
        }
        return true;
      }
    });
    // Icons and labels get no listeners here; only their references are stored on the target.
    target.awayIcon = Utils.findRequiredViewAsType(source, R.id.away_icon, "field 'awayIcon'", ImageView.class);
    target.welcomeIcon = Utils.findRequiredViewAsType(source, R.id.welcome_icon, "field 'welcomeIcon'", ImageView.class);
    target.wakeUpIcon = Utils.findRequiredViewAsType(source, R.id.wake_up_icon, "field 'wakeUpIcon'", ImageView.class);
    target.nightIcon = Utils.findRequiredViewAsType(source, R.id.night_icon, "field 'nightIcon'", ImageView.class);
    target.awayLabel = Utils.findRequiredViewAsType(source, R.id.away_label, "field 'awayLabel'", TextView.class);
    target.welcomeLabel = Utils.findRequiredViewAsType(source, R.id.welcome_label, "field 'welcomeLabel'", TextView.class);
    target.wakeUpLabel = Utils.findRequiredViewAsType(source, R.id.wake_up_label, "field 'wakeUpLabel'", TextView.class);
    target.nightLabel = Utils.findRequiredViewAsType(source, R.id.night_label, "field 'nightLabel'", TextView.class);
    target.countdownTextView = Utils.findRequiredViewAsType(source, R.id.away_countdown_label, "field 'countdownTextView'", TextView.class);
    // The new-device alert leads to adding a gateway when gateway details are loaded, and
    // otherwise to pairing a device, gated by the passcode and a device limit.
    view = Utils.findRequiredView(source, R.id.new_device_alert, "field 'newDeviceAlert' and method 'onNewDeviceDiscoveredClicked'");
    target.newDeviceAlert = Utils.castView(view, R.id.new_device_alert, "field 'newDeviceAlert'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        if (target.gatewayDetailLoaded) {
          // The limit is read straight from the preference "maxGatewayNumber", defaulting to 3;
          // with the default and gatewayCount 3, 3 >= 3 shows the alert formatted with 3.
          int maxGateways = AppPreferences.instance.prefs.getInt("maxGatewayNumber", 3);
          if (target.gatewayCount >= maxGateways) {
            target.loadingDialog.showMessage(target.getString(R.string.reach_max_gateways_alert_format, maxGateways),
                null);
          } else {
            // The loaded gateway's address, access code, uuid and firmware are handed to
            // GatewayActivity as extras.
            Intent intent = new Intent(target, GatewayActivity.class);
            // This relies on gateway being set whenever gatewayDetailLoaded is true.
            intent.putExtra("new_gateway_ip_address", target.gateway.ipAddress);
            intent.putExtra("new_gateway_access_code", target.gateway.accessCode);
            intent.putExtra("new_gateway_uuid", target.gateway.uuid);
            intent.putExtra("new_gateway_firmware", target.gateway.firmware);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            target.startActivity(intent);
          }
        } else if (AppPreferences.instance.isPasscodeEnabled() && !AppPreferences.instance.getAppIsUnlock()) {
          Intent intent = new Intent(target, PasscodeInputActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          // Request code 501 with no type extra, unlike the away tile's 45 and 203.
          target.startActivityForResult(intent, 501);
        } else {
          int maxDevices = AppPreferences.instance.getMaxDeviceNumber();
          // With a max device number of 10, a sceneCount of 10 shows the limit alert and 9 opens
          // pairing.
          if (target.sceneCount >= maxDevices) {
            target.loadingDialog.showMessage(target.getString(R.string.reach_max_devices_alert_format, maxDevices),
                null);
          } else {
            Intent intent = new Intent(target, PairingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            target.startActivity(intent);
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.repair_alert, "field 'repairAlert' and method 'onRepairAlertButtonClicked'");
    // The repair alert view is held only in a local variable and is not stored on the target.
    ImageView repairAlert = Utils.castView(view, R.id.repair_alert, "field 'repairAlert'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        // The repair alert has no action
      }
    });
    // The correction layer and its message are looked up as required views, so their ids must
    // exist in the layout.
    target.correctionLayer = Utils.findRequiredViewAsType(source, R.id.correction_layer, "field 'correctionLayer'", ViewGroup.class);
    TextView correctionText = Utils.findRequiredViewAsType(source, R.id.correction_message, "field 'correctionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.correct_button, "field 'correctButton' and method 'onCorrectButtonClicked'");
    Button correctButton = Utils.castView(view, R.id.correct_button, "field 'correctButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        // The clicked view is passed through to the target, which handles the correct button.
        target.onCorrectButtonClicked(v);
      }
    });
  }

  /**
   * Nothing to release, as the constructor keeps no state in this object.
   */
  @Override
  public void unbind() {
  }
}
