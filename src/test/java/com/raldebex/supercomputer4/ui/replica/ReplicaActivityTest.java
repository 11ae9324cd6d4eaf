/*
 * Tests the replica screens. Each screen is opened through ExerciseActivityTest.openTile from its
 * dashboard tile, and the test checks its title and the pager's page count. It then compares the
 * bitmap on the current page with the matching chapter1 asset image.
 */
package com.raldebex.supercomputer4.ui.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.ui.exercises.ExerciseActivityTest;
import com.raldebex.supercomputer4.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplicaActivityTest {

    /** Whether the current page shows the given image of the sample chapter. */
    private static boolean shows(ViewPager pager, String image) {
        Bitmap expected = ((BitmapDrawable) Util.getBitmapFromAsset("SuperComputer4/chapter1/" + image, AppHost.app())).getBitmap();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, each one pager-width wide, so the current page starts at
            // currentItem times the width; item 1 in a 1080 px pager starts at 1080.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().sameAs(expected);
            }
        }
        return false;
    }

    private static ViewPager open(String tile, String title, int images) throws Exception {
        ReplicaActivity screen = (ReplicaActivity) ExerciseActivityTest.openTile(tile);
        assertEquals(title, ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.pager);
        // The page count must equal the number of chapter images for that tile.
        assertEquals(images, pager.getAdapter().getCount());
        return pager;
    }

    @Test
    public void slideShowAndInfographicShowTheChaptersImagesInOrder() throws Exception {
        ViewPager slides = open("Slide Show", "Slide show", 3);
        assertTrue(shows(slides, "slide1.png"));
        // Passing false skips the smooth scroll, and the 100 ms pass lets the new page lay out
        // before it is checked.
        slides.setCurrentItem(1, false);
        AppHost.pass(100);
        assertTrue(shows(slides, "slide2.png"));

        ViewPager infographic = open("Infographic", "Infographic", 2);
        assertTrue(shows(infographic, "infographic1.png"));
    }
}
