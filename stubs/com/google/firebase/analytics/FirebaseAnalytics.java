/*
 * Plain stand-in for Firebase Analytics (an online service, not served here): getInstance gives
 * one shared instance per application and sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }
}
