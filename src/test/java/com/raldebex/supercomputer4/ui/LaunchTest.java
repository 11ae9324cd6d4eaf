package com.raldebex.supercomputer4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.raldebex.supercomputer4.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newUserGoesFromSplashThroughCoverToRegistration() throws Exception {
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppHost.start(SplashScreen.class);
        AppHost.pass(1900);
        assertNull(AppHost.nextIntent());
        AppHost.pass(100);
        Activity cover = AppHost.next();
        assertEquals(BookCoverPageActivity.class, cover.getClass());
        AppHost.pass(4900);
        assertNull(AppHost.nextIntent());
        AppHost.pass(100);
        assertEquals(RegistrationActivity.class, AppHost.next().getClass());
    }
}
