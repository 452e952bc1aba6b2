package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import io.itimetraveler.widget.picker.WheelPicker;

/**
 * Builder for a wheel-picker dialog. Labels, icons and the starting index are stored in the
 * constructor and applied only in create().
 */
public class ImageValuePickerDialog extends AlertDialog.Builder {

    public WheelPicker wheelPicker;

    public int selectedIndex = 0;

    public String[] labels = new String[0];

    public int[] icons = new int[0];

    public g.a.a.a.a adapter = new g.a.a.a.a() {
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
        g.a.a.b.f_2.b_2 options = new g.a.a.b.f_2.b_2();
        options.e = -3355444;
        options.a = true;
        options.b = false;
        picker.setOptions(new g.a.a.b.f_2(options, null));
        picker.setAdapter(adapter);
        int index = selectedIndex;
        g.a.a.b.b_2 column = (g.a.a.b.b_2) picker.d;
        if (column == null) {
            // throw null raises a NullPointerException, so create fails at once when the picker
            // has no column.
            throw null;
        }
        if (column.d.size() > 0) {
            g.a.a.c.c_2 items = column.d.get(0);
            // A negative index, or one not below the item count, is ignored, and the wheel keeps
            // its default selection.
            if (index >= 0 && index < items.getCount()) {
                items.setSelection(index);
            }
        }
        picker.setOnItemSelectedListener(new WheelValueListener(this));
        return super.create();
    }
}
