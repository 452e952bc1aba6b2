/*
 * Stand-in for the ArcLayout widget (com.ogaclejapan.arclayout), which no registry here serves.
 * Lays its children out on a circle around the layout's centre: each child's LayoutParams.angle
 * is in degrees clockwise from straight up. getOrigin and getAxisRadius give the circle the
 * children sit on. Only the members the app calls.
 */
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Degrees clockwise from straight up. */
        public float angle;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Point getOrigin() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    /** Radius of the circle the children's centres sit on: the largest that keeps them inside. */
    public int getAxisRadius() {
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        return Math.max(0, Math.min(getWidth(), getHeight()) / 2 - largest / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point origin = getOrigin();
        int radius = getAxisRadius();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            double radians = Math.toRadians(((LayoutParams) child.getLayoutParams()).angle);
            int x = origin.x + (int) Math.round(radius * Math.sin(radians));
            int y = origin.y - (int) Math.round(radius * Math.cos(radians));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x + w - w / 2, y + h - h / 2);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
