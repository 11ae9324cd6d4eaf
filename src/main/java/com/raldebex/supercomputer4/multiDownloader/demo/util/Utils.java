package com.raldebex.supercomputer4.multiDownloader.demo.util;

import java.util.Locale;

public class Utils {

    /**
     * Bytes done and total as megabytes, e.g. 1572864 of 3145728 gives "1.50M/3.00M".
     */
    public static String getDownloadPerSize(long finished, long total) {
        return String.format(Locale.US, "%.2fM/%.2fM", finished / 1048576f, total / 1048576f);
    }
}
