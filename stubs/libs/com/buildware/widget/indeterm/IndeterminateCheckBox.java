/*
 * Stand-in for the IndeterminateCheckBox widget (com.buildware.widget.indeterm), which no registry
 * here serves: a check box with a third, indeterminate state (null). A tap from any state checks
 * or unchecks it as a plain check box does; every change of state, by tap or by setState, is
 * reported to the listener. Only the members the app calls.
 */
package com.buildware.widget.indeterm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class IndeterminateCheckBox extends AppCompatCheckBox {

    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, Boolean state);
    }

    public boolean indeterminate;
    public OnStateChangedListener stateListener;

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    /** null is the indeterminate state. */
    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    public void setState(Boolean state) {
        Boolean old = getState();
        indeterminate = state == null;
        if (state != null) {
            super.setChecked(state);
        }
        // No indeterminate drawable state is added, because onCreateDrawableState is not
        // overridden, so a null state looks like the last checked state; the published widget
        // shows an indeterminate mark.
        refreshDrawableState();
        if (stateListener != null && old != state && (old == null || !old.equals(state))) {
            stateListener.onStateChanged(this, state);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (stateListener == null) {
            super.setChecked(checked);
            return;
        }
        setState(checked);
    }

    @Override
    public void toggle() {
        setState(indeterminate ? Boolean.TRUE : !isChecked());
    }
}
