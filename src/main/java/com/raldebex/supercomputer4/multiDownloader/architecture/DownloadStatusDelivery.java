/*
 * Forwards each DownloadStatus to a receiver; the mechanism and thread are left to
 * implementations.
 */
package com.raldebex.supercomputer4.multiDownloader.architecture;

public interface DownloadStatusDelivery {
    void post(DownloadStatus downloadStatus);
}
