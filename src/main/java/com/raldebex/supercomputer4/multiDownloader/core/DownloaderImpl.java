/*
 * start() hands run() to the executor. pause() and cancel() only set mStop, which the copy loop
 * polls between reads, and run() reports one outcome through DownloadResponse when it ends.
 * mRunning and mStop are read and written under the object's lock, so start, pause, cancel and
 * isRunning can be called from any thread while run() works.
 */
package com.raldebex.supercomputer4.multiDownloader.core;

import com.raldebex.supercomputer4.multiDownloader.Constants;
import com.raldebex.supercomputer4.multiDownloader.DownloadException;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadResponse;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatus;
import com.raldebex.supercomputer4.multiDownloader.architecture.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads one URL over a single HTTP connection into "<file>.tmp", resuming from that file's
 * length with "Range: bytes=N-", and renames it to the file when complete. Pause keeps the
 * partial file; cancel deletes it. It is destroyed (dropped by its owner) once completed or
 * canceled; after a pause or failure it stays, so a later cancel can still clean up.
 */
public class DownloaderImpl implements Downloader, Runnable {

    private final String mUrl;
    private final File mFile;
    private final File mTemp;
    private final DownloadResponse mResponse;
    private final Executor mExecutor;
    private final OnDownloaderDestroyedListener mListener;
    private boolean mRunning;
    /** 0, or the DownloadStatus (paused or canceled) requested while running. */
    private int mStop;

    public DownloaderImpl(String url, File file, DownloadResponse response, Executor executor,
                          OnDownloaderDestroyedListener listener) {
        mUrl = url;
        mFile = file;
        // The partial file sits beside the target, e.g. video.mp4 gets video.mp4.tmp, and its
        // length is the resume offset.
        mTemp = new File(file.getPath() + ".tmp");
        mResponse = response;
        mExecutor = executor;
        mListener = listener;
    }

    @Override
    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Clears a stop left by the previous run, so a resumed download is not halted at once.
        mStop = 0;
        mResponse.onStarted();
        mExecutor.execute(this);
    }

    @Override
    public synchronized void pause() {
        // Ignored when idle, so pausing a paused or failed download changes nothing.
        if (mRunning) {
            mStop = DownloadStatus.STATUS_PAUSED;
        }
    }

    @Override
    public void cancel() {
        // When idle, no loop will read mStop, so cancel deletes the partial file and reports on
        // the caller's thread. When running, run() does this after its loop.
        synchronized (this) {
            if (mRunning) {
                mStop = DownloadStatus.STATUS_CANCELED;
                return;
            }
        }
        mTemp.delete();
        mResponse.onDownloadCanceled();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        mListener.onDestroyed(mUrl, this);
    }

    @Override
    public synchronized boolean isRunning() {
        return mRunning;
    }

    private synchronized int stopRequest() {
        return mStop;
    }

    @Override
    public void run() {
        mResponse.onConnecting();
        HttpURLConnection connection = null;
        boolean connected = false;
        int stop = 0;
        Exception error = null;
        try {
            // File.length gives 0 for a missing file, so a fresh download sends no Range header.
            long finished = mTemp.length();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(Constants.HTTP.CONNECT_TIME_OUT);
            connection.setReadTimeout(Constants.HTTP.READ_TIME_OUT);
            connection.setRequestMethod(Constants.HTTP.GET);
            if (finished > 0) {
                connection.setRequestProperty("Range", "bytes=" + finished + "-");
            }
            int code = connection.getResponseCode();
            // A 200 ignores any Range sent, so finished resets and the stream below opens without
            // append, overwriting old partial bytes. Any code other than 200 or 206 is thrown as a
            // failure.
            if (code == HttpURLConnection.HTTP_OK) {
                finished = 0; // the whole file comes again
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            int size = connection.getContentLength();
            // On a 206 the Content-Length counts only the remaining bytes, so the offset is added:
            // 4000 on disk plus 6000 sent gives 10000. A missing length gives -1.
            long total = size < 0 ? -1 : finished + size;
            // From here on, an exception counts as a download failure rather than a connect
            // failure.
            connected = true;
            mResponse.onConnected(total, finished, code == HttpURLConnection.HTTP_PARTIAL
                    || "bytes".equals(connection.getHeaderField("Accept-Ranges")));
            mTemp.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mTemp, finished > 0);
            try {
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                long lastPost = 0;
                int read;
                // The stop request is checked before each read, so a pause or cancel takes effect
                // once the read in progress returns.
                while ((stop = stopRequest()) == 0 && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    finished += read;
                    // e.g. 5000 of 10000 bytes gives 50; with an unknown total the percent stays
                    // 0.
                    int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                    long now = System.currentTimeMillis();
                    // Report each new percent, and at least twice a second for an unknown length.
                    if (percent != lastPercent || now - lastPost >= 500) {
                        mResponse.onDownloadProgress(finished, total, percent);
                        lastPercent = percent;
                        lastPost = now;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With a known length, a stream that ends early is an error rather than a completion;
            // with an unknown length, any end counts as done.
            if (stop == 0 && total > 0 && finished != total) {
                throw new IOException("Connection closed at " + finished + " of " + total + " bytes");
            }
        } catch (Exception e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Clearing mRunning under the lock means a cancel arriving after this point takes
        // cancel()'s idle path and cleans up there.
        synchronized (this) {
            mRunning = false;
            if (mStop == DownloadStatus.STATUS_CANCELED) {
                stop = mStop; // a cancel wins even if it came as the download ended
            }
        }
        if (stop == DownloadStatus.STATUS_CANCELED) {
            mTemp.delete();
            mResponse.onDownloadCanceled();
            onDestroy();
        } else if (stop == DownloadStatus.STATUS_PAUSED) {
            mResponse.onDownloadPaused();
        } else if (error != null) {
            // The message is the cause's toString, e.g. the IOException text naming the HTTP code.
            DownloadException e = new DownloadException(error.toString(), error);
            if (connected) {
                mResponse.onDownloadFailed(e);
            } else {
                mResponse.onConnectFailed(e);
            }
        } else {
            // Removes any earlier copy before renaming. A failed rename keeps the temp file and
            // reports failure without onDestroy, so the downloader stays registered for a retry or
            // cancel.
            mFile.delete();
            if (mTemp.renameTo(mFile)) {
                mResponse.onDownloadCompleted();
                onDestroy();
            } else {
                mResponse.onDownloadFailed(new DownloadException("Cannot move " + mTemp + " to " + mFile, null));
            }
        }
    }
}
