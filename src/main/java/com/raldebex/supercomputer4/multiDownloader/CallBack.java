/*
 * Receives download events: connecting, connected with total size and range support, started,
 * progress counts, and completed, paused, canceled or failed.
 */
package com.raldebex.supercomputer4.multiDownloader;

public interface CallBack {
    void onConnecting();
    void onConnected(long total, boolean isRangeSupport);
    void onStarted();
    void onProgress(long finished, long total, int progress);
    void onCompleted();
    void onDownloadPaused();
    void onDownloadCanceled();
    void onFailed(DownloadException e);
}
