/*
 * Stand-in for the IndicatorSeekBar widget (com.warkiz.widget), which no registry here serves: a
 * plain SeekBar that reports its progress to an OnSeekChangeListener and shows the listener's
 * indicator text as its content description. setValidMin keeps the user from going below a
 * level. Only the members the app calls.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public OnSeekChangeListener listener;
    public int validMin;
    public boolean fineTuning;
    public String indicatorTextFormat = "${PROGRESS}";

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && progress < validMin) {
                    setProgress(validMin);
                    return;
                }
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    String text = listener.formatIndicatorText(IndicatorSeekBar.this, progress);
                    setContentDescription(indicatorTextFormat.replace("${PROGRESS}", String.valueOf(progress))
                            .replace("${FUNCTION}", text != null ? text : String.valueOf(progress)));
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onIndicatorSetup(this);
        }
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setValidMin(int validMin) {
        this.validMin = validMin;
        if (getProgress() < validMin) {
            setProgress(validMin);
        }
    }

    public void setFineTuning(boolean fineTuning) {
        this.fineTuning = fineTuning;
    }

    /** "${PROGRESS}" stands for the progress, "${FUNCTION}" for the listener's text. */
    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format;
    }
}
