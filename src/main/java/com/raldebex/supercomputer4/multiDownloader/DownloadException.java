package com.raldebex.supercomputer4.multiDownloader;

/**
 * Why a download failed: a bad URL, a refused request or a broken connection (the cause).
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
