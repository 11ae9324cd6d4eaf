package com.raldebex.supercomputer4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.model.ResponseCode;
import com.raldebex.supercomputer4.ui.DashBoardActivity;
import com.raldebex.supercomputer4.ui.menuHome.MenuActivity;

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

    private static Activity scan(String page) throws Exception {
        CameraStandIn.setPageInFront(page);
        AppHost.pass(500);
        return AppHost.next();
    }

    /** Taps the action bar's menu button and then the given row of the popup; returns its text. */
    private static String tapMenuRow(Activity screen, int row) {
        screen.findViewById(R.id.imgMenu).performClick();
        AppHost.pass(100);
        ListView rows = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        View item = rows.getChildAt(row);
        rows.performItemClick(item, row, rows.getItemIdAtPosition(row));
        AppHost.pass(100);
        return ((TextView) item).getText().toString();
    }

    /** Rows 1-7 open MenuActivity at their entry; row 0 goes back to the scanner, which takes page B. */
    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        AppHost.start(ImageTargets.class);
        Activity dash = scan("chapter1");
        String[] rows = {"Scan", "Help", "About Us", "Privacy Policy", "Credits", "Downloads",
                "Notifications", "Motivation Pro"};
        for (int row = 1; row < rows.length; row++) {
            assertEquals(rows[row], tapMenuRow(dash, row));
            assertEquals(row, ResponseCode.MENU_POSITION);
            Activity menu = AppHost.next();
            assertEquals(MenuActivity.class, menu.getClass());
            assertEquals(rows[row], ((TextView) menu.findViewById(R.id.tvTitle)).getText().toString());
        }

        assertEquals("Scan", tapMenuRow(dash, 0));
        assertTrue(dash.isFinishing());
        Intent intent = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(ImageTargets.class.getName(), intent.getComponent().getClassName());
        AppHost.next();
        dash = scan("chapter2");
        assertEquals(DashBoardActivity.class, dash.getClass());
        assertEquals("Using the Keyboard", ((TextView) dash.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView tiles = dash.findViewById(R.id.mRecyclerView);
        assertEquals(1, tiles.getChildCount());
        assertEquals("Explainer Video", ((TextView) tiles.getChildAt(0).findViewById(R.id.textDashBoard)).getText().toString());
        ImageView image = tiles.getChildAt(0).findViewById(R.id.dashBoardImage);
        assertEquals(R.drawable.downlaod_button_explainer, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
