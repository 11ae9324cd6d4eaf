/*
 * Runs video tile downloads on the dashboard against the stub server, from a scan of a sample page
 * through to playback. scan builds the dashboard from the intent the scanner starts and keeps its
 * controller in screen. tap clicks a tile and then calls deliver on the downloads rule, and tile
 * finds a tile's holder by its label. StubServer.held is raised while a download must still be in
 * flight and lowered to let it run on. deliver is called again after steps that may start or
 * continue download work.
 */
package com.raldebex.supercomputer4.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.DashBoardAdapter.DashBoardViewHolder;
import com.raldebex.supercomputer4.downloaderTask.StartedDownloads;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import arengine.CameraStandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashBoardVideoTest {

    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private static final KeyEvent BACK_UP = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
    /**
     * Kept so a test can take the first dashboard through pause, stop and destroy itself.
     */
    private ActivityController<DashBoardActivity> screen;
    @Rule
    public final StartedDownloads downloads = new StartedDownloads();
    /**
     * Both the finished video and its partial file are expected in this folder under the app's
     * files directory.
     */
    private final File dir = new File(AppHost.app().getFilesDir(), "SuperComputer4Video");

    @Test
    public void animationTileDownloadsPausesResumesAndPlays() throws Exception {
        DashBoardActivity dash = scan("chapter1");
        File video = new File(dir, "animation1.mp4"), part = new File(dir, "tempanimation1.mp40.mp4");
        byte[] source = Files.readAllBytes(Paths.get("stubs/videos/animation1.mp4"));

        // Raised so that the download from the first tap is still in progress when its progress is
        // read and the second tap comes.
        StubServer.held = true;
        tap(dash, "Animation");
        assertTrue(AppHost.await(() -> tile(dash, "Animation").progressBar.getProgress() > 0));
        // The size line ends with the file's total, here 0.36M. The downloaded amount before the
        // slash varies, so only the ending is compared.
        assertTrue(tile(dash, "Animation").tvDownloadPerSize.getText().toString().endsWith("M/0.36M"));
        // A second tap on a downloading tile pauses it. Once the server is released and tasks end,
        // the partial file must stop growing and stay shorter than the source, and no finished
        // file may exist.
        tap(dash, "Animation");
        StubServer.held = false;
        assertTrue(AppHost.awaitTasksEnded() && StartedDownloads.awaitStill(part));
        long paused = part.length();
        assertTrue(paused > 0 && paused < source.length && !video.exists());

        StubServer.held = true;
        tap(dash, "Animation");
        // A third tap resumes into the same partial file, so its length passes the paused length.
        assertTrue(AppHost.await(() -> part.length() > paused));
        dash.dispatchKeyEvent(BACK); // pauses it while the dialog asks
        dash.dispatchKeyEvent(BACK_UP);
        assertFalse(dash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dash.getString(R.string.cancel_video_text),
                ((TextView) dialog.findViewById(R.id.tvAnswer)).getText().toString());
        downloads.deliver();
        StubServer.held = false;
        assertTrue(AppHost.awaitTasksEnded());
        // Answering No keeps the dashboard open and lets the download run to the end. The finished
        // file must match the source byte for byte, the partial file must be gone and the database
        // must list the video.
        dialog.findViewById(R.id.btnDialogNo).performClick();
        downloads.deliver();
        assertTrue(AppHost.await(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(source, Files.readAllBytes(video.toPath()));
        assertFalse(part.exists());
        assertEquals("animation1.mp4", new MySQLiteHelper(AppHost.app()).getAllVideos().get(0).getFileName());
        assertPlays(dash, "Animation", R.drawable.play_button_animation, video);
    }

    @Test
    public void explainerTileBackYesOpensScannerAndTheDownloadGoesOnLater() throws Exception {
        DashBoardActivity dash = scan("chapter2");
        StubServer.held = true;
        tap(dash, "Explainer Video");
        assertTrue(AppHost.await(() -> tile(dash, "Explainer Video").progressBar.getProgress() > 0));
        // Only the key-down event is sent here, and the cancel dialog still opens.
        dash.dispatchKeyEvent(BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        downloads.deliver();
        StubServer.held = false;
        assertTrue(AppHost.awaitTasksEnded());
        assertTrue(dash.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(ImageTargets.class, AppHost.next().getClass());
        AppHost.pass(500);
        DashBoardActivity again = (DashBoardActivity) AppHost.next();

        // The download is started again from the new dashboard and runs to completion there.
        tap(again, "Explainer Video");
        assertTrue(AppHost.await(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ShadowToast.shownToastCount()); // the finished dashboard hears nothing
        assertPlays(again, "Explainer Video", R.drawable.play_button_explainer, new File(dir, "explainer1.mp4"));
    }

    private DashBoardActivity scan(String page) throws Exception {
        CameraStandIn.setPageInFront(page);
        AppHost.start(ImageTargets.class);
        AppHost.pass(500);
        screen = Robolectric.buildActivity(DashBoardActivity.class, AppHost.nextIntent()).setup();
        return screen.get();
    }

    private void tap(DashBoardActivity dash, String name) {
        tile(dash, name).dashBoardImage.performClick();
        downloads.deliver();
    }

    /**
     * A finished tile shows its play icon. Tapping it opens a player screen pointed at the saved
     * file's absolute path.
     */
    private static void assertPlays(DashBoardActivity dash, String name, int icon, File video) throws Exception {
        ImageView image = tile(dash, name).dashBoardImage;
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        VideoView view = AppHost.next().findViewById(R.id.videoView);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
    }

    /**
     * Only tiles currently attached to the list are searched. A tile that is scrolled out or not
     * yet laid out counts as missing and raises an AssertionError.
     */
    private static DashBoardViewHolder tile(DashBoardActivity dash, String name) {
        RecyclerView list = dash.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            DashBoardViewHolder holder = (DashBoardViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.textDashBoard.getText().toString().equals(name)) {
                return holder;
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
