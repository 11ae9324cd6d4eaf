package com.raldebex.supercomputer4.downloaderTask;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.raldebex.supercomputer4.AppHost;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/**
 * Plays Android's part for DownloadService: each startService the app issued reaches the running
 * service, or a newly created one when none runs (none yet, or it stopped itself). As a test's
 * rule it starts the stand-in server before each test and ends the test's "process" after it.
 */
public final class StartedDownloads extends ExternalResource {

    private ServiceController<DownloadService> running;
    private int startId;

    public void deliver() {
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
                running.destroy();
                running = null;
            }
            if (running == null) {
                running = Robolectric.buildService(DownloadService.class, intent).create();
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Starts the stand-in server; a test holds it (StubServer.held) to stop a download midway. */
    @Override
    protected void before() throws java.io.IOException {
        StubServer.start(Integer.getInteger("stub.port", 18642));
    }

    /**
     * Ends the test's "process": stops the server, and clears LocalBroadcastManager, a process-wide
     * singleton that Robolectric keeps between tests, so receivers a screen left registered would
     * hear the next test's downloads.
     */
    @Override
    protected void after() {
        StubServer.stop();
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the file has kept its length for a third of a second (a paused download). */
    public static boolean awaitStill(File file) throws InterruptedException {
        long[] last = {-1, 0};
        return AppHost.await(() -> {
            last[1] = file.length() == last[0] ? last[1] + 1 : 0;
            last[0] = file.length();
            return last[1] >= 6;
        });
    }
}
