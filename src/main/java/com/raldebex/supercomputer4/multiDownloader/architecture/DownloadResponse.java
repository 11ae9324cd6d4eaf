/*
 * Combines connection-phase and transfer-phase events, keeping connect failures and cancels
 * separate from download failures and cancels; onConnected also carries a start offset.
 */
package com.raldebex.supercomputer4.multiDownloader.architecture;

import com.raldebex.supercomputer4.multiDownloader.DownloadException;

public interface DownloadResponse {

    void onConnecting();

    void onConnected(long total, long start, boolean isRangeSupport);

    void onStarted();

    void onDownloadProgress(long finished, long total, int progress);

    void onDownloadCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onConnectFailed(DownloadException e);

    void onDownloadFailed(DownloadException e);

    void onConnectCanceled();
}
