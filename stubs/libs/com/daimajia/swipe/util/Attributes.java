/*
 * Stand-in for com.daimajia.swipe.util.Attributes (see SwipeLayout): the swipe modes of a list.
 */
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single,
        Multiple
    }
}
