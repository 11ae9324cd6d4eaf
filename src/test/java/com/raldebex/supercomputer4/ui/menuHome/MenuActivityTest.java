/*
 * Tests the scanner's popup menu. The test first seeds two video files and their database rows,
 * then opens menu rows 1 to 4 and checks that each page shows its title and loads an asset HTML
 * file whose h1 matches. Row 5 opens the downloads screen; deleting its first entry must remove
 * CPU.mp4, and the screen that opens next lists only Memory. openMenuRow is public and static so
 * that other tests can reuse it.
 */
package com.raldebex.supercomputer4.ui.menuHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.model.ResponseString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** Taps the action bar's menu button, then the popup's row; returns the screen it opens. */
    public static Activity openMenuRow(Activity from, int row) throws Exception {
        from.findViewById(R.id.imgMenu).performClick();
        AppHost.pass(0);
        ListView list = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        // The row index serves as both the click position and the item id.
        list.performItemClick(list.getChildAt(row), row, row);
        return AppHost.next();
    }

    @Test
    public void eachPageShowsItsTextAndDownloadsDeletesAVideo() throws Exception {
        File dir = new File(AppHost.app().getFilesDir(), ResponseString.DOWNLOAD_DIR);
        // mkdirs comes first because createNewFile fails when the folder is missing.
        dir.mkdirs();
        MySQLiteHelper db = new MySQLiteHelper(AppHost.app());
        for (String name : new String[] {"CPU", "Memory"}) {
            assertTrue(new File(dir, name + ".mp4").createNewFile());
            ItemBean video = new ItemBean();
            video.setItemName(name);
            video.setFileName(name + ".mp4");
            db.addVideos(video);
        }
        Activity scanner = AppHost.start(ImageTargets.class);
        String[] names = {"Help", "About Us", "Privacy Policy", "Credits"};
        for (int row = 1; row <= 4; row++) {
            Activity page = openMenuRow(scanner, row);
            assertEquals(names[row - 1] + "\n", AppHost.visibleText(page));
            WebView web = page.findViewById(R.id.webView);
            assertTrue(web.isShown());
            String url = shadowOf(web).getLastLoadedUrl();
            // Stripping the asset URL prefix gives the path that AssetManager opens, so the test
            // reads the same HTML the WebView loaded.
            try (InputStream in = page.getAssets().open(url.replace("file:///android_asset/", ""))) {
                // With the "\\A" delimiter, the whole stream comes back as one token.
                assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<h1>" + names[row - 1] + "</h1>"));
            }
        }

        Activity downloads = openMenuRow(scanner, 5);
        // Each downloaded item shows its name and file name, followed by the screen title.
        assertEquals("CPU\nCPU.mp4\nMemory\nMemory.mp4\nDownloads\n", AppHost.visibleText(downloads));
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        list.getChildAt(0).findViewById(R.id.btnDelete_animation).performClick();
        assertFalse(new File(dir, "CPU.mp4").exists());
        assertEquals("Memory\nMemory.mp4\nDownloads\n", AppHost.visibleText(AppHost.next()));
    }
}
