/*
 * Binds a device-action fragment to its inflated layout. The constructor looks up each required
 * view in source, stores it in a field of the fragment, and attaches click listeners that forward
 * to fragment methods. Tapping the duration layout builds a time-picker dialog from the fragment's
 * duration and typeIndex, then passes the pickers to confirm and clear listeners through
 * fragment.buildDialog. Every trigger and condition radio button goes to one handler,
 * onRadioButtonsChecked, and the four temperature buttons go to a plus or a minus handler. The
 * same radio buttons are also gathered into per-group lists on the fragment.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import app.ui.actions.listeners.DeviceClearClickListener;
import app.ui.actions.listeners.DeviceConfirmClickListener;
import app.ui.actions.listeners.DeviceHourMinuteChangeListener;
import app.ui.actions.listeners.DeviceTimeFormatter;
import app.ui.actions.listeners.DeviceValueFormatter;

/**
 * Does all of its work in the constructor, so the fragment's bound fields are set only once this
 * object has been created for a given view.
 */
public class ActionDeviceFragment_ViewBinding implements Unbinder {

  /**
   * Lookups run in a fixed order, and each required lookup throws if source has no view with that
   * id. The quoted text names the field or method in that error, and construction stops at the
   * first missing view.
   */
  public ActionDeviceFragment_ViewBinding(final ActionDeviceFragment fragment, View source) {
    fragment.header1 = Utils.findRequiredViewAsType(source, R.id.header1, "field 'header1'", TextView.class);
    // The result is not stored, so this line only checks that header2 exists and is a TextView.
    Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    fragment.triggerDimmerRadioGroup  =   Utils.findRequiredViewAsType(source, R.id.trigger_dimmer_radio_group, "field 'triggerDimmerRadioGroup'", RadioGroup.class);
    fragment.triggerDeviceAvailabilityRadioGroup   =  Utils.findRequiredViewAsType(source, R.id.trigger_device_availability_radio_group, "field 'triggerDeviceAvailabilityRadioGroup'", RadioGroup.class);
    fragment.triggerThermostatRadioGroup    = Utils.findRequiredViewAsType(source, R.id.trigger_thermostat_radio_group, "field 'triggerThermostatRadioGroup'", RadioGroup.class);
    fragment.triggerPirRadioGroup   =   Utils.findRequiredViewAsType(source, R.id.trigger_pir_radio_group, "field 'triggerPirRadioGroup'", RadioGroup.class);
    fragment.conditionRadioGroup    =   Utils.findRequiredViewAsType(source, R.id.condition_radio_group, "field 'conditionRadioGroup'", RadioGroup.class);
    fragment.conditionTemperatureRadioGroup   =  Utils.findRequiredViewAsType(source, R.id.condition_temperature_radio_group, "field 'conditionTemperatureRadioGroup'", RadioGroup.class);
    // A single lookup serves both the field and the click binding, which is why the description
    // names both of them.
    View durationLayoutView = Utils.findRequiredView(source, R.id.duration_layout, "field 'durationLayout' and method 'onDurationClicked'");
    fragment.durationLayout = Utils.castView(durationLayoutView, R.id.duration_layout, "field 'durationLayout'", ConstraintLayout.class);

    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a quick double tap opens only one dialog.
    durationLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Re-types the clicked view as a ConstraintLayout. Only its context is used, to build the
        // dialog.
        ViewGroup durationLayout = Utils.castParam(view, "doClick", 0, "onDurationClicked", 0, ConstraintLayout.class);
        // Type 3 titles the dialog "turn off after", and every other type uses the plain duration
        // title.
        String title = fragment.getString(fragment.typeIndex == 3 ? R.string.turn_off_after : R.string.duration);

    // Reads duration as seconds when it is above 10 and splits it into hours and minutes. For
    // example, 5430 gives 5430/3600 = 1 hour and (5430/60) % 60 = 90 % 60 = 30 minutes, with
    // seconds 0. A duration of 10 or less, such as 7, gives 0 hours, 0 minutes and 7 seconds.
    int initialHours =  fragment.duration > 10 ? fragment.duration / 3600 : 0;
    int initialMinutes =  fragment.duration > 10 ? (fragment.duration / 60) % 60 : 0;
    int initialSeconds = fragment.duration > 10?  0 : fragment.duration;

    // Inflated with no parent on every click, so each dialog gets its own fresh pickers. Values
    // chosen in an earlier dialog never carry over except through fragment.duration.
    View timePickerDialog = fragment.getLayoutInflater().inflate(R.layout.dialog_pir_hold_time_time_picker, null);

    TextView hourLabel = timePickerDialog.findViewById(R.id.hour_picker_label);
    TextView minuteLabel = timePickerDialog.findViewById(R.id.minute_picker_label);
    TextView secondLabel = timePickerDialog.findViewById(R.id.second_picker_label);
    NumberPicker hourPicker = timePickerDialog.findViewById(R.id.hour_picker);
    NumberPicker minutePicker = timePickerDialog.findViewById(R.id.minute_picker);
    NumberPicker secondPicker = timePickerDialog.findViewById(R.id.second_picker);

    // Type 3 picks hours and minutes, every other type picks seconds only
    if (fragment.typeIndex == 3) {
      secondLabel.setVisibility(View.GONE);
      secondPicker.setVisibility(View.GONE);

    } else {
      hourLabel.setVisibility(View.GONE);
      hourPicker.setVisibility(View.GONE);
      minuteLabel.setVisibility(View.GONE);
      minutePicker.setVisibility(View.GONE);
    }

    // The ranges are hours 0 to 4, minutes 0 to 59 and seconds 1 to 10. The upper bound of 10 for
    // seconds matches the cut at 10 used to split duration above. The minute and second pickers
    // display their values through formatters built from the fragment.
    hourPicker.setMaxValue(4);
    hourPicker.setMinValue(0);
    minutePicker.setMaxValue(59);
    minutePicker.setMinValue(0);
    minutePicker.setFormatter(new DeviceValueFormatter(fragment));
    secondPicker.setMaxValue(10);
    secondPicker.setMinValue(1);
    secondPicker.setFormatter(new DeviceTimeFormatter(fragment));

    // Values are set after the ranges because NumberPicker clamps a value into its current range.
    // A seconds value of 0, which is what any duration above 10 produces, therefore shows as 1.
    hourPicker.setValue(initialHours);
    minutePicker.setValue(initialMinutes);
    secondPicker.setValue(initialSeconds);

    // These bounds depend only on the starting hour. At 4 hours the minutes are held at 0, so 4:00
    // is the longest choice. At 0 hours the minimum becomes 1, and NumberPicker raises a current
    // value of 0 to 1, so the picker never shows 0:00. Later hour changes go through the listener
    // set next.
    if (initialHours == 4) minutePicker.setMaxValue(0);
    if (initialHours == 0) minutePicker.setMinValue(1);

    // The listener receives the minute picker as well as the fragment, so a change of hour can act
    // on the minute picker.
    hourPicker.setOnValueChangedListener(new DeviceHourMinuteChangeListener(fragment, minutePicker));

    // The confirm listener gets all three pickers so it can read the chosen values. The clear
    // listener gets only the fragment. The dialog is shown at once, and the listeners are not kept
    // anywhere here.
    fragment.buildDialog(
            durationLayout.getContext(),
             title,
            timePickerDialog,
            new DeviceConfirmClickListener(fragment,hourPicker,minutePicker,secondPicker),
            new DeviceClearClickListener(fragment)
    ).show();


      }
        });

    // These bindings only store the view in the fragment and attach no listener.
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);

    fragment.durationLabel = Utils.findRequiredViewAsType(source, R.id.duration_label, "field 'durationLabel'", TextView.class);

    fragment.durationValue = Utils.findRequiredViewAsType(source, R.id.duration_value, "field 'durationValue'", TextView.class);

    fragment.tempAboveLayout = Utils.findRequiredViewAsType(source, R.id.temp_above_layout, "field 'tempAboveLayout'", ConstraintLayout.class);

    fragment.tempBelowLayout = Utils.findRequiredViewAsType(source, R.id.temp_below_layout, "field 'tempBelowLayout'", ConstraintLayout.class);

    fragment.tempAboveTextView = Utils.findRequiredViewAsType(source, R.id.temperature_below, "field 'tempAboveTextView'", TextView.class);

    fragment.tempBelowTextView = Utils.findRequiredViewAsType(source, R.id.temperature_above, "field 'tempBelowTextView'", TextView.class);

  // Every radio button in every group calls the same handler with the clicked view. The handler
  // can tell the buttons apart only through that view, for example by its id.
  Utils.findRequiredView(source, R.id.trigger_device_availability_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });

  Utils.findRequiredView(source, R.id.trigger_device_availability_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });

  Utils.findRequiredView(source, R.id.trigger_device_availability_selection_3,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  // The gateway buttons get listeners here and a list further down, but no RadioGroup field is
  // bound for them.
  Utils.findRequiredView(source, R.id.trigger_gateway_availability_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_gateway_availability_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_gateway_availability_selection_3,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_dimmer_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_dimmer_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_dimmer_selection_3,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_thermostat_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_thermostat_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  // The PIR group has four options, where the dimmer, device and gateway groups have three each.
  Utils.findRequiredView(source, R.id.trigger_pir_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_pir_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_pir_selection_3,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.trigger_pir_selection_4,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  // The condition buttons and the condition-temperature buttons use the same handler as the
  // trigger buttons.
  Utils.findRequiredView(source, R.id.condition_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.condition_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.condition_temperature_selection_1,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });
  Utils.findRequiredView(source, R.id.condition_temperature_selection_2,"method '"+"onRadioButtonsChecked"+"'").setOnClickListener(new DebouncingOnClickListener(){
    @Override
    public void doClick(View view){
      fragment.onRadioButtonsChecked(view);
    }
  });


    // Both plus buttons make the same call with no argument, so the above and below buttons reach
    // the fragment in exactly the same way.
    View temp1View = Utils.findRequiredView(source, R.id.temperature_above_plus,"method '"+"onTemperaturePlusClicked"+"'");
    temp1View.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View view){

            fragment.onTemperaturePlusClicked();

      }
    });

    View temp2View = Utils.findRequiredView(source, R.id.temperature_below_plus,"method '"+"onTemperaturePlusClicked"+"'");
    temp2View.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View view){
            fragment.onTemperaturePlusClicked();

      }
    });

    // Like the plus pair, both minus buttons call one argument-free method.
    View temp3View=Utils.findRequiredView(source, R.id.temperature_above_minus,"method '"+"onTemperatureMinusClicked"+"'");
    temp3View.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View view){
            fragment.onTemperatureMinusClicked();

      }
    });

    View temp4View=    Utils.findRequiredView(source, R.id.temperature_below_minus,"method '"+"onTemperatureMinusClicked"+"'");
    temp4View.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View view){
            fragment.onTemperatureMinusClicked();

      }
    });


 // Looks up the same ids that were given click listeners above, so each list holds those same
 // button objects. Because every lookup is required and throws when a view is missing, the null
 // filter never drops anything. The lists therefore always hold their full counts: dimmer 3,
 // device availability 3, gateway availability 3, thermostat 2, PIR 4, condition 2 and condition
 // temperature 2.
 fragment.triggerDimmerRadioButtons = Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.trigger_dimmer_selection_1, "field 'triggerDimmerRadioButtons'", RadioButton.class),
         Utils.findRequiredViewAsType(source, R.id.trigger_dimmer_selection_2, "field 'triggerDimmerRadioButtons'", RadioButton.class),
         Utils.findRequiredViewAsType(source, R.id.trigger_dimmer_selection_3, "field 'triggerDimmerRadioButtons'", RadioButton.class)});


 fragment.triggerDeviceAvailabilityButtons = Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.trigger_device_availability_selection_1, "field 'triggerDeviceAvailabilityButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.trigger_device_availability_selection_2, "field 'triggerDeviceAvailabilityButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.trigger_device_availability_selection_3, "field 'triggerDeviceAvailabilityButtons'", RadioButton.class)});


 fragment.triggerGatewayAvailabilityButtons =  Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.trigger_gateway_availability_selection_1, "field 'triggerGatewayAvailabilityButtons'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.trigger_gateway_availability_selection_2, "field 'triggerGatewayAvailabilityButtons'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.trigger_gateway_availability_selection_3, "field 'triggerGatewayAvailabilityButtons'", RadioButton.class)});

 // List order follows the selection numbers, so a position in the list matches the button's _1, _2
 // suffix minus one.
 fragment.triggerThermostatRadioButtons =  Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.trigger_thermostat_selection_1, "field 'triggerThermostatRadioButtons'", RadioButton.class),
  Utils.findRequiredViewAsType(source, R.id.trigger_thermostat_selection_2, "field 'triggerThermostatRadioButtons'", RadioButton.class)});

 fragment.triggerPirRadioButtons =  Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.trigger_pir_selection_1, "field 'triggerPirRadioButtons'", RadioButton.class),
         Utils.findRequiredViewAsType(source, R.id.trigger_pir_selection_2, "field 'triggerPirRadioButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.trigger_pir_selection_3, "field 'triggerPirRadioButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.trigger_pir_selection_4, "field 'triggerPirRadioButtons'", RadioButton.class)});

 fragment.conditionRadioButtons =  Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.condition_selection_1, "field 'conditionRadioButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.condition_selection_2, "field 'conditionRadioButtons'", RadioButton.class)});

 fragment.conditionTemperatureRadioButtons =  Utils.listFilteringNull(new RadioButton[]{
         Utils.findRequiredViewAsType(source, R.id.condition_temperature_selection_1, "field 'conditionTemperatureRadioButtons'", RadioButton.class),
          Utils.findRequiredViewAsType(source, R.id.condition_temperature_selection_2, "field 'conditionTemperatureRadioButtons'", RadioButton.class)
 });
  }

  /**
   * Required by Unbinder. The empty body leaves the fragment's fields and the view listeners as
   * the constructor set them.
   */
  @Override
  public void unbind() {
  }
}
