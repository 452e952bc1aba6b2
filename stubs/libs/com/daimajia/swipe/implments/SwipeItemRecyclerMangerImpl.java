/*
 * Stand-in for com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (see SwipeLayout): holds
 * a list's swipe mode. The app's own swipe listeners close the other rows in Single mode.
 */
package com.daimajia.swipe.implments;

import com.daimajia.swipe.util.Attributes;

public class SwipeItemRecyclerMangerImpl {
    public Attributes.Mode mode = Attributes.Mode.Multiple;

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    public Attributes.Mode getMode() {
        return mode;
    }
}
