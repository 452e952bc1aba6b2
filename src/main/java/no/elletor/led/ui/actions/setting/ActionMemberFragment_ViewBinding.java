package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

public class ActionMemberFragment_ViewBinding implements Unbinder {
  public ActionMemberFragment_ViewBinding(final ActionMemberFragment target, View source) {
    target.header = d_2.e(source, R.id.header1, "field 'header'", TextView.class);
    target.triggerArriveRadioGroup = d_2.e(source, R.id.trigger_arrive_radio_group, "field 'triggerArriveRadioGroup'", RadioGroup.class);
    target.triggerLeaveRadioGroup = d_2.e(source, R.id.trigger_leave_radio_group, "field 'triggerLeaveRadioGroup'", RadioGroup.class);
    target.conditionRadioGroup = d_2.e(source, R.id.condition_radio_group, "field 'conditionRadioGroup'", RadioGroup.class);
    target.actionRadioGroup = d_2.e(source, R.id.action_radio_group, "field 'actionRadioGroup'", RadioGroup.class);
    target.recyclerView = d_2.e(source, R.id.member_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    // All eight radio buttons send clicks to onRadioButtonsChecked, which reads the clicked view's
    // tag. Calls to setChecked do not reach it.
    view = d_2.d(source, R.id.trigger_arrive_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.trigger_arrive_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.trigger_leave_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.trigger_leave_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.condition_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.condition_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.action_selection_1, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    view = d_2.d(source, R.id.action_selection_2, "method 'onRadioButtonsChecked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onRadioButtonsChecked(p0);
      }
    });
    // Each list keeps array order, so index 0 is selection_1 and index 1 is selection_2.
    // refreshView relies on this when mapping typeIndex to a button.
    target.triggerArriveRadioButtons = d_2.g(new RadioButton[]{d_2.e(source, R.id.trigger_arrive_selection_1, "field 'triggerArriveRadioButtons'", RadioButton.class), d_2.e(source, R.id.trigger_arrive_selection_2, "field 'triggerArriveRadioButtons'", RadioButton.class)});
    target.triggerLeaveRadioButtons = d_2.g(new RadioButton[]{d_2.e(source, R.id.trigger_leave_selection_1, "field 'triggerLeaveRadioButtons'", RadioButton.class), d_2.e(source, R.id.trigger_leave_selection_2, "field 'triggerLeaveRadioButtons'", RadioButton.class)});
    target.conditionRadioButtons = d_2.g(new RadioButton[]{d_2.e(source, R.id.condition_selection_1, "field 'conditionRadioButtons'", RadioButton.class), d_2.e(source, R.id.condition_selection_2, "field 'conditionRadioButtons'", RadioButton.class)});
    target.actionRadioButtons = d_2.g(new RadioButton[]{d_2.e(source, R.id.action_selection_1, "field 'actionRadioButtons'", RadioButton.class), d_2.e(source, R.id.action_selection_2, "field 'actionRadioButtons'", RadioButton.class)});
  }
}
