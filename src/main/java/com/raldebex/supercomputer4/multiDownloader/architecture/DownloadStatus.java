package com.raldebex.supercomputer4.multiDownloader.architecture;

import com.raldebex.supercomputer4.multiDownloader.CallBack;

/**
 * One status of a download, with the CallBack it is for; a new instance per post, so a status
 * delivered later still carries the values it was posted with.
 */
public class DownloadStatus {

    /** Queued on the executor; DownloadStatusDeliveryImpl delivers only 102 to 108. */
    public static final int STATUS_STARTED = 101;
    public static final int STATUS_CONNECTING = 102;
    public static final int STATUS_CONNECTED = 103;
    public static final int STATUS_PROGRESS = 104;
    public static final int STATUS_COMPLETED = 105;
    public static final int STATUS_PAUSED = 106;
    public static final int STATUS_CANCELED = 107;
    public static final int STATUS_FAILED = 108;

    private final int mStatus;
    private final CallBack mCallBack;
    private final long mFinished;
    private final long mLength;
    private final int mPercent;
    private final boolean mAcceptRanges;
    private final Exception mException;

    public DownloadStatus(int status, CallBack callBack, long finished, long length, int percent,
                          boolean acceptRanges, Exception exception) {
        mStatus = status;
        mCallBack = callBack;
        mFinished = finished;
        mLength = length;
        mPercent = percent;
        mAcceptRanges = acceptRanges;
        mException = exception;
    }

    public int getStatus() {
        return mStatus;
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public long getFinished() {
        return mFinished;
    }

    public long getLength() {
        return mLength;
    }

    public int getPercent() {
        return mPercent;
    }

    public boolean isAcceptRanges() {
        return mAcceptRanges;
    }

    public Exception getException() {
        return mException;
    }
}
