/*
 * Follows the launch sequence on the scheduler's clock. The splash screen opens the cover page at
 * 2000 ms, and for a new user with the permissions already granted, the cover opens registration
 * 5000 ms later. The tests step time with AppHost.pass and read the next started intent to pin
 * each hand-off to its millisecond. They also check that backing out of the cover starts nothing,
 * and that a denied permission sends the user through app settings and the overlay permission
 * screen first.
 */
package com.raldebex.supercomputer4.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.raldebex.supercomputer4.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newUserGoesFromSplashThroughCoverToRegistration() throws Exception {
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppHost.start(SplashScreen.class);
        AppHost.pass(1900);
        // At 1900 ms nothing has started yet; the next 100 ms brings the total to 2000.
        assertNull(AppHost.nextIntent());
        AppHost.pass(100);
        Activity cover = AppHost.next();
        assertEquals(BookCoverPageActivity.class, cover.getClass());
        AppHost.pass(4900);
        // The same check for the cover: 4900 of its 5000 ms pass with nothing started.
        assertNull(AppHost.nextIntent());
        AppHost.pass(100);
        assertEquals(RegistrationActivity.class, AppHost.next().getClass());
    }

    @Test
    public void backOnTheCoverBeforeItsFiveSecondsOpensNothing() {
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<BookCoverPageActivity> cover = Robolectric.buildActivity(BookCoverPageActivity.class).setup();
        AppHost.pass(1000);
        cover.get().onBackPressed();
        // The cover is destroyed after back is pressed, and a further five seconds still start
        // nothing.
        cover.pause().stop().destroy();
        AppHost.pass(5000);
        assertNull(AppHost.nextIntent());
    }

    @Test
    public void deniedPermissionOpensAppSettingsThenTheOverlayScreenLeadsToRegistration() throws Exception {
        String[] needed = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        AppHost.start(SplashScreen.class);
        AppHost.pass(2000);
        Activity cover = AppHost.next();
        // No permission was granted in this test, so after its five seconds the cover asks for all
        // three in a single request instead of going on.
        AppHost.pass(5000);
        ShadowActivity screen = shadowOf(cover);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertArrayEquals(needed, asked.requestedPermissions);
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // One denial among the three is enough to send the user to this app's details page in
        // system settings.
        cover.onRequestPermissionsResult(asked.requestCode, needed, new int[] {granted, denied, granted});
        Intent settings = screen.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + cover.getPackageName(), settings.getDataString());

        // The user allows them in the settings screen and comes back; the overlay screen follows.
        shadowOf(AppHost.app()).grantPermissions(needed);
        // Coming back from settings with a canceled result, once all three permissions are
        // granted, leads on to the overlay permission screen.
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent overlay = screen.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed and an OK result, registration starts and the cover finishes.
        screen.receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(RegistrationActivity.class, AppHost.next().getClass());
        assertTrue(cover.isFinishing());
    }
}
