package com.raldebex.supercomputer4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.raldebex.supercomputer4.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the launcher activity in Robolectric as Android does, lets
 * its time pass and prints each screen reached with its visible text. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The user allows what the app asks for.
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity screen = AppHost.start(SplashScreen.class);
        for (int seconds = 0; screen != null && seconds < 30; seconds++) {
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppHost.visibleText(screen));
            Activity next = null;
            for (int i = 0; next == null && i < 10; i++, seconds++) {
                AppHost.pass(1000);
                next = AppHost.next();
            }
            screen = next;
        }
    }
}
