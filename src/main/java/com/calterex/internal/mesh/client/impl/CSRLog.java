/*
 * Forwards debug and verbose messages to the Android log; String.valueOf turns a null message into
 * the text null instead of passing null on.
 */
package com.calterex.internal.mesh.client.impl;

import android.util.Log;

/**
 * Log output of the REST client.
 */
public class CSRLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
