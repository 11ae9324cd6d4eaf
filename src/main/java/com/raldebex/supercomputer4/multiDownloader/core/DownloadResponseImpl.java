/*
 * Sits between DownloaderImpl, which calls these methods from start() and then from its executor
 * thread, and DownloadStatusDelivery, which hands each DownloadStatus to the CallBack. Every post
 * snapshots the shared DownloadInfo and the last range flag. DownloadManager.getDownloadProgress
 * and the callback therefore report the same numbers.
 */
package com.raldebex.supercomputer4.multiDownloader.core;

import com.raldebex.supercomputer4.multiDownloader.CallBack;
import com.raldebex.supercomputer4.multiDownloader.DownloadException;
import com.raldebex.supercomputer4.multiDownloader.DownloadInfo;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadResponse;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatus;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatusDelivery;

/**
 * Turns a downloader's events into DownloadStatus posts for one CallBack and keeps its
 * DownloadInfo current. Connect and download failures (and cancels) end in the same status.
 */
public class DownloadResponseImpl implements DownloadResponse {

    private final DownloadStatusDelivery mDelivery;
    private final CallBack mCallBack;
    private final DownloadInfo mInfo;
    /**
     * False until onConnected sets it; copied into every later status.
     */
    private boolean mAcceptRanges;

    public DownloadResponseImpl(DownloadStatusDelivery delivery, CallBack callBack, DownloadInfo info) {
        mDelivery = delivery;
        mCallBack = callBack;
        mInfo = info;
    }

    /**
     * Reads the info at post time, so paused, canceled and failed statuses carry the last reported
     * bytes and percent.
     */
    private void post(int status, DownloadException e) {
        mDelivery.post(new DownloadStatus(status, mCallBack, mInfo.getFinished(), mInfo.getLength(),
                mInfo.getProgress(), mAcceptRanges, e));
    }

    @Override
    public void onStarted() {
        post(DownloadStatus.STATUS_STARTED, null);
    }

    @Override
    public void onConnecting() {
        post(DownloadStatus.STATUS_CONNECTING, null);
    }

    @Override
    public void onConnected(long total, long start, boolean isRangeSupport) {
        mAcceptRanges = isRangeSupport;
        // Seeds progress from the resume offset, e.g. start 3000 of total 12000 gives 25. An
        // unknown total of -1 gives 0 instead of a negative or divided-by-zero percent.
        mInfo.set(start, total, total > 0 ? (int) (start * 100 / total) : 0);
        post(DownloadStatus.STATUS_CONNECTED, null);
    }

    @Override
    public void onDownloadProgress(long finished, long total, int progress) {
        mInfo.set(finished, total, progress);
        post(DownloadStatus.STATUS_PROGRESS, null);
    }

    @Override
    public void onDownloadCompleted() {
        post(DownloadStatus.STATUS_COMPLETED, null);
    }

    @Override
    public void onDownloadPaused() {
        post(DownloadStatus.STATUS_PAUSED, null);
    }

    @Override
    public void onDownloadCanceled() {
        post(DownloadStatus.STATUS_CANCELED, null);
    }

    @Override
    public void onConnectFailed(DownloadException e) {
        // DownloadManager makes a new DownloadInfo per download and only onConnected fills it, so
        // a connect failure posts finished 0 and length -1.
        post(DownloadStatus.STATUS_FAILED, e);
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        post(DownloadStatus.STATUS_FAILED, e);
    }

    @Override
    public void onConnectCanceled() {
        post(DownloadStatus.STATUS_CANCELED, null);
    }
}
