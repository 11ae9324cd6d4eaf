package com.raldebex.supercomputer4.multiDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.raldebex.supercomputer4.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * The instance is shared by every test, so its stored progress survives from test to test.
     */
    private final DownloadManager manager = DownloadManager.getInstance();
    private final File dir = AppHost.app().getCacheDir();

    /**
     * One server serves the whole class, started once before the first test and stopped after the
     * last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(Integer.getInteger("stub.port", 18642));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String video(String name) {
        return "http://127.0.0.1:" + StubServer.port() + "/videos/" + name;
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Notes the statuses it gets (a run of progress once) and whether each came on the main thread. */
    private class Recorder implements CallBack {
        final String url;
        final List<String> events = new ArrayList<>();
        /**
         * Both flags start true and are ANDed with each callback's check, so one miss leaves them
         * false.
         */
        boolean onMain = true, followed = true;
        long firstFinished = -1;
        DownloadException failure;

        Recorder(String url) { this.url = url; }

        private void add(String event) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            // A repeat of the last event is dropped, so many progress calls in a row leave one
            // "progress" entry.
            if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) events.add(event);
        }

        boolean ended(String event) throws InterruptedException { return AppHost.await(() -> events.contains(event)); }

        public void onConnecting() { add("connecting"); }
        public void onConnected(long total, boolean isRangeSupport) { add("connected " + total + " " + isRangeSupport); }
        public void onStarted() { add("started"); }
        public void onCompleted() { add("completed"); }
        public void onDownloadPaused() { add("paused"); }
        public void onDownloadCanceled() { add("canceled"); }
        public void onFailed(DownloadException e) { failure = e; add("failed"); }

        public void onProgress(long finished, long total, int progress) {
            DownloadInfo info = manager.getDownloadProgress(url); // none once canceled
            // The manager's record must be at least as far as the callback, with the same total;
            // after a cancel the record is gone, so null passes.
            followed &= info == null || info.getLength() == total && info.getFinished() >= finished && info.getProgress() >= progress;
            firstFinished = firstFinished < 0 ? finished : firstFinished;
            add("progress");
        }
    }

    @Test
    public void downloadReachesCallBackOnMainThreadWithProgressFollowingIt() throws Exception {
        Recorder r = new Recorder(video("animation1.mp4"));
        assertTrue(manager.download(r.url, dir, "a.mp4", r));
        assertTrue(r.ended("completed"));
        // The event list proves order: connecting, the size with range support, progress, then
        // completion, with no pause or failure in between.
        assertEquals(Arrays.asList("connecting", "connected 372873 true", "progress", "completed"), r.events);
        assertTrue(r.onMain && r.followed);
        DownloadInfo info = manager.getDownloadProgress(r.url);
        assertEquals("372873 100", info.getFinished() + " " + info.getProgress());
        assertArrayEquals(bytes(new File("stubs/videos/animation1.mp4")), bytes(new File(dir, "a.mp4")));
    }

    @Test
    public void pausedDownloadStopsAndResumesFromWhereItStopped() throws Exception {
        Recorder r = new Recorder(video("explainer1.mp4"));
        StubServer.held = true; // the server waits after each 8 KB, so the pause comes midway
        manager.download(r.url, dir, "e.mp4", r);
        assertTrue(r.ended("progress"));
        manager.pause(r.url);
        StubServer.held = false;
        assertTrue(r.ended("paused"));
        assertEquals(Arrays.asList("connecting", "connected 373378 true", "progress", "paused"), r.events);
        // The temporary .tmp file holds what the paused download kept; the resume must begin past
        // it.
        long kept = new File(dir, "e.mp4.tmp").length();

        Recorder resumed = new Recorder(r.url);
        manager.download(r.url, dir, "e.mp4", resumed);
        assertTrue(resumed.ended("completed"));
        assertEquals("connected 373378 true", resumed.events.get(1));
        // If the resume started over, its first progress would be at most 8192 bytes, the server's
        // step while held; past the kept length shows it carried on.
        assertTrue(resumed.firstFinished > kept); // a new start would report at most 8192 first
        assertArrayEquals(bytes(new File("stubs/videos/explainer1.mp4")), bytes(new File(dir, "e.mp4")));
    }

    @Test
    public void cancelStopsDownloadAndDropsItsFileAndProgress() throws Exception {
        Recorder r = new Recorder(video("explainer2.mp4"));
        StubServer.held = true;
        manager.download(r.url, dir, "r.mp4", r);
        assertTrue(r.ended("progress"));
        manager.cancel(r.url);
        StubServer.held = false;
        assertTrue(r.ended("canceled"));
        assertEquals(Arrays.asList("connecting", "connected 371650 true", "progress", "canceled"), r.events);
        assertNull(manager.getDownloadProgress(r.url));
        // Neither the finished file nor its .tmp file may remain after a cancel.
        assertEquals(0, dir.listFiles((d, name) -> name.startsWith("r.mp4")).length);
    }

    @Test
    public void badUrlReportsFailedWithDownloadException() throws Exception {
        Recorder r = new Recorder(video("missing.mp4"));
        manager.download(r.url, dir, "m.mp4", r);
        assertTrue(r.ended("failed"));
        // A 404 fails right after connecting, with no connected, progress or completed event.
        assertEquals(Arrays.asList("connecting", "failed"), r.events);
        assertTrue(r.failure.getMessage().contains("HTTP 404"));
    }
}
