/*
 * Checks the action bar's popup menu from a chapter dashboard. The scan helper shows a page to an
 * already started scanner and returns the screen that opens, and tapMenuRow opens the popup and
 * clicks one row through the ListView that Robolectric records as the latest popup's content. The
 * test then checks that the Scan row finishes the dashboard and starts the scanner again.
 */
package com.raldebex.supercomputer4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldebex.supercomputer4.ImageTargets.ImageTargets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import arengine.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class PopUpMenuTest {

    @After
    public void clearCamera() {
        CameraStandIn.setPageInFront(null);
    }

    /**
     * Needs a scanner already started, as the test's first line does; the half second lets it see
     * the page and start the dashboard that is returned.
     */
    private static Activity scan(String page) throws Exception {
        CameraStandIn.setPageInFront(page);
        AppHost.pass(500);
        return AppHost.next();
    }

    /** Taps the action bar's menu button and then the given row of the popup; returns its text. */
    private static String tapMenuRow(Activity screen, int row) {
        screen.findViewById(R.id.imgMenu).performClick();
        AppHost.pass(100);
        // The popup is not in the activity's view tree, so its rows are reached through the window
        // Robolectric notes as shown last.
        ListView rows = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        View item = rows.getChildAt(row);
        rows.performItemClick(item, row, rows.getItemIdAtPosition(row));
        AppHost.pass(100);
        // Each row is itself a TextView, so its label is read straight from the clicked child.
        return ((TextView) item).getText().toString();
    }

    /** Row 0 (Scan) leaves the dashboard for the scanner. */
    @Test
    public void scanRowGoesBackToTheScanner() throws Exception {
        AppHost.start(ImageTargets.class);
        Activity dash = scan("chapter1");
        assertEquals("Scan", tapMenuRow(dash, 0));
        assertTrue(dash.isFinishing());
        Intent intent = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(ImageTargets.class.getName(), intent.getComponent().getClassName());
    }
}
