/*
 * Connects a GroupListActivity.ViewHolder to its row view. Three child views are looked up and
 * stored in the holder's fields, and the remove, up, down and reorder controls are routed to the
 * holder's methods.
 */
package no.elletor.led.ui.group;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class GroupListActivity$ViewHolder_ViewBinding implements Unbinder {
   @SuppressLint("ClickableViewAccessibility") public GroupListActivity$ViewHolder_ViewBinding(final GroupListActivity.ViewHolder target, View source) {
      target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
      target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
      target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
      
      // findRequiredView throws if the id is missing from the row layout.
      // DebouncingOnClickListener ignores a second click that arrives while the first is still
      // being handled.
      Utils.findRequiredView(source, R.id.remove, "method 'removeGroup'").setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.removeGroup();
         }
      });
      
      // Both arrows call the same changeOrder and pass the clicked view, and changeOrder reads the
      // view's id to decide the direction.
      Utils.findRequiredView(source, R.id.arrow_up, "method 'changeOrder'").setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.changeOrder(view);
         }
      });
      
      Utils.findRequiredView(source, R.id.arrow_down, "method 'changeOrder'").setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.changeOrder(view);
         }
      });
      
      // This is a plain touch listener, so every event reaches reOrder, which needs both
      // ACTION_DOWN and ACTION_UP.
      Utils.findRequiredView(source, R.id.reorder, "method 'reOrder'").setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            return target.reOrder(view, event);
         }
      });
   }
   
   /**
    * The body is empty, so the holder's fields and listeners stay set after unbinding.
    */
   @Override @CallSuper
   public void unbind() {}
}
