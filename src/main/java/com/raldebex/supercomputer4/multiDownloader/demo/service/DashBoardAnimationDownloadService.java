package com.raldebex.supercomputer4.multiDownloader.demo.service;

/**
 * The name the dashboard's animation tile (DashBoardAnimationAppInfo) uses: it is DownloadService
 * itself (all four intent methods start DownloadService), whose "_broad_cast" action
 * DashBoardActivity's animation receiver listens to.
 */
public class DashBoardAnimationDownloadService extends DownloadService {
}
