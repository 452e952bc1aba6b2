/*
 * Wires the fragment's header, radio groups and list to views found by id in the inflated layout,
 * and routes clicks on all eight selection buttons to onRadioButtonsChecked. The required lookups
 * fail with an exception that names the field or method when an id is missing, so the layout must
 * contain every id. Each button is looked up twice, once for its click listener and once for its
 * list field. unbind does nothing, so all fields and listeners stay in place.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActionMemberFragment_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous listeners below capture it.
   */
  public ActionMemberFragment_ViewBinding(final ActionMemberFragment target, View source) {
    // Each required lookup throws when the id is absent or the view is not of the given class,
    // naming the field in the message.
    target.header = Utils.findRequiredViewAsType(source, R.id.header1, "field 'header'", TextView.class);
    target.triggerArriveRadioGroup = Utils.findRequiredViewAsType(source, R.id.trigger_arrive_radio_group, "field 'triggerArriveRadioGroup'", RadioGroup.class);
    target.triggerLeaveRadioGroup = Utils.findRequiredViewAsType(source, R.id.trigger_leave_radio_group, "field 'triggerLeaveRadioGroup'", RadioGroup.class);
    target.conditionRadioGroup = Utils.findRequiredViewAsType(source, R.id.condition_radio_group, "field 'conditionRadioGroup'", RadioGroup.class);
    target.actionRadioGroup = Utils.findRequiredViewAsType(source, R.id.action_radio_group, "field 'actionRadioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.trigger_arrive_selection_1, "method 'onRadioButtonsChecked'");
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a fast double tap calls onRadioButtonsChecked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the handler can read its tag.
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_arrive_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_leave_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_leave_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.condition_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.condition_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    // The last two buttons belong to the action group. All eight share one handler, which tells
    // them apart only by tag.
    view = Utils.findRequiredView(source, R.id.action_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    // listFilteringNull keeps array order, so index 0 is selection_1 and index 1 is selection_2,
    // the positions refreshView picks by typeIndex. The required lookups never return null, so
    // nothing is dropped.
    target.triggerArriveRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(source, R.id.trigger_arrive_selection_1, "field 'triggerArriveRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.trigger_arrive_selection_2, "field 'triggerArriveRadioButtons'", RadioButton.class)});
    target.triggerLeaveRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(source, R.id.trigger_leave_selection_1, "field 'triggerLeaveRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.trigger_leave_selection_2, "field 'triggerLeaveRadioButtons'", RadioButton.class)});
    target.conditionRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(source, R.id.condition_selection_1, "field 'conditionRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.condition_selection_2, "field 'conditionRadioButtons'", RadioButton.class)});
    target.actionRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(source, R.id.action_selection_1, "field 'actionRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.action_selection_2, "field 'actionRadioButtons'", RadioButton.class)});
  }

  /**
   * Empty: the bound fields and click listeners stay on the fragment and its views.
   */
  @Override
  public void unbind() {
  }
}
