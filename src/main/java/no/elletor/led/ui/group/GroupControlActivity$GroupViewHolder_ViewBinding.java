/*
 * Binds one group row's views into a GroupControlActivity.GroupViewHolder and gives the row's
 * power button a click handler. The constructor needs the inflated row view before the holder uses
 * any field, and every lookup here is required, so a missing view throws. A tap checks the bridge
 * connection, flips the button's selected state and starts the activity's refresh indicator. It
 * then posts a SetStateCommand for the activity's whole group to the manager's callback thread, so
 * the UI shows the new state before the command runs.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.control2.SetStateCommand;
import app.control2.UserDeviceManager;
import app.control.PowerState2;
import app.db.entity.Group;

public class GroupControlActivity$GroupViewHolder_ViewBinding implements Unbinder {
  public GroupControlActivity$GroupViewHolder_ViewBinding(final GroupControlActivity.GroupViewHolder target, View source) {
    target.seekBarAll = Utils.findRequiredViewAsType(source, R.id.seekbar_all, "field 'seekBarAll'", IndicatorSeekBar.class);
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupNameTextView'", TextView.class);
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activate_button_all, "field 'groupPowerButton' and method 'onGroupPowerButtonClicked'");
    target.groupPowerButton = Utils.castView(view, R.id.activate_button_all, "field 'groupPowerButton'", Button.class);
    // DebouncingOnClickListener drops taps that arrive before its re-enable runs on the main
    // thread, so a quick double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        GroupControlActivity.GroupViewHolder holder = target;
        // When the bridge is disconnected, only a toast appears: no command is sent and the button
        // keeps its selected state.
        if (!UserDeviceManager.getInstance().isBridgeConnected()) {
          GroupControlActivity activity = holder.activity;
          activity.toastHelper.showMessage(activity.getString(R.string.bridge_not_connected), null);
        } else {
          PowerState2 state;
          // The selected flag stands for the group being on, so a selected button sends Off and an
          // unselected one sends On. The flag flips before the command is posted, and nothing here
          // reverts it if the command fails.
          if (holder.groupPowerButton.isSelected()) {
            holder.groupPowerButton.setSelected(false);
            state = PowerState2.Off;
          } else {
            holder.groupPowerButton.setSelected(true);
            state = PowerState2.On;
          }
          GroupControlActivity.startRefreshing(holder.activity);
          UserDeviceManager manager = UserDeviceManager.getInstance();
          Group group = holder.activity.group;
          SetStateCommand command = new SetStateCommand(manager, group, state);
          // Handler.post queues the command on the callback thread's looper. The state and group
          // are fixed when the command is built, so each tap queues its own command.
          manager.callbackThread.getHandler().post(command);
        }
      }
    });
    target.groupPowerButtonLayout = Utils.findRequiredViewAsType(source, R.id.group_controls_layout, "field 'groupPowerButtonLayout'", ConstraintLayout.class);
    target.twSeekbarAll = Utils.findRequiredViewAsType(source, R.id.tw_seekbar_all, "field 'twSeekbarAll'", IndicatorSeekBar.class);
    target.groupProgressIndicator = Utils.findRequiredViewAsType(source, R.id.progress, "field 'groupProgressIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {

  }
}
