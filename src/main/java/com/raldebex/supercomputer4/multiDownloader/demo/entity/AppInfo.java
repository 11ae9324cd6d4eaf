package com.raldebex.supercomputer4.multiDownloader.demo.entity;

import java.io.Serializable;

/**
 * One video row: what to download (url, file name) and its shown state. Serializable, so the
 * download services receive it in their Intent.
 */
public class AppInfo implements Serializable {

    /** Status values as the screens use them; 1 to 5 count as unfinished. */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    public static final int STATUS_COMPLETE = 6;
    /** Set by ExplainerListAdapter when the file is already on disk (play). */
    public static final int STATUS_DOWNLOADED = 7;

    private String id;
    private String name;
    private String image;
    private String url;
    private String itemName;
    private String resourceIdName;
    private String downloadPerSize;
    private int status;
    private int progress;

    public AppInfo() {
    }

    /**
     * @param id       the row's index in its list
     * @param name     the file name the video is saved under
     * @param image    an image link, or null
     * @param url      the video's link
     * @param itemName the title shown
     */
    public AppInfo(String id, String name, String image, String url, String itemName) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.url = url;
        this.itemName = itemName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemName() {
        return itemName;
    }

    public void setitemName(String itemName) {
        this.itemName = itemName;
    }

    public String getResourceIdName() {
        return resourceIdName;
    }

    public void setResourceIdName(String resourceIdName) {
        this.resourceIdName = resourceIdName;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
