/*
 * Stand-in for IndicatorSeekBar's listener (com.warkiz.widget, not served by any registry here),
 * with the callbacks the app's bars implement: the set-up call, progress while seeking, drag
 * start and end, and the text shown above the thumb.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);

    /** Called once when the listener is set, so it can configure the bar. */
    void onIndicatorSetup(IndicatorSeekBar seekBar);

    /** The text for the indicator above the thumb at the given progress. */
    String formatIndicatorText(IndicatorSeekBar seekBar, float progress);
}
