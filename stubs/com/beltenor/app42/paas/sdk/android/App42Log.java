/*
 * Stand-in for the App42 SDK's App42Log (not served here): a small replacement that writes the
 * iam part's debug and error lines to android.util.Log under the tag "App42".
 */
package com.beltenor.app42.paas.sdk.android;

import android.util.Log;

public class App42Log {

    private static final String TAG = "App42";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
