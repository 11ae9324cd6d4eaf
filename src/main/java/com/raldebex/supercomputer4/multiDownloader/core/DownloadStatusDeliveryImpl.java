/*
 * Delivers download status changes to the CallBack carried by each status, on the thread of the
 * Handler given to the constructor. post wraps the status in a DownloadStatusDeliveryRunnable, and
 * the constructor's Executor passes it to Handler.post. The callback methods therefore run later
 * on that Handler's looper, not on the thread that posted. The runnable picks one CallBack method
 * from the status code and passes only the values that method takes.
 */
package com.raldebex.supercomputer4.multiDownloader.core;

import android.os.Handler;

import com.raldebex.supercomputer4.multiDownloader.CallBack;
import com.raldebex.supercomputer4.multiDownloader.DownloadException;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatus;
import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatusDelivery;

import java.util.concurrent.Executor;

/**
 * <p>
 * 下载状态分发实现类<p>
 */
public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {

    /**
     * 通过 Handler 投递下载状态的执行器
     */
    private Executor mDownloadStatusPoster;

    public DownloadStatusDeliveryImpl(final Handler handler) {
        // The executor adds no queue or thread of its own, so statuses posted from one thread
        // reach their callbacks in the order they were posted.
        mDownloadStatusPoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void post(DownloadStatus status) {
        mDownloadStatusPoster.execute(new DownloadStatusDeliveryRunnable(status));
    }

    /**
     * 下载状态分发Runnable<p>
     */
    private static class DownloadStatusDeliveryRunnable implements Runnable {

        /**
         * 下载任务状态
         */
        private final DownloadStatus mDownloadStatus;

        /**
         * 下载状态监听器
         */
        private final CallBack mCallBack;

        public DownloadStatusDeliveryRunnable(DownloadStatus downloadStatus) {
            mDownloadStatus = downloadStatus;
            // The callback reference is taken at post time, but length, finished, percent and the
            // exception are read only in run, so any change to the same status object before the
            // Handler runs it is what gets delivered.
            mCallBack = mDownloadStatus.getCallBack();
        }

        @Override
        public void run() {
            switch (mDownloadStatus.getStatus()) {
                case DownloadStatus.STATUS_CONNECTING://连接中...
                    mCallBack.onConnecting();
                    break;

                case DownloadStatus.STATUS_CONNECTED://连接成功，开始下载
                    mCallBack.onConnected(mDownloadStatus.getLength(), mDownloadStatus.isAcceptRanges());
                    break;

                case DownloadStatus.STATUS_PROGRESS://下载中...
                    mCallBack.onProgress(mDownloadStatus.getFinished(), mDownloadStatus.getLength(), mDownloadStatus.getPercent());
                    break;

                case DownloadStatus.STATUS_COMPLETED://下载完成
                    mCallBack.onCompleted();
                    break;

                case DownloadStatus.STATUS_PAUSED://暂停下载
                    mCallBack.onDownloadPaused();
                    break;

                case DownloadStatus.STATUS_CANCELED://取消下载
                    mCallBack.onDownloadCanceled();
                    break;

                case DownloadStatus.STATUS_FAILED://下载失败
                    mCallBack.onFailed((DownloadException) mDownloadStatus.getException());
                    break;

                default:
                    break;
            }

        }
    }
}
