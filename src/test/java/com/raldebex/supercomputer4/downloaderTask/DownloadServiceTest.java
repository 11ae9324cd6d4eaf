package com.raldebex.supercomputer4.downloaderTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final String ACTION = "com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast";
    /**
     * Filled by the receivers registered in listen, in arrival order; tests poll it with
     * AppHost.await.
     */
    private final List<Intent> heard = new ArrayList<>();
    private final File dir = new File(AppHost.app().getFilesDir(), "SuperComputer4Video");
    private final MySQLiteHelper db = new MySQLiteHelper(AppHost.app());
    @Rule
    public final StartedDownloads downloads = new StartedDownloads();

    @Test
    public void resumesAPartialFileLeftBeforeAndRecordsTheVideoOnceWhenWhole() throws Exception {
        byte[] source = Files.readAllBytes(Paths.get("stubs/videos/explainer2.mp4"));
        // A 100000-byte prefix of the source is left under the temporary name this download uses,
        // standing for a download cut off earlier.
        File part = new File(dir, "tempexplainer2.mp45.mp4");
        dir.mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(source, 100000));
        ItemBean earlier = new ItemBean();
        earlier.setItemName("The Keyboard");
        earlier.setFileName("explainer2.mp4");
        // The video is already listed once before the download, so the count of 1 at the end shows
        // that finishing did not add a second row.
        db.addVideos(earlier);

        download(ACTION, "explainer2.mp4", "Explainer Videos");
        assertTrue(AppHost.await(() -> !heard.isEmpty() && heard.get(heard.size() - 1).getLongExtra("percentage", 0) == 100));
        // The first report must already count the kept bytes; for a 371650-byte file, 100000 × 100
        // / 371650 = 26, so it must be at least 26%.
        assertTrue(heard.get(0).getLongExtra("percentage", 0) >= 100000L * 100 / source.length);
        assertArrayEquals(source, Files.readAllBytes(new File(dir, "explainer2.mp4").toPath()));
        assertFalse(part.exists());
        assertEquals(1, db.getAllVideos().size());
    }

    @Test
    public void aServerIgnoringTheRangeGivesTheWholeFileOnceNotAfterThePartialBytes() throws Exception {
        byte[] source = Files.readAllBytes(Paths.get("stubs/videos/explainer2.mp4"));
        dir.mkdirs();
        Files.write(new File(dir, "tempexplainer2.mp45.mp4").toPath(), Arrays.copyOf(source, 100000));
        // Port 0 lets the system choose a free port, read back from getAddress() when building the
        // URL.
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        whole.createContext("/", ex -> {
            ex.sendResponseHeaders(200, source.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(source);
            }
        });
        whole.start();
        try {
            listen(ACTION);
            start("http://127.0.0.1:" + whole.getAddress().getPort() + "/explainer2.mp4", 5, "explainer2.mp4", "Explainer Videos");
            // Waiting for the tasks to end as well as the 100% report makes sure no writer is
            // still touching the file when it is read back.
            assertTrue(AppHost.await(() -> heardDone(5)) && AppHost.awaitTasksEnded());
            assertArrayEquals(source, Files.readAllBytes(new File(dir, "explainer2.mp4").toPath()));
        } finally {
            whole.stop(0);
        }
    }

    @Test
    public void aDownloadEndingLeavesTheServiceSoAPauseReachesOneStillRunning() throws Exception {
        listen(ACTION);
        // Holding the server stalls the first download midway, so it is still running when the
        // other starts arrive.
        StubServer.held = true;
        start(url("explainer2.mp4"), 5, "explainer2.mp4", "Explainer Videos");
        assertTrue(AppHost.await(() -> !heard.isEmpty()));
        start(url("missing.mp4"), 6, "missing.mp4", "Explainer Videos"); // ends at once: 404
        assertTrue(AppHost.await(() -> heard.stream().anyMatch(i -> i.getIntExtra("position", -1) == 6)));
        // One task still running means only the held download is left after the 404 one ended.
        assertTrue(AppHost.awaitTasksRunning(1));
        AppHost.pass(0); // its onPostExecute
        // A second start for the URL that is already downloading serves as the pause; the rule
        // hands it to the same service unless that service has stopped itself.
        start(url("explainer2.mp4"), 5, "explainer2.mp4", "Explainer Videos"); // pause
        StubServer.held = false;
        assertTrue(AppHost.awaitTasksEnded());
        assertFalse(new File(dir, "explainer2.mp4").exists());
        // A pause keeps the partial temporary file and makes no finished file.
        assertTrue(new File(dir, "tempexplainer2.mp45.mp4").length() > 0);
    }

    @Test
    public void eachDownloadKeepsTheActionOfTheStartThatMadeIt() throws Exception {
        // Only the action of the first start is heard, so reaching 100% for position 5 shows that
        // a later start with another video type did not change where this download broadcasts.
        listen(ACTION + "e");
        StubServer.held = true;
        start(url("explainer2.mp4"), 5, "explainer2.mp4", "Explainer Video");
        assertTrue(AppHost.await(() -> !heard.isEmpty()));
        start(url("missing.mp4"), 6, "missing.mp4", "Animation");
        StubServer.held = false;
        assertTrue(AppHost.await(() -> heardDone(5)));
    }

    @Test
    public void aFailedDownloadIsReportedInterruptedToTheDashboardTileAndLeavesNoVideo() throws Exception {
        download(ACTION + "e", "missing.mp4", "Explainer Video");
        assertTrue(AppHost.await(() -> !heard.isEmpty()));
        // A failed download is reported with ifInterrupted set and the position it was started
        // for, so the dashboard tile can show it.
        assertTrue(heard.get(0).getBooleanExtra("ifInterrupted", false));
        assertEquals(5, heard.get(0).getIntExtra("position", -1));
        assertFalse(new File(dir, "missing.mp4").exists());
        assertTrue(db.getAllVideos().isEmpty());
    }

    private void download(String action, String video, String videoType) {
        listen(action);
        start(url(video), 5, video, videoType);
    }

    private void listen(String action) {
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * The extras mirror what the app sends to the service; deliver() then hands each queued start
     * to the service, as Android would.
     */
    private void start(String url, int position, String video, String videoType) {
        AppHost.app().startService(new Intent(AppHost.app(), DownloadService.class)
                .putExtra("url", url).putExtra("position", position).putExtra("videoname", video)
                .putExtra("itemName", "The Keyboard").putExtra("Explainer", videoType));
        downloads.deliver();
    }

    private static String url(String video) {
        return "http://127.0.0.1:" + StubServer.port() + "/videos/" + video;
    }

    /**
     * Done means a broadcast for that position reporting 100%.
     */
    private boolean heardDone(int position) {
        return heard.stream().anyMatch(i -> i.getLongExtra("position", -1) == position && i.getLongExtra("percentage", 0) == 100);
    }
}
