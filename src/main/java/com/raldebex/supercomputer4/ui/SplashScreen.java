/*
 * Shows a splash layout for a fixed delay and then replaces itself with BookCoverPageActivity,
 * running a storage check from the base class first.
 */
package com.raldebex.supercomputer4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;

public class SplashScreen extends BaseActivity {
    /**
     * Delay before leaving the splash, in milliseconds: 2000 ms is two seconds.
     */
    private static long SPLASH_MILLIS = 2000L;
    FirebaseAnalytics mFirebaseAnalytics;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises analytics; the returned instance is not kept
        FirebaseAnalytics.getInstance(this);

        checkStorageForVideos();
        setContentView(R.layout.activity_splash_screen);

        // A Handler created here posts to the thread that runs onCreate, so the delayed move runs
        // on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {


                    Intent intent = new Intent(SplashScreen.this,
                            BookCoverPageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    // Finishing the splash means back from the next screen does not return to it.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, SPLASH_MILLIS);

    }

    /**
     * Leaving before the delay ends cancels the pending move to the next screen.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
