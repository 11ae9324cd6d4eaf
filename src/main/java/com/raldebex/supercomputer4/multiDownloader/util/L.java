/*
 * Logging helpers shaped like android.util.Log whose tag-taking methods have empty bodies, so each
 * call, including the one-argument forms that forward with the fixed TAG, produces no output.
 */
package com.raldebex.supercomputer4.multiDownloader.util;

/**
 * <p>
 * 打印日志工具类<p>
 * 日志输出已关闭，以下方法均为空实现
 */
public class L {

    /**
     * TAG
     */
    private static final String TAG = "MultiThreadDownload";

    public static void d(String tag, String msg) {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
    }
}
