/*
 * Connects the device details layout to DeviceDetailsActivity. It stores the views the activity
 * needs in its fields and routes each setting row's click to a handler. Most rows call an activity
 * method. The master function and application rows instead open their screens directly, passing
 * the device's serverId under the key device_id. The copy row gets a handler with an empty body.
 */
package no.elletor.led.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class DeviceDetailsActivity_ViewBinding implements Unbinder {
  public DeviceDetailsActivity_ViewBinding(final DeviceDetailsActivity target, View source) {
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted text names the member in that error.
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTextView'", EditText.class);
    View view;
    // The same view is kept in a field and given a click handler. DebouncingOnClickListener
    // ignores further clicks that arrive before the main thread has handled the current one.
    view = Utils.findRequiredView(source, R.id.level_setting_layout, "field 'levelSettingLayout' and method 'trimmingSetting'");
    target.levelSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trimmingSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_layout, "field 'groupLayout' and method 'onGroupClicked'");
    target.groupLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_overview_layout, "field 'buttonOverviewLayout' and method 'buttonOverview'");
    target.buttonOverviewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOverview(p0);
      }
    });
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", TextView.class);
    target.groupArrow = Utils.findRequiredViewAsType(source, R.id.group_arrow, "field 'groupArrow'", ImageView.class);
    // These three layouts are stored as plain Views and get no click handler here.
    target.twSettingLayout = Utils.findRequiredView(source, R.id.tw_setting_layout, "field 'twSettingLayout'");
    target.pirSettingLayout = Utils.findRequiredView(source, R.id.pir_setting_layout, "field 'pirSettingLayout'");
    target.thermostatSettingLayout = Utils.findRequiredView(source, R.id.thermostat_setting_layout, "field 'thermostatSettingLayout'");
    view = Utils.findRequiredView(source, R.id.din_setting_layout, "field 'dinSettingLayout' and method 'dinTypeSetting'");
    target.dinSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dinTypeSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.floor_box_setting_layout, "field 'floorBoxSettingLayout' and method 'onFloorBoxTypeSettingClick'");
    target.floorBoxSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFloorBoxTypeSettingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.din_1000_setting_layout, "field 'din1000SettingLayout' and method 'onDin1000TypeSettingClick'");
    target.din1000SettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDin1000TypeSettingClick(p0);
      }
    });
    // These are the value labels shown beside the floor box, DIN 1000 and DIN rows.
    target.floorBoxTypeTv = Utils.findRequiredViewAsType(source, R.id.floor_box_type_value, "field 'floorBoxTypeTv'", TextView.class);
    target.din1000TypeTv = Utils.findRequiredViewAsType(source, R.id.din_1000_type_value, "field 'din1000TypeTv'", TextView.class);
    target.dinTypeTv = Utils.findRequiredViewAsType(source, R.id.din_type_value, "field 'dinTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.countdown_setting_layout, "field 'countdownSettingLayout' and method 'countdownSetting'");
    target.countdownSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countdownSetting(p0);
      }
    });
    target.countdownTv = Utils.findRequiredViewAsType(source, R.id.countdown_value, "field 'countdownTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relay_mode_layout, "field 'relayModeLayout' and method 'relayModeSetting'");
    target.relayModeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relayModeSetting(p0);
      }
    });
    target.relayModeTv = Utils.findRequiredViewAsType(source, R.id.relay_mode_value, "field 'relayModeTv'", TextView.class);
    // The firmware and application labels are display only and get no click handler.
    target.firmwareVersionTv = Utils.findRequiredViewAsType(source, R.id.firmware, "field 'firmwareVersionTv'", TextView.class);
    target.applicationTv = Utils.findRequiredViewAsType(source, R.id.application_tv, "field 'applicationTv'", TextView.class);
    // This row's view gets a click handler but is not stored in any field.
    view = Utils.findRequiredView(source, R.id.led_type_layout, "field 'ledTypeLayout' and method 'LEDTypeSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LEDTypeSetting(p0);
      }
    });
    target.ledTypeTv = Utils.findRequiredViewAsType(source, R.id.led_type_tv, "field 'ledTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.master_function_layout, "field 'masterFunctionLayout' and method 'masterSetting'");
    target.masterFunctionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Opens MasterFunctionActivity for the device. CLEAR_TOP together with SINGLE_TOP reuses
        // an instance already on the back stack and closes the screens above it, instead of
        // stacking a new one.
        Intent intent = new Intent(target, MasterFunctionActivity.class);
        // target.device must be set before the click, because its serverId is read here.
        intent.putExtra("device_id", target.device.serverId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        target.startActivity(intent);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_option_layout, "field 'buttonOptionLayout' and method 'buttonOption'");
    target.buttonOptionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOption(p0);
      }
    });
    target.buttonOptionImage = Utils.findRequiredViewAsType(source, R.id.button_option_image, "field 'buttonOptionImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.product_instruction_layout, "field 'productInstructionLayout' and method 'productInstruction'");
    target.productInstructionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.productInstruction(p0);
      }
    });
    // The advance setting, PIR and application rows are bound by method only, so no field keeps
    // these views.
    view = Utils.findRequiredView(source, R.id.advance_setting_layout, "method 'onAdvanceSettingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvanceSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pir_layout, "method 'pirSettingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pirSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.application_layout, "method 'applicationSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DeviceApplicationSettingActivity reads this id with getLongExtra under the same key and
        // falls back to -1 when it is absent.
        Intent intent = new Intent(target, DeviceApplicationSettingActivity.class);
        intent.putExtra("device_id", target.device.serverId);
        target.startActivity(intent);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_setting, "method 'copySetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Copying settings has no action.
      }
    });
  }

  @Override
  public void unbind() {
  }
}
