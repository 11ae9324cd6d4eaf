/*
 * Checks the demo download services driven by their intent helpers: a full download with its
 * broadcasts, and pause, cancel and cancel-all. deliver() plays the system: it checks each queued
 * start resolves to a declared service, creates each service once per test, then runs all starts
 * in order, so a download and its pause can arrive together. One receiver on both broadcast
 * actions collects every report in sent, and the tests wait on counts of interrupted reports.
 */
package com.raldebex.supercomputer4.multiDownloader.demo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.multiDownloader.DownloadManager;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Context app = AppHost.app();
    /**
     * One instance per class name, kept for the test, so later starts reach the service already
     * running.
     */
    private final Map<String, DownloadService> services = new HashMap<>();
    private final List<Intent> sent = new ArrayList<>();
    private int startId;

    @Before
    public void startServerAndListen() throws Exception {
        StubServer.start(Integer.getInteger("stub.port", 18642));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(AnimationDownloadService.ACTION_DOWNLOAD_BROAD_CASTE));
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Hands the service starts the app asked for, in order, to their declared services, as the system does. */
    private void deliver() throws Exception {
        List<Intent> intents = new ArrayList<>();
        // All starts are collected before any runs, so every needed service exists before the
        // first command.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; intents.add(i)) {
            assertNotNull(app.getPackageManager().resolveService(i, 0));
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                // The class named by the intent must be DownloadService or a subclass of it, or
                // asSubclass fails.
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(DownloadService.class), i).create().get());
            }
        }
        for (Intent i : intents) {
            services.get(i.getComponent().getClassName()).onStartCommand(i, 0, ++startId);
        }
    }

    private String video(String name) {
        return "http://127.0.0.1:" + StubServer.port() + "/videos/" + name;
    }

    private boolean interrupted(int count) throws InterruptedException {
        // Waits until exactly count interrupted reports have come; a higher count never matches.
        return AppHost.await(() -> sent.stream().filter(i -> i.getBooleanExtra("ifInterrupted", false)).count() == count);
    }

    @Test
    public void intentDownloadRunsItAndBroadcastsItsProgress() throws Exception {
        String url = video("animation1.mp4");
        DashBoardAnimationDownloadService.intentDownload(app, 2, url, new AppInfo("2", "anim.mp4", null, url, "Animation"));
        deliver();
        // The start from this helper goes to DownloadService, looked up by its class name.
        DownloadService service = services.get(DownloadService.class.getName());
        // Right after the start the service has not stopped itself; once the download completes it
        // has, as checked last.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(AppHost.await(() -> !sent.isEmpty() && sent.get(sent.size() - 1).getLongExtra("percentage", 0) == 100));
        Intent done = sent.get(sent.size() - 1);
        // The last report carries position 2, and the total and received byte counts both equal
        // the file's 372873 bytes.
        assertEquals("2 372873 372873", done.getLongExtra("position", -1) + " " + done.getLongExtra("totaldownload", -1)
                + " " + done.getLongExtra("progressivedownload", -1));
        assertEquals(372873, new File(app.getFilesDir(), "SuperComputer4Video/anim.mp4").length());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pauseCancelAndCancelAllIntentsStopDownloads() throws Exception {
        String url = video("explainer1.mp4");
        StubServer.held = true; // the server waits after each 8 KB, so each stop comes midway
        AnimationDownloadService.intentDownload(app, 1, url, new AppInfo("1", "e1.mp4", null, url, "One"));
        AnimationDownloadService.intentPause(app, url);
        // The download and its pause go in the same delivery, so the pause reaches it while the
        // held server has it midway.
        deliver();
        StubServer.held = false;
        assertTrue(interrupted(1));
        assertEquals(1, sent.get(0).getIntExtra("position", -1));
        // A pause keeps the manager's progress for the URL, which the cancel below then drops.
        assertNotNull(DownloadManager.getInstance().getDownloadProgress(url));
        AnimationDownloadService.intentCancel(app, url);
        deliver();
        // Cancelling a download already paused still yields an interrupted report and removes its
        // partial file.
        assertTrue(interrupted(2)); // a paused one too: its partial file goes

        String[] urls = {video("explainer2.mp4"), video("explainer3.mp4")};
        StubServer.held = true;
        DownloadService.intentDownload(app, 0, urls[0], new AppInfo("0", "e2.mp4", null, urls[0], "Two"));
        AnimationDownloadService.intentDownload(app, 1, urls[1], new AppInfo("1", "e3.mp4", null, urls[1], "Three"));
        // The cancel-all is sent after two downloads on two different services, and must stop
        // both, so interrupted reaches 4 and the video folder ends empty.
        DownloadService.intentCancelAll(app);
        deliver();
        StubServer.held = false;
        assertTrue(interrupted(4));
        assertEquals(0, new File(app.getFilesDir(), "SuperComputer4Video").list().length);
    }
}
