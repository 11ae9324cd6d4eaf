/*
 * Exercises InAppUtils and InAppPreferences against the real shared preferences and files of a
 * Robolectric application. It covers campaign frequency caps, config and virality files, image
 * download into the cache, install-property matching, config expiry, IP location and date ranges.
 * Before each test the SDK's static context is pointed at the test app and two cached static
 * fields are nulled by reflection, so each test rebuilds them from the current app. Some tests
 * write raw values under the preference file's keys to stand for time passing; the image test
 * starts a local stub HTTP server, stopped once after all tests.
 */
package com.beltenor.app42.iam.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.raldebex.supercomputer4.AppHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InAppUtilsTest {

    /**
     * One hour in milliseconds, 3,600,000, which fits in int before it widens to long.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private SharedPreferences stored;

    /** Binds the SDK's process-wide state to this test's app, as a fresh process would. */
    @Before
    public void bindToApp() throws Exception {
        App42API.appContext = AppHost.app();
        for (Field f : new Field[]{InAppPreferences.class.getDeclaredField("mInstance"),
                InAppUtils.class.getDeclaredField("userProps")}) {
            // Private fields need setAccessible, and a static field is set with a null target.
            f.setAccessible(true);
            f.set(null, null);
        }
        // The same preference file the SDK uses, opened here so tests can plant values directly.
        stored = AppHost.app().getSharedPreferences("app42Analytics", Context.MODE_PRIVATE);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void frequencyCapsCampaignUntilRecycledOrItsPeriodIsOver() throws Exception {
        InAppPreferences prefs = InAppPreferences.instance();
        // With a cap of 2, zero and one saved occurrences pass, and the second save blocks the
        // campaign.
        assertTrue(InAppUtils.isFrequencyValid("Daily", "sale", 2));
        prefs.saveOccurences("sale");
        assertTrue(InAppUtils.isFrequencyValid("Daily", "sale", 2));
        prefs.saveOccurences("sale");
        assertFalse(InAppUtils.isFrequencyValid("Daily", "sale", 2));
        // Recycling with the stored props resets the count, so the campaign passes again.
        prefs.recycleCampaign(prefs.getOccurenceProps("sale"), "sale");
        assertTrue(InAppUtils.isFrequencyValid("Daily", "sale", 2));
        prefs.saveOccurences("sale");
        prefs.saveOccurences("sale");

        // capped three days ago: a new day has begun, a new week has not
        JSONObject old = prefs.getOccurenceProps("sale").put(InAppPreferences.LastOccuranceTime, new Date().getTime() - 72 * HOUR);
        // Replaces the stored props under app42Camp_ plus the campaign name with a copy whose last
        // occurrence is 72 hours back.
        stored.edit().putString("app42Camp_sale", old.toString()).commit();
        // The Week period still counts both occurrences and blocks, while Daily sees a new day and
        // lets the campaign through.
        assertFalse(InAppUtils.isFrequencyValid("Week", "sale", 2));
        assertTrue(InAppUtils.isFrequencyValid("Daily", "sale", 2));
    }

    @Test
    public void configAndViralityFilesAreWrittenFoundAndReadBack() throws Exception {
        // Neither file exists on a fresh app.
        assertFalse(InAppUtils.isConfigExists() || InAppUtils.isViralityConfigExists());
        InAppUtils.writeConfigtoFile(new JSONObject("{version:'2',campaigns:['a','b']}"));
        // The second write replaces the first rather than merging, so the read-back holds only
        // version 3.
        InAppUtils.writeConfigtoFile(new JSONObject("{version:'3'}"));
        assertTrue(InAppUtils.isConfigExists());
        // Config and virality use separate files; writing one does not create the other.
        assertFalse(InAppUtils.isViralityConfigExists());
        assertEquals("{\"version\":\"3\"}", new JSONObject(InAppUtils.readConfigJsonFromFile()).toString());
        InAppUtils.writeViralityConfigtoFile(new JSONObject("{reward:'r1'}"));
        assertTrue(InAppUtils.isViralityConfigExists());
        assertEquals("r1", new JSONObject(InAppUtils.readViralityJsonFromFile()).getString("reward"));
    }

    @Test
    public void downloadedImagesAreFoundInTheCacheAndNamesLeavingItAreRefused() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a partial file
        // The port comes from the stub.port system property, or 18642 when it is unset.
        StubServer.start(Integer.getInteger("stub.port", 18642));
        String url = "http://127.0.0.1:" + StubServer.port() + "/images/banner.png";
        // The first entry's name climbs out of the cache directory; the second is an ordinary name
        // for the same image.
        InAppUtils.downloadImage(new JSONArray("[{imageName:'../outside.png',imageURL:'" + url + "'},"
                + "{imageName:'banner.png',imageURL:'" + url + "'}]"));
        // The download runs on another thread, so the test polls for up to ten seconds while
        // running the main looper.
        assertTrue(AppHost.await(() -> InAppUtils.isImageAvailable("banner.png")));
        Bitmap bitmap = InAppUtils.getImageBitMapFromCache("banner.png");
        // Heights are compared with the stub file decoded directly, showing the whole image
        // arrived.
        assertEquals(BitmapFactory.decodeFile("stubs/images/banner.png").getHeight(), bitmap.getHeight());

        File outside = new File(AppHost.app().getCacheDir(), "outside.png");
        // The climbing name wrote nothing outside the cache.
        assertFalse(outside.exists());
        // A real image is put there so the next checks show the name itself is refused, not just a
        // missing file.
        Files.copy(new File("stubs/images/banner.png").toPath(), outside.toPath());
        assertFalse(InAppUtils.isImageAvailable("../outside.png"));
        assertNull(InAppUtils.getImageBitMapFromCache("../outside.png"));
    }

    @Test
    public void installPropsMustAllMatchTheUserProps() throws Exception {
        // Setup cleared the cached userProps, so this planted JSON is what the checks compare
        // against.
        stored.edit().putString("app42UserProperties", "{\"plan\":\"Gold\",\"age\":30}").commit();
        assertTrue(InAppUtils.validateInstallProps(null));
        // No install props passes; strings match ignoring case, Gold against gold, numbers must be
        // equal, and a key the user lacks fails.
        assertTrue(InAppUtils.validateInstallProps(new JSONObject("{plan:'gold',age:30}")));
        assertFalse(InAppUtils.validateInstallProps(new JSONObject("{plan:'gold',age:31}")));
        assertFalse(InAppUtils.validateInstallProps(new JSONObject("{city:'Pune'}")));
    }

    @Test
    public void configExpiresOnceItsRefreshTimeHasPassed() {
        InAppPreferences prefs = InAppPreferences.instance();
        assertFalse(InAppUtils.isConfigTimeExpired()); // never fetched
        // The last fetch was half an hour ago.
        stored.edit().putLong("lastConfigUpdate", new Date().getTime() - HOUR / 2).commit();
        assertFalse(InAppUtils.isConfigTimeExpired()); // the default refresh time is an hour
        // A quarter-hour refresh time makes the half-hour-old fetch stale.
        prefs.saveConfigRefreshTime(HOUR / 4);
        assertTrue(InAppUtils.isConfigTimeExpired());
        // Saving a fetch with a new version makes the config current again.
        prefs.saveFetchTimeAndVersion("4");
        assertFalse(InAppUtils.isConfigTimeExpired());
    }

    @Test
    public void ipLocationKeepsCityAndCountry() throws Exception {
        InAppPreferences prefs = InAppPreferences.instance();
        // Of the location JSON, the city and countryCode fields are read back.
        prefs.saveMyIPsLocation(new JSONObject("{city:'Pune',countryCode:'IN'}"));
        assertEquals("Pune IN", prefs.getLocationCity() + " " + prefs.getLocationCountry());
    }

    @Test
    public void dateChecksCompareNowWithTheirBounds() throws Exception {
        long now = new Date().getTime();
        // The start comes from an ISO UTC string; a range holds only while now lies between start
        // and end, so a wholly future or wholly past range fails.
        assertTrue(InAppUtils.checkDateRange(InAppUtils.getUTCFormattedTimestamp("2000-01-01T00:00:00.000Z"), now + HOUR));
        assertFalse(InAppUtils.checkDateRange(now + HOUR, now + 2 * HOUR));
        assertFalse(InAppUtils.checkDateRange(now - 2 * HOUR, now - HOUR));
        // An end date holds only while it is still ahead of now.
        assertTrue(InAppUtils.isEndDatevalid(now + HOUR));
        assertFalse(InAppUtils.isEndDatevalid(now - HOUR));
    }
}
