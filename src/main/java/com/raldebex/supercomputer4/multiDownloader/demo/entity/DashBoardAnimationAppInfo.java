package com.raldebex.supercomputer4.multiDownloader.demo.entity;

/**
 * The dashboard's animation video tile (DashBoardAdapter.mAppInfos), downloaded through
 * DashBoardAnimationDownloadService.
 */
public class DashBoardAnimationAppInfo extends AppInfo {
}
