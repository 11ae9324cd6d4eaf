/*
 * Stand-in for the App42 SDK's App42API (not served here): a small replacement holding only the
 * application context that the in-app-messaging part (com.beltenor.app42.iam) reads.
 */
package com.beltenor.app42.paas.sdk.android;

import android.content.Context;

public class App42API {

    /** Set by the app (or a test) before the iam part is used. */
    public static Context appContext;
}
