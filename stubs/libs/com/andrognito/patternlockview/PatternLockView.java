/*
 * Stand-in for the PatternLockView widget (com.andrognito.patternlockview), which no registry
 * here serves. A 3x3 grid of dots: a finger drawn across it selects dots in order, and the
 * listeners hear the start, each step, the finished pattern and the clearing. Only the members
 * the app calls.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.patternlock.listener.PatternListener;

public class PatternLockView extends View {

    /** One dot of the grid; two dots are equal when row and column are. */
    public static class Dot {
        public int row;
        public int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    public static final int CORRECT = 0;
    public static final int WRONG = 2;

    public final List<PatternListener> listeners = new ArrayList<>();
    public final List<Dot> pattern = new ArrayList<>();
    public int viewMode = CORRECT;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternListener(PatternListener listener) {
        listeners.add(listener);
    }

    /** 0 shows the pattern as correct, 2 as wrong. */
    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = CORRECT;
        invalidate();
        for (PatternListener l : listeners) {
            l.onPatternCleared();
        }
    }

    /** The dot under (x, y), or null when the point is not near a dot's centre. */
    public Dot dotAt(float x, float y) {
        // The grid here is always 3x3 and ignores every XML attribute; the published view takes
        // its dot count from the dotCount attribute. A point hits a dot only within 35% of the
        // smaller cell side from its centre.
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        int column = (int) (x / cellW), row = (int) (y / cellH);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - (column + 0.5f) * cellW, dy = y - (row + 0.5f) * cellH;
        float radius = Math.min(cellW, cellH) * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? new Dot(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = CORRECT;
                for (PatternListener l : listeners) {
                    l.onPatternStarted();
                }
                // falls through: the touched dot is the first one
            case MotionEvent.ACTION_MOVE:
                Dot dot = dotAt(event.getX(), event.getY());
                if (dot != null && !pattern.contains(dot)) {
                    pattern.add(dot);
                    invalidate();
                    for (PatternListener l : listeners) {
                        l.onPatternProgress(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternListener l : new ArrayList<>(listeners)) {
                        l.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the dots are drawn, with no lines between selected dots, unlike the published view,
        // which draws the pattern's path.
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) * 0.12f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(new Dot(row, column));
                paint.setColor(!selected ? Color.GRAY : viewMode == WRONG ? Color.RED : Color.GREEN);
                canvas.drawCircle((column + 0.5f) * cellW, (row + 0.5f) * cellH, radius, paint);
            }
        }
    }
}
