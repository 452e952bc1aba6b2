/*
 * Builds an AlertDialog with a NumberPicker that shows the given labels instead of numbers. The
 * constructor stores the labels and the start index, and create() applies them to the picker.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

public class SingleValuePickerDialog extends AlertDialog.Builder {

  public NumberPicker numberPicker;

  public int selectedIndex = 0;

  public String[] labels = new String[0];

  public SingleValuePickerDialog(Context ctx, String labels[], int selectedIndex) {
    super(ctx);
    View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_single_value_picker, null);
    numberPicker = view.findViewById(R.id.value_picker);
    this.labels = labels;
    this.selectedIndex = selectedIndex;
    setView(view);
  }

  @Override
  public AlertDialog create() {
    NumberPicker picker = numberPicker;
    picker.setFocusable(false);
    picker.setMinValue(0);
    // Values run from 0 to the last label index, so three labels give 0..2. At least one label is
    // needed for a valid maximum.
    picker.setMaxValue(labels.length - 1);
    picker.setDisplayedValues(labels);
    picker.setValue(selectedIndex);
    // Blocking descendant focus keeps the picker's inner text field from taking focus for typing.
    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker.setWrapSelectorWheel(false);
    return super.create();
  }
}
