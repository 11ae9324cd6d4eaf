package com.raldebex.supercomputer4.ui.explainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.DashBoardAdapter.DashBoardViewHolder;
import com.raldebex.supercomputer4.adapter.explainer.ExplainerListAdapter.ExplainerListViewHolder;
import com.raldebex.supercomputer4.downloaderTask.StartedDownloads;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import arengine.CameraStandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExplainerListActivityTest {

    /**
     * After each download click the test calls deliver() on this rule, and it uses awaitStill to
     * wait on a partial file.
     */
    @Rule
    public final StartedDownloads downloads = new StartedDownloads();
    /**
     * The folder where the list writes its finished and partial videos; the test checks files
     * there.
     */
    private final File dir = new File(AppHost.app().getFilesDir(), "SuperComputer4Video");
    private ExplainerListActivity list;

    /** Scans chapter1 and taps its "Explainer Videos" tile; returns the list screen's intent. */
    private static Intent openList() throws Exception {
        CameraStandIn.setPageInFront("chapter1");
        AppHost.start(ImageTargets.class);
        AppHost.pass(500);
        RecyclerView tiles = AppHost.next().findViewById(R.id.mRecyclerView);
        // Adapter position 4 is the fifth tile, and the assertion fails if the dashboard order
        // changes.
        DashBoardViewHolder tile = (DashBoardViewHolder) tiles.findViewHolderForAdapterPosition(4);
        assertEquals("Explainer Videos", tile.textDashBoard.getText().toString());
        tile.mCardView.performClick();
        return AppHost.nextIntent();
    }

    @Test
    public void aListResumedAgainHearsEachBroadcastOnceAndOnceDestroyedNone() throws Exception {
        ActivityController<ExplainerListActivity> screen = Robolectric.buildActivity(ExplainerListActivity.class, openList()).setup();
        // If the receiver were registered again on each resume without being unregistered, this
        // broadcast would raise two list toasts instead of one.
        screen.pause().resume(); // back from the video player
        // Position 0 at 100 percent reports a finished download for the first row.
        Intent done = new Intent("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast")
                .putExtra("position", 0L).putExtra("percentage", 100L);
        LocalBroadcastManager.getInstance(AppHost.app()).sendBroadcast(done);
        AppHost.pass(0);
        // The dashboard is still alive under the list, so it also toasts; destroying the list must
        // leave only its toast, making the count 3.
        assertEquals(2, ShadowToast.shownToastCount()); // the list's toast and the dashboard's below it
        screen.pause().stop().destroy();
        LocalBroadcastManager.getInstance(AppHost.app()).sendBroadcast(done);
        AppHost.pass(0);
        assertEquals(3, ShadowToast.shownToastCount()); // the dashboard's alone
    }

    @Test
    public void eachRowDownloadsPausesResumesAndPlaysOnItsOwn() throws Exception {
        list = AppHost.start(ExplainerListActivity.class, openList());
        File first = new File(dir, "explainer1.mp4"), second = new File(dir, "explainer2.mp4");

        // While held is set, the server stops after the first 8 KB of each file, so both downloads
        // are still midway when row 0 is tapped again, whatever the machine's speed.
        StubServer.held = true;
        row(0).btnDownload.performClick();
        // the list's own name, not a dashboard tile's at the row's position
        assertEquals(list.getString(R.string.explainer_videos),
                shadowOf(AppHost.app()).peekNextStartedService().getStringExtra("Explainer"));
        downloads.deliver();
        tap(1);
        assertTrue(AppHost.await(() -> row(0).progressBar.getProgress() > 0 && row(1).progressBar.getProgress() > 0));
        // A second tap on a downloading row pauses it; once held is cleared, only row 1 can
        // finish.
        tap(0);
        StubServer.held = false;
        // The paused row's partial file must remain and stop growing, while row 0's finished file
        // must not exist yet.
        File part = new File(dir, "tempexplainer1.mp40.mp4");
        assertTrue(AppHost.awaitTasksEnded() && StartedDownloads.awaitStill(part));
        assertTrue(AppHost.await(() -> isPlay(1)));
        assertTrue(part.exists() && !first.exists() && !isPlay(0));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/videos/explainer2.mp4")), Files.readAllBytes(second.toPath()));

        // A third tap resumes row 0; the byte-for-byte match with the source shows the resumed
        // file is complete.
        tap(0);
        assertTrue(AppHost.await(() -> isPlay(0)));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/videos/explainer1.mp4")), Files.readAllBytes(first.toPath()));
        // A row that is in the play state opens the player on its local file instead of
        // downloading.
        row(0).btnDownload.performClick();
        VideoView view = AppHost.next().findViewById(R.id.videoView);
        assertEquals(first.getAbsolutePath(), shadowOf(view).getVideoPath());

        ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so tapping row 2 must show the internet error
        // toast and start no service.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(2);
        assertEquals(list.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    private void tap(int position) {
        row(position).btnDownload.performClick();
        downloads.deliver();
    }

    private boolean isPlay(int position) {
        // The row's state is read from the resource its button drawable was created from.
        return shadowOf(row(position).btnDownload.getDrawable()).getCreatedFromResId() == R.drawable.play_button_explainer;
    }

    private ExplainerListViewHolder row(int position) {
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        return (ExplainerListViewHolder) rows.findViewHolderForAdapterPosition(position);
    }
}
