/*
 * Controls one download through start, pause, cancel and onDestroy; the listener receives the key
 * and downloader when it is destroyed.
 */
package com.raldebex.supercomputer4.multiDownloader.architecture;

public interface Downloader {

    void start();

    void pause();

    void cancel();

    void onDestroy();

    boolean isRunning();

    interface OnDownloaderDestroyedListener{
        void onDestroyed(String key, Downloader downloader);
    }
}
