/*
 * Stand-in for WheelPicker's options (see WheelPicker): divider colour, whether dividers show,
 * whether the wheel wraps round, and the label typeface (null: the default).
 */
package io.itimetraveler.widget.picker;

import android.graphics.Typeface;

public class PickerOptions {
    public static class Builder {
        public int dividerColor;
        public boolean showDivider;
        public boolean cyclic;
    }

    public final Builder builder;
    public final Typeface typeface;

    public PickerOptions(Builder builder, Typeface typeface) {
        this.builder = builder;
        this.typeface = typeface;
    }
}
