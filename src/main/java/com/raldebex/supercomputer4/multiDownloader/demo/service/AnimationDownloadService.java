package com.raldebex.supercomputer4.multiDownloader.demo.service;

import android.content.Context;

import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;

/**
 * DownloadService for the dashboard's explainer video tile (AnimationAppInfo): its broadcasts go
 * out on the "_caste" action DashBoardActivity's explainer receiver listens to. Pause and cancel
 * are DownloadService's.
 */
public class AnimationDownloadService extends DownloadService {

    public static final String ACTION_DOWNLOAD_BROAD_CASTE = ACTION_DOWNLOAD_BROAD_CAST + "e";

    public static void intentDownload(Context context, int position, String tag, AppInfo info) {
        start(context, AnimationDownloadService.class, ACTION_DOWNLOAD, tag, position, info);
    }

    @Override
    protected String broadcastAction() {
        return ACTION_DOWNLOAD_BROAD_CASTE;
    }
}
