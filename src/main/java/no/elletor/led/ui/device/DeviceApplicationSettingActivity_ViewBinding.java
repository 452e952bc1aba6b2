/*
 * Binds the application label and the preset list of DeviceApplicationSettingActivity, and makes
 * the selection row open a single-choice dialog of applications. Both the list and the preselected
 * entry depend on the device's LED range. The choice is handled by ApplicationChoiceListener,
 * which receives the dialog, the preselected index and the item array.
 */
package no.elletor.led.ui.device;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.control.RangeMode;
import app.device.listeners.ApplicationChoiceListener;
import app.util.SingleValuePickerDialog;

public class DeviceApplicationSettingActivity_ViewBinding implements Unbinder {
  public DeviceApplicationSettingActivity_ViewBinding(final DeviceApplicationSettingActivity target,
      View source) {
    target.applicationTextView = Utils.findRequiredViewAsType(source, R.id.application_text, "field 'applicationTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.preset_recycler, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.selection_layout, "method 'onApplicationLayoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Resources resources;
        int resId;
        // This reads target.deviceInfo, so it relies on the activity's observer having delivered a
        // device before the click.
        if (target.deviceInfo.ledType == RangeMode.LowerRange) {
          resources = target.getResources();
          resId = R.array.applications_array_low_range;
        } else {
          resources = target.getResources();
          resId = R.array.applications_array;
        }
        String[] items = resources.getStringArray(resId);
        int checkedItem;
        // In the low range list the Customized application (4) is the last entry
        if (target.deviceInfo.ledType == RangeMode.LowerRange &&
            target.applicationType == 4) {
          // With n entries, index n - 1 is checked. In every other case applicationType is used as
          // the index as it is, so 2 checks the third entry.
          checkedItem = items.length - 1;
        } else {
          checkedItem = target.applicationType;
        }
        SingleValuePickerDialog dialog = new SingleValuePickerDialog(target, items, checkedItem);
        dialog.setTitle(target.getString(R.string.application));
        dialog.setPositiveButton(target.getString(android.R.string.yes), new ApplicationChoiceListener(target, dialog, checkedItem, items));
        dialog.setNegativeButton(target.getString(android.R.string.no), null);
        dialog.show();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
