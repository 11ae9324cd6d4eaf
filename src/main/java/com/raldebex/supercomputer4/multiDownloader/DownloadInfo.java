package com.raldebex.supercomputer4.multiDownloader;

/**
 * Progress of one download as DownloadManager tracks it; written by the download thread.
 * Length is -1 while unknown.
 */
public class DownloadInfo {

    private volatile long mFinished;
    private volatile long mLength = -1;
    private volatile int mProgress;

    public long getFinished() {
        return mFinished;
    }

    public long getLength() {
        return mLength;
    }

    public int getProgress() {
        return mProgress;
    }

    public void set(long finished, long length, int progress) {
        mFinished = finished;
        mLength = length;
        mProgress = progress;
    }
}
