/*
 * Stand-in for WheelPicker's adapter (see WheelPicker): the rows of the wheel.
 */
package io.itimetraveler.widget.picker;

public class PickerAdapter {
    public int getCount() {
        return 0;
    }

    public String getLabel(int position) {
        return "";
    }

    /** A drawable resource shown before the label, or 0 for none. */
    public int getIcon(int position) {
        return 0;
    }
}
