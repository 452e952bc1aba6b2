/*
 * Looks up the group_list RecyclerView in the source view and stores it in the activity's
 * recyclerView field. findRequiredViewAsType throws if the view is missing or of another type.
 */
package no.elletor.led.ui.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GroupListActivity_ViewBinding implements Unbinder {
   public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'recyclerView'", RecyclerView.class);
   }
   
   @Override @CallSuper
   public void unbind() {}
}
