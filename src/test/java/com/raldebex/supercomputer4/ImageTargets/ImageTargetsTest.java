package com.raldebex.supercomputer4.ImageTargets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.ui.DashBoardActivity;
import com.raldebex.supercomputer4.ui.explainer.ExplainerListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import arengine.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageTargetsTest {

    /**
     * The page set on CameraStandIn is static, so it would still be in front of the next test's
     * scanner unless cleared here.
     */
    @After
    public void clearCamera() {
        CameraStandIn.setPageInFront(null);
    }

    /** An unlisted page leaves the scanner open; chapter1 opens its dashboard, tiles laid out in order. */
    @Test
    public void listedPageOpensItsChapterDashboard() throws Exception {
        CameraStandIn.setPageInFront("chapter9");
        ImageTargets scanner = AppHost.start(ImageTargets.class);
        // Three simulated seconds of an unlisted page give the scanner time to react; no intent
        // started and no finishing show that it ignores the page.
        AppHost.pass(3000);
        assertNull(AppHost.nextIntent());
        assertFalse(scanner.isFinishing());

        // The page is swapped in front of the same scanner, so what opens next comes from
        // recognising chapter1, not from a fresh start.
        CameraStandIn.setPageInFront("chapter1");
        AppHost.pass(500);
        assertTrue(scanner.isFinishing());
        Activity dash = AppHost.next();
        assertEquals(DashBoardActivity.class, dash.getClass());
        assertEquals("Parts of a Computer", ((TextView) dash.findViewById(R.id.tvTitle)).getText().toString());

        String[] labels = {"Animation", "Exercise", "Slide Show", "Infographic", "Explainer Videos"};
        int[] images = {R.drawable.downlaod_button_animation, R.mipmap.exercise_c, R.mipmap.slideshow_c,
                R.mipmap.infographics_c, R.mipmap.explainer};
        RecyclerView tiles = dash.findViewById(R.id.mRecyclerView);
        assertEquals(labels.length, tiles.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            View tile = tiles.getChildAt(i);
            assertTrue(tile.isShown() && tile.getWidth() > 0 && tile.getHeight() > 0);
            assertEquals(labels[i], ((TextView) tile.findViewById(R.id.textDashBoard)).getText().toString());
            ImageView image = tile.findViewById(R.id.dashBoardImage);
            // The label is the assertion message, so a wrong image names the tile it was found on;
            // the resource id is the one the drawable was created from.
            assertEquals(labels[i], images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Odd count: the last card takes the row, whole inside the list, and a tap right of the
        // screen's middle on it opens its screen.
        View card = tiles.getChildAt(4).findViewById(R.id.mCardView);
        int width = dash.getWindowManager().getDefaultDisplay().getWidth();
        // The expected card width is the screen width divided by 1.05, less a sixteenth of it, cut
        // to an int; for a 480-pixel screen, 457.14 − 30 = 427.14 gives 427.
        assertEquals((int) (width / 1.05 - (width / 16)), card.getWidth());
        Rect list = new Rect();
        Rect shown = new Rect();
        tiles.getGlobalVisibleRect(list);
        assertTrue(card.getGlobalVisibleRect(shown) && list.contains(shown) && shown.width() == card.getWidth());
        // The tap lands halfway between the screen's middle and the card's right edge, so it falls
        // on the right half of the full-width card.
        int x = (width / 2 + shown.right) / 2;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are sent through the activity, so its normal touch routing picks the
            // view under the point, as a real tap would.
            dash.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, shown.centerY(), 0));
        }
        // Passing zero time still runs the work queued by the tap, including the start of the next
        // screen.
        AppHost.pass(0);
        assertEquals(ExplainerListActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }
}
