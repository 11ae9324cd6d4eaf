package com.raldebex.supercomputer4.multiDownloader.demo.entity;

/**
 * The dashboard's single explainer video tile (DashBoardAdapter.mEAppInfos), downloaded through
 * AnimationDownloadService.
 */
public class AnimationAppInfo extends AppInfo {
}
