/*
 * Finds the member row's email TextView and checkbox by id in the row view and assigns them to the
 * ViewHolder, throwing when either is missing. unbind leaves both fields set.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class ActionMemberFragment$MemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActionMemberFragment$MemberAdapter$ViewHolder_ViewBinding(ActionMemberFragment.MemberAdapter.ViewHolder target,
      View source) {
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
