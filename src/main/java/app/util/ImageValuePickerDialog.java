/*
 * Builds an AlertDialog around a wheel picker that shows one column of labels with optional icons.
 * The constructor inflates the layout and stores the labels, icons and starting index. create()
 * then applies the picker options, installs the adapter, moves the first column to the starting
 * index and attaches a WheelValueListener. The fields must therefore be set before create() runs.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import io.itimetraveler.widget.picker.PickerAdapter;
import io.itimetraveler.widget.picker.PickerColumns;
import io.itimetraveler.widget.picker.PickerOptions;
import io.itimetraveler.widget.picker.WheelPicker;

public class ImageValuePickerDialog extends AlertDialog.Builder {

    public WheelPicker wheelPicker;

    public int selectedIndex = 0;

    public String[] labels = new String[0];

    public int[] icons = new int[0];

    /**
     * Reads the labels and icons fields on every call, so the arrays held at create() time are the
     * ones shown.
     */
    public PickerAdapter adapter = new PickerAdapter() {
        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public String getLabel(int position) {
            return labels[position];
        }

        @Override
        public int getIcon(int position) {
            // When icons is shorter than labels, the remaining rows get icon 0.
            return position < icons.length ? icons[position] : 0;
        }
    };

    public ImageValuePickerDialog(Context ctx, String[] labels, int[] icons, int selectedIndex) {
        super(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_image_value_picker, null);
        wheelPicker = view.findViewById(R.id.wheel_picker);
        this.labels = labels;
        this.selectedIndex = selectedIndex;
        this.icons = icons;
        setView(view);
    }

    @Override
    public AlertDialog create() {
        WheelPicker picker = wheelPicker;
        PickerOptions.Builder options = new PickerOptions.Builder();
        options.dividerColor = -3355444;
        options.showDivider = true;
        options.cyclic = false;
        picker.setOptions(new PickerOptions(options, null));
        picker.setAdapter(adapter);
        int index = selectedIndex;
        PickerColumns column = picker.columns;
        if (column == null) {
            throw null;
        }
        if (column.wheels.size() > 0) {
            ListView items = column.wheels.get(0);
            // An index outside the first column's items is ignored, and the wheel keeps its
            // initial position.
            if (index >= 0 && index < items.getCount()) {
                items.setSelection(index);
            }
        }
        picker.setOnItemSelectedListener(new WheelValueListener(this));
        return super.create();
    }
}
