package com.raldebex.supercomputer4.multiDownloader;

import android.os.Handler;
import android.os.Looper;

import com.raldebex.supercomputer4.multiDownloader.architecture.DownloadStatusDelivery;
import com.raldebex.supercomputer4.multiDownloader.architecture.Downloader;
import com.raldebex.supercomputer4.multiDownloader.core.DownloadResponseImpl;
import com.raldebex.supercomputer4.multiDownloader.core.DownloadStatusDeliveryImpl;
import com.raldebex.supercomputer4.multiDownloader.core.DownloaderImpl;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on background threads, keyed by URL, and delivers each one's statuses to its
 * CallBack on the main thread.
 */
public class DownloadManager implements Downloader.OnDownloaderDestroyedListener {

    private static DownloadManager sInstance;

    private final ConcurrentHashMap<String, Downloader> mDownloaders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, DownloadInfo> mInfos = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final DownloadStatusDelivery mDelivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Downloads url into dir/name, resuming a paused or failed download of it. Returns false,
     * and does nothing, while that URL is already downloading.
     */
    public synchronized boolean download(String url, File dir, String name, CallBack callBack) {
        Downloader downloader = mDownloaders.get(url);
        if (downloader != null && downloader.isRunning()) {
            return false;
        }
        DownloadInfo info = new DownloadInfo();
        mInfos.put(url, info);
        downloader = new DownloaderImpl(url, new File(dir, name),
                new DownloadResponseImpl(mDelivery, callBack, info), mExecutor, this);
        mDownloaders.put(url, downloader);
        downloader.start();
        return true;
    }

    /** Stops the download and keeps its partial file; download resumes it. */
    public void pause(String url) {
        Downloader downloader = mDownloaders.get(url);
        if (downloader != null) {
            downloader.pause();
        }
    }

    /** Stops the download, running or paused, and deletes its partial file. */
    public void cancel(String url) {
        mInfos.remove(url);
        Downloader downloader = mDownloaders.get(url);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public void cancelAll() {
        for (String url : mDownloaders.keySet()) {
            cancel(url);
        }
    }

    /** The progress of the last download of url, or null if there is none (or it was canceled). */
    public DownloadInfo getDownloadProgress(String url) {
        return mInfos.get(url);
    }

    @Override
    public void onDestroyed(String key, Downloader downloader) {
        mDownloaders.remove(key, downloader);
    }
}
