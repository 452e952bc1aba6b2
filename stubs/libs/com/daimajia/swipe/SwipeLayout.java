/*
 * Stand-in for the SwipeLayout widget (com.daimajia.swipe). The served library is built on the old
 * Android support library, which cannot sit beside the AndroidX one the app uses, so this is a
 * small replacement: the last child is the surface, the first child the bottom view laid under
 * it at the right edge. A horizontal drag moves the surface left to reveal the bottom view;
 * released past half way it opens, else it closes. Listeners hear start/open/close. Only the
 * members the app calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a leftward drag revealing a view at the right edge is handled, whatever the layout's
 * attributes say; the published layout takes its drag edges from attributes and setDragEdge.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public final List<SwipeListener> swipeListeners = new ArrayList<>();
    public ShowMode showMode = ShowMode.PullOut;
    public boolean swipeEnabled = true;
    public boolean opened;
    public float downX;
    public float startOffset;
    public boolean dragging;
    public final int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void open() {
        // The surface jumps straight to its place; the published layout animates open() and
        // close() by default.
        moveTo(-revealWidth());
        if (!opened) {
            opened = true;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        moveTo(0);
        if (opened) {
            opened = false;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onClose(this);
            }
        }
    }

    public int revealWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public void moveTo(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        View bottom = getBottomView();
        if (bottom != null && showMode == ShowMode.PullOut) {
            bottom.setTranslationX(revealWidth() + offset);
        }
        for (SwipeListener l : swipeListeners) {
            l.onUpdate(this, (int) offset, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // the bottom view sits at the right edge, under the surface
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(right - left - w, 0, right - left, bottomView.getMeasuredHeight());
            bottomView.setTranslationX(showMode == ShowMode.PullOut && !opened ? w : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = getSurfaceView().getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                        if (opened) {
                            l.onStartClose(this);
                        } else {
                            l.onStartOpen(this);
                        }
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float offset = Math.max(-revealWidth(), Math.min(0, startOffset + event.getX() - downX));
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    // The velocities are always 0 here, and the outcome depends on distance alone;
                    // the published layout passes the release velocities and lets a fling decide.
                    l.onHandRelease(this, 0, 0);
                }
                if (-offset > revealWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return true;
    }
}
