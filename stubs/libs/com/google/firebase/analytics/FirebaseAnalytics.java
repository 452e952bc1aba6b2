package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (Google's analytics service, which can't be had here). The app
 * only creates the instance at start; nothing is sent anywhere.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
