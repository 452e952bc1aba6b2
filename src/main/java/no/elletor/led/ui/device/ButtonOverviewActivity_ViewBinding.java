/*
 * Fills ButtonOverviewActivity's view fields from its inflated layout. Each findRequiredViewAsType
 * call looks the id up under source and throws, naming the field, if the view is absent or of
 * another type. A layout missing any of these ids therefore fails at bind time rather than later.
 * The three lists are built in the same order as the activity's @BindViews annotations, and that
 * order is what gives each list index its meaning.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ButtonOverviewActivity_ViewBinding implements Unbinder {
  /**
   * target receives the views, and source is the hierarchy searched for each id.
   */
  public ButtonOverviewActivity_ViewBinding(ButtonOverviewActivity target, View source) {
    target.button1Layout = Utils.findRequiredViewAsType(source, R.id.button_1_layout, "field 'button1Layout'", ConstraintLayout.class);
    // Looked up only to verify that the view exists
    Utils.findRequiredViewAsType(source, R.id.button_2_layout, "field 'button2Layout'", ConstraintLayout.class);
    target.button3Layout = Utils.findRequiredViewAsType(source, R.id.button_3_layout, "field 'button3Layout'", ConstraintLayout.class);
    target.button4Layout = Utils.findRequiredViewAsType(source, R.id.button_4_layout, "field 'button4Layout'", ConstraintLayout.class);
    target.button1Icon = Utils.findRequiredViewAsType(source, R.id.button_1_icon, "field 'button1Icon'", ImageView.class);
    target.button2Icon = Utils.findRequiredViewAsType(source, R.id.button_2_icon, "field 'button2Icon'", ImageView.class);
    // Looked up only to verify that the views exist
    Utils.findRequiredViewAsType(source, R.id.button_3_icon, "field 'button3Icon'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.button_4_icon, "field 'button4Icon'", ImageView.class);
    // listFilteringNull drops null entries, but required lookups never return null, so each list
    // has four entries. In the order 1, 2, 4, 3, list index 2 is button_4_title.
    target.buttonTitles = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.button_1_title, "field 'buttonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_2_title, "field 'buttonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_4_title, "field 'buttonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_3_title, "field 'buttonTitles'", TextView.class));
    // Holds the same four title views as buttonTitles, reordered 3, 4, 1, 2 to line up with
    // smartPushButtonLayout below.
    target.smartPushButtonTitles = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.button_3_title, "field 'smartPushButtonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_4_title, "field 'smartPushButtonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_1_title, "field 'smartPushButtonTitles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.button_2_title, "field 'smartPushButtonTitles'", TextView.class));
    // Index order here decides which layout each Gen3 layout option hides: index 0 is
    // button_3_layout and index 2 is button_1_layout.
    target.smartPushButtonLayout = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.button_3_layout, "field 'smartPushButtonLayout'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.button_4_layout, "field 'smartPushButtonLayout'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.button_1_layout, "field 'smartPushButtonLayout'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.button_2_layout, "field 'smartPushButtonLayout'", ConstraintLayout.class));
  }

  /**
   * Nothing is released: the activity's fields keep pointing at their views after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
