/*
 * Each screen request arrives as an Intent in onStartCommand. A download hands DownloadManager a
 * DownloadCallBack bound to the row's tag, position and AppInfo; pause, cancel and cancel-all go
 * straight to the manager. The service stops itself once mActive is empty, either at the end of a
 * command or when a callback ends a download. Subclasses change only the broadcast action and the
 * service class that start() targets.
 */
package com.raldebex.supercomputer4.multiDownloader.demo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.CallBack;
import com.raldebex.supercomputer4.multiDownloader.DownloadException;
import com.raldebex.supercomputer4.multiDownloader.DownloadManager;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.util.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs DownloadManager for the video screens: downloads an AppInfo's url into
 * files/SuperComputer4Video/<name> and sends local broadcasts on broadcastAction() with the extras
 * the screens' receivers read: progress as long "percentage", "position", "progressivedownload"
 * and "totaldownload" (100 once, when the file is complete); a pause, cancel or failure as
 * "ifInterrupted" with an int "position" and the long "percentage". Tags are the downloads' URLs;
 * pause and cancel act on DownloadManager, so they reach a download whichever service started it.
 */
public class DownloadService extends Service {

    /**
     * AnimationDownloadService builds its own action by appending one letter to this, so the two
     * receivers hear separate streams.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast";
    /**
     * Package-visible so AnimationDownloadService.intentDownload can start a download with it.
     */
    static final String ACTION_DOWNLOAD = "download";
    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_CANCEL = "cancel";
    private static final String ACTION_CANCEL_ALL = "cancelAll";
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_APP_INFO = "appInfo";

    /** URLs this service started that have not ended or paused yet; it stops when none are left. */
    private final Set<String> mActive = new HashSet<>();

    public static void intentDownload(Context context, int position, String tag, AppInfo info) {
        start(context, DownloadService.class, ACTION_DOWNLOAD, tag, position, info);
    }

    public static void intentPause(Context context, String tag) {
        start(context, DownloadService.class, ACTION_PAUSE, tag, -1, null);
    }

    public static void intentCancel(Context context, String tag) {
        start(context, DownloadService.class, ACTION_CANCEL, tag, -1, null);
    }

    public static void intentCancelAll(Context context) {
        start(context, DownloadService.class, ACTION_CANCEL_ALL, null, -1, null);
    }

    /**
     * Pause and cancel pass -1 and a null AppInfo; only the download branch reads them.
     */
    static void start(Context context, Class<? extends DownloadService> service, String action,
                      String tag, int position, AppInfo info) {
        Intent intent = new Intent(context, service).setAction(action);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    /** The action this service's progress broadcasts go out on. */
    protected String broadcastAction() {
        return ACTION_DOWNLOAD_BROAD_CAST;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and only reaches the idle check below.
        String action = intent == null ? null : intent.getAction();
        DownloadManager manager = DownloadManager.getInstance();
        if (ACTION_DOWNLOAD.equals(action)) {
            AppInfo info = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            String tag = intent.getStringExtra(EXTRA_TAG);
            // download returns false while that URL is already running, so a repeat request adds
            // no second callback or tag. Files go under the app's private files directory.
            if (manager.download(tag, new File(getFilesDir(), ResponseString.DOWNLOAD_DIR), info.getName(),
                    new DownloadCallBack(tag, intent.getIntExtra(EXTRA_POSITION, -1), info))) {
                mActive.add(tag);
            }
        } else if (ACTION_PAUSE.equals(action)) {
            manager.pause(intent.getStringExtra(EXTRA_TAG));
        } else if (ACTION_CANCEL.equals(action)) {
            manager.cancel(intent.getStringExtra(EXTRA_TAG));
        } else if (ACTION_CANCEL_ALL.equals(action)) {
            manager.cancelAll();
        }
        // A pause or cancel command ends here when this instance owns no running download.
        // stopSelf(startId) has no effect if a newer start command has arrived since.
        if (mActive.isEmpty()) {
            stopSelf(startId);
        }
        // Not sticky: if the process is killed the service is not recreated, so downloads must be
        // requested again from the screens.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps the row's AppInfo in step with its download and broadcasts it; runs on the main thread.
     */
    private class DownloadCallBack implements CallBack {

        private final String mTag;
        private final int mPosition;
        private final AppInfo mInfo;
        /**
         * mFinished and mTotal are kept here so the final broadcast can still report bytes after
         * onCompleted, which receives none.
         */
        private long mFinished;
        /**
         * Stays -1 until connected, and also when the server sent no length.
         */
        private long mTotal = -1;

        DownloadCallBack(String tag, int position, AppInfo info) {
            mTag = tag;
            mPosition = position;
            mInfo = info;
        }

        @Override
        public void onStarted() {
            // A started status is shown the same way as connecting.
            onConnecting();
        }

        @Override
        public void onConnecting() {
            mInfo.setStatus(AppInfo.STATUS_CONNECTING);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            mTotal = total;
            mInfo.setStatus(AppInfo.STATUS_DOWNLOADING);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            mFinished = finished;
            mTotal = total;
            mInfo.setProgress(progress);
            mInfo.setDownloadPerSize(Utils.getDownloadPerSize(finished, total));
            // 100 goes out from onCompleted, once the file has its final name.
            if (progress < 100) {
                sendProgress();
            }
        }

        @Override
        public void onCompleted() {
            // An unknown total of -1 is replaced by the bytes received, e.g. -1 and 7340032 give
            // 7340032 for both extras, so the final broadcast reports finished equal to total.
            mTotal = Math.max(mTotal, mFinished);
            mFinished = mTotal;
            mInfo.setStatus(AppInfo.STATUS_COMPLETE);
            mInfo.setProgress(100);
            sendProgress();
            end();
        }

        @Override
        public void onDownloadPaused() {
            mInfo.setStatus(AppInfo.STATUS_PAUSED);
            sendInterrupted();
        }

        @Override
        public void onDownloadCanceled() {
            mInfo.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
            mInfo.setProgress(0);
            sendInterrupted();
        }

        @Override
        public void onFailed(DownloadException e) {
            mInfo.setStatus(AppInfo.STATUS_DOWNLOAD_ERROR);
            sendInterrupted();
        }

        private void sendProgress() {
            Intent intent = new Intent(broadcastAction());
            // Here position goes out as a long, while sendInterrupted sends it as an int, so
            // receivers must read each with the matching type.
            intent.putExtra("percentage", (long) mInfo.getProgress());
            intent.putExtra("position", (long) mPosition);
            intent.putExtra("progressivedownload", mFinished);
            intent.putExtra("totaldownload", mTotal);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        private void sendInterrupted() {
            Intent intent = new Intent(broadcastAction());
            intent.putExtra("ifInterrupted", true);
            intent.putExtra("position", mPosition);
            intent.putExtra("percentage", (long) mInfo.getProgress());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Pause and failure also drop the tag, since a resumed download comes back through
            // ACTION_DOWNLOAD and is added again.
            end();
        }

        private void end() {
            // Callbacks and onStartCommand both run on the main thread, so mActive needs no lock.
            // The no-argument stopSelf stops at once, whatever start ids are pending.
            mActive.remove(mTag);
            if (mActive.isEmpty()) {
                stopSelf();
            }
        }
    }
}
