/*
 * Stand-in for the WheelPicker widget (io.itimetraveler.widget.picker), which no registry here
 * serves: one column of rows (an icon and a label each) from a PickerAdapter, of which one is
 * picked at a time. getSelectedPositions reports the picked row and the listener hears each new
 * pick. Only the members the app calls.
 */
package io.itimetraveler.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WheelPicker extends FrameLayout {

    public interface OnItemSelectedListener {
        default void onItemSelected(WheelPicker picker, int[] positions) {
        }
    }

    public PickerOptions options;
    public PickerAdapter adapter;
    public PickerColumns columns;
    public OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new PickerColumns(context, this);
        addView(columns);
    }

    public void setOptions(PickerOptions options) {
        this.options = options;
        columns.applyOptions(options);
    }

    public void setAdapter(PickerAdapter adapter) {
        this.adapter = adapter;
        columns.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int[] getSelectedPositions() {
        int[] positions = new int[columns.wheels.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = columns.wheels.get(i).getCheckedItemPosition();
        }
        return positions;
    }

    public void onPicked() {
        if (listener != null) {
            listener.onItemSelected(this, getSelectedPositions());
        }
    }
}
