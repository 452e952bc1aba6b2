package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.d_2;

public class ActionMemberFragment$MemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActionMemberFragment$MemberAdapter$ViewHolder_ViewBinding(ActionMemberFragment.MemberAdapter.ViewHolder target,
      View source) {
    target.email = d_2.e(source, R.id.email, "field 'email'", TextView.class);
    target.checkBox = d_2.e(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }
}
