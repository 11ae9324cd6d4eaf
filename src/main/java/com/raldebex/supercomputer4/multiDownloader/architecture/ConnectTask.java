/*
 * Describes a Runnable that opens a download connection, exposes its state and cancellation, and
 * reports to OnConnectListener. That listener's onConnected adds a start offset beside the total
 * and range support.
 */
package com.raldebex.supercomputer4.multiDownloader.architecture;

import com.raldebex.supercomputer4.multiDownloader.DownloadException;

public interface ConnectTask extends Runnable{

    void run();

    boolean isConnecting();

    boolean isConnected();

    boolean isFailed();

    boolean isCanceled();

    void cancel();

    interface OnConnectListener {

        void onConnecting();

        void onConnected(long total, long start, boolean isSupportRanges);

        void onConnectFailed(DownloadException e);

        void onConnectCanceled();
    }
}
