/*
 * Walks the exercise screen, a pager of three questions. Tapping an option marks its row with a
 * right, wrong or default box and plays a sound, and a right answer also shows a star animation
 * before the pager moves on. openTile reaches the screen from a scan of the sample page. page, row
 * and box read marks back from the pages the pager currently holds, sound reads the shared
 * BaseActivity.mPlayer, and stars looks for the animation's views on the window. The tests rely on
 * the 500 ms sound length and the 3000 ms pause after a right answer to time page changes and the
 * completion dialog.
 */
package com.raldebex.supercomputer4.ui.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import arengine.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    private ExerciseActivity ex;
    private ViewPager pager;

    /** Scans the sample page and taps the dashboard tile that shows the given text. */
    public static Activity openTile(String tile) throws Exception {
        CameraStandIn.setPageInFront("chapter1");
        AppHost.start(ImageTargets.class);
        AppHost.pass(500);
        Activity dashboard = AppHost.next();
        AppHost.pass(100);
        View card = find(dashboard.getWindow().getDecorView(), tile);
        while (card.getId() != R.id.mCardView) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity screen = AppHost.next();
        AppHost.pass(100);
        return screen;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric's player plays only sources it is told about: every sound lasts 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Screen frames come as time passes, so the star animation does not run the clock ahead.
        ShadowChoreographer.setPaused(true);
        ex = (ExerciseActivity) openTile("Exercise");
        pager = ex.findViewById(R.id.pager);
    }

    /**
     * Pages are found by the 1-based number that starts their question: position 1 is the page
     * whose question starts with "2.". A page the pager does not currently hold as a child gives
     * null.
     */
    private View page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txtQuestionion)).getText().toString().startsWith((position + 1) + ".")) {
                return page;
            }
        }
        return null;
    }

    /**
     * Indexes the list's attached children, which match the option number only while the list is
     * not scrolled.
     */
    private View row(int position, int option) {
        return ((ListView) page(position).findViewById(R.id.optionListView)).getChildAt(option);
    }

    private void tap(int option) {
        ListView list = page(pager.getCurrentItem()).findViewById(R.id.optionListView);
        // Clicks the way the list itself would, passing the child view and using the option number
        // as the position.
        list.performItemClick(list.getChildAt(option), option, 0);
    }

    private int box(int position, int option) {
        // Returns the drawable resource the result box's background was created from, for
        // comparison against the box drawables.
        return shadowOf(row(position, option).findViewById(R.id.imgResultBox).getBackground()).getCreatedFromResId();
    }

    private String sound() {
        // Returns the resource entry name of the source last set on the shared player, so a check
        // sees whichever sound was set most recently.
        return ex.getResources().getResourceEntryName(shadowOf(BaseActivity.mPlayer).getSourceResId());
    }

    /**
     * Stars count as showing when any direct child of the decor view belongs to the
     * com.plattysoft.leonids package.
     */
    private boolean stars() {
        ViewGroup decor = (ViewGroup) ex.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().startsWith("com.plattysoft.leonids")) {
                return true;
            }
        }
        return false;
    }

    private void arrow(int id) {
        // An arrow must be visible before it is clicked. Passing 20 ms afterwards lets the page
        // change run.
        assertEquals(View.VISIBLE, ex.findViewById(id).getVisibility());
        ex.findViewById(id).performClick();
        AppHost.pass(20);
    }

    @Test
    public void answeringEveryQuestionRightEndsTheExercise() throws Exception {
        assertEquals("Exercise", ((TextView) ex.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        // A wrong option marks its box and plays a wrong sound. The right option then marks right
        // and resets the earlier wrong box to default, so a page keeps only one mark.
        tap(0);
        assertEquals(R.drawable.wrong_box, box(0, 0));
        assertTrue(sound().startsWith("wrong_sound"));
        tap(1);
        assertEquals(R.drawable.right_box, box(0, 1));
        assertEquals(R.drawable.default_box, box(0, 0));
        assertTrue(sound().startsWith("right_sound"));
        assertTrue(stars());
        // The move to the next page comes exactly 3000 ms after the right answer: the pager is
        // still on page 0 at 2990 ms and on page 1 at 3000.
        AppHost.pass(2990);
        assertEquals(0, pager.getCurrentItem());
        AppHost.pass(10);
        assertEquals(1, pager.getCurrentItem());

        // The second question shows its picture; the arrows go back and forth between answered pages.
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.layoutImage).getVisibility());
        assertNotNull(((ImageView) page(1).findViewById(R.id.image)).getDrawable());
        // The right arrow is hidden on the furthest page reached, while the left arrow leads back
        // to pages already answered.
        assertEquals(View.GONE, ex.findViewById(R.id.mPagerRightSwipe).getVisibility());
        arrow(R.id.mPagerLeftSwipe);
        assertEquals(0, pager.getCurrentItem());
        arrow(R.id.mPagerRightSwipe);
        assertEquals(1, pager.getCurrentItem());
        tap(1);
        AppHost.pass(3000);

        // The third question's options are pictures.
        assertEquals(2, pager.getCurrentItem());
        for (int option = 0; option < 2; option++) {
            ImageView picture = row(2, option).findViewById(R.id.imgRightAnswerOption);
            assertEquals(View.VISIBLE, picture.getVisibility());
            assertNotNull(picture.getDrawable());
        }
        // The last right answer opens no dialog at once. The dialog comes when the 500 ms sound
        // ends.
        tap(1);
        assertNull(ShadowDialog.getLatestDialog());
        MediaPlayer last = BaseActivity.mPlayer;
        AppHost.pass(500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState()); // released when done
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(ex.getString(R.string.on_exercise_completion),
                ((TextView) done.findViewById(R.id.tvAnswer)).getText().toString());
        // Pressing OK on the completion dialog finishes the exercise.
        done.findViewById(R.id.btnDialogOK).performClick();
        assertTrue(AppHost.await(ex::isFinishing));
    }

    @Test
    public void aPageKeepsOneMarkAndOnlyAllPagesRightEndTheExercise() throws Exception {
        tap(0);
        // A second wrong tap moves the wrong mark from option 0 to option 2.
        tap(2);
        assertEquals(R.drawable.default_box, box(0, 0));
        assertEquals(R.drawable.wrong_box, box(0, 2));
        tap(1);
        tap(3); // ignored while the stars play
        assertEquals(R.drawable.right_box, box(0, 1));
        assertEquals(R.drawable.default_box, box(0, 3));
        AppHost.pass(3000);
        // Page 1 is answered right. Then option 0 on page 2, not the option that ended the first
        // test, opens no completion dialog.
        tap(1);
        AppHost.pass(3000);
        tap(0);
        AppHost.pass(3000);
        assertNull(ShadowDialog.getLatestDialog());

        // Page 0, built again, shows its kept mark; a wrong tap on page 1 takes its right mark away.
        arrow(R.id.mPagerLeftSwipe);
        arrow(R.id.mPagerLeftSwipe);
        assertEquals(R.drawable.right_box, box(0, 1));
        arrow(R.id.mPagerRightSwipe);
        // Option 0 on page 1 is wrong and replaces the right mark set earlier. So the next right
        // answer on page 2 still leaves one page not right, and no dialog comes.
        tap(0);
        arrow(R.id.mPagerRightSwipe);
        tap(1);
        AppHost.pass(3000);
        assertNull(ShadowDialog.getLatestDialog());
        arrow(R.id.mPagerLeftSwipe);
        // Answering page 1 right again makes every page right. The dialog then follows the 500 ms
        // sound, even though the last page answered is not the final one.
        tap(1);
        AppHost.pass(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void onAShortScreenTheOptionTappedAfterScrollingIsTheOneMarked() throws Exception {
        ListView list = page(0).findViewById(R.id.optionListView);
        // On a 300dp-high screen, selecting option 3 scrolls the list, so fewer than four rows are
        // attached and the first visible row is past 0. The row for option 3 is then child 3 -
        // first; for example, it is child 1 when first is 2.
        list.setSelection(3);
        AppHost.pass(20);
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0 && list.getChildCount() < 4);
        list.performItemClick(list.getChildAt(3 - first), 3, 0);
        // Each attached row is checked by its adapter position, first + i. Only option 3, a wrong
        // answer on page 0, shows the wrong box.
        for (int i = 0; i < list.getChildCount(); i++) {
            int box = shadowOf(list.getChildAt(i).findViewById(R.id.imgResultBox).getBackground()).getCreatedFromResId();
            assertEquals(first + i == 3 ? R.drawable.wrong_box : R.drawable.default_box, box);
        }
    }

    @Test
    public void everyRightAndWrongSoundGetsPlayed() throws Exception {
        // The 100 wrong taps and the 150 right taps collect sound names into one set. The test
        // expects 13 distinct names across both loops.
        Set<String> played = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            tap(0);
            played.add(sound());
        }
        for (int i = 0; i < 150; i++) {
            tap(1);
            played.add(sound());
            // Each right answer moves to page 1 after 3000 ms, so the left arrow brings page 0
            // back for the next round.
            AppHost.pass(3000);
            arrow(R.id.mPagerLeftSwipe);
        }
        assertEquals(13, played.size());
    }
}
