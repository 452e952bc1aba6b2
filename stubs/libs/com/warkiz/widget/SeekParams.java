/*
 * Stand-in for IndicatorSeekBar's seeking report (com.warkiz.widget): which bar, its progress and
 * whether the user moved it.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
