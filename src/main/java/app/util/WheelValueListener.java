/*
 * Selection listener attached to the image picker's wheel. Its constructor keeps nothing from the
 * dialog.
 */
package app.util;

import io.itimetraveler.widget.picker.WheelPicker;

public class WheelValueListener implements WheelPicker.OnItemSelectedListener {

    public WheelValueListener(ImageValuePickerDialog dialog) {
    }
}
