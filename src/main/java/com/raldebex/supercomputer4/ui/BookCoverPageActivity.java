/*
 * Splash screen that waits five seconds and then sends the user on. When a user name is stored it
 * opens ImageTargets. Otherwise it opens RegistrationActivity; on Android M and later it does so
 * only if checkRequestPermissions returns true at that moment, and calls checkPermissionBuild
 * instead when it returns false. Each move forward finishes this screen, and onDestroy drops the
 * pending delayed task.
 */
package com.raldebex.supercomputer4.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.model.ResponseString;

public class BookCoverPageActivity extends BaseActivity {

    /**
     * Delay before routing, in milliseconds: 5000 is five seconds.
     */
    private static long SPLASH_MILLIS = 5000;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cover_page);
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!mUserExist()) {
                    // Any exception raised while routing is printed, and the splash stays on
                    // screen.
                    try {

                        // Runtime permission checks apply only from API 23 (M); older devices go
                        // straight to registration.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (checkRequestPermissions()) {
                                Intent intent = new Intent(BookCoverPageActivity.this, RegistrationActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                // Finishing removes the splash from the back stack, so back from
                                // the next screen does not return here.
                                finish();

                            } else {

                                checkPermissionBuild();
                            }

                        } else {


                            Intent intent = new Intent(BookCoverPageActivity.this, RegistrationActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            finish();


                        }


                    } catch (Exception e) {


                        e.printStackTrace();
                    }
                } else {

                    Intent intent = new Intent(BookCoverPageActivity.this, ImageTargets.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    finish();
                }


            }
        }, SPLASH_MILLIS);
    }

    public boolean mUserExist() {
        // A user counts as existing only when the stored user name is non-empty, so a missing key
        // also counts as no user.
        return !pHelper.getString(ResponseString.PH_USER_NAME, "").isEmpty();
    }

    /**
     * Leaving before the delay ends cancels the pending move to the next screen.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this handler, including the
        // delayed routing task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
