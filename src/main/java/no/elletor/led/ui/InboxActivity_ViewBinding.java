/*
 * Binds the inbox RecyclerView onto InboxActivity, throwing if R.id.inbox_list is absent from the
 * layout.
 */
package no.elletor.led.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class InboxActivity_ViewBinding implements Unbinder {

  public InboxActivity_ViewBinding(InboxActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.inbox_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
