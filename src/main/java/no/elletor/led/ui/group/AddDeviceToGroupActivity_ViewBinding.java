/*
 * Binds the layout's groups_list RecyclerView into the activity's groupsRecyclerView field. The
 * lookup throws when the layout lacks that view, and unbind does nothing.
 */
package no.elletor.led.ui.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class AddDeviceToGroupActivity_ViewBinding implements Unbinder {
  public AddDeviceToGroupActivity_ViewBinding(AddDeviceToGroupActivity target, View source) {
    target.groupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.groups_list, "field 'groupsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {

  }
}
