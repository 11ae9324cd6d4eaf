/*
 * Groups the downloader's HTTP settings, GET with 10-second read and connect timeouts in
 * milliseconds, and a debug switch.
 */
package com.raldebex.supercomputer4.multiDownloader;

public class Constants {

    public static final class HTTP {
        /**
         * Get Method
         */
        public static final String GET = "GET";
        /**
         * 读取超时
         */
        public static final int READ_TIME_OUT = 10 * 1000;
        /**
         * 连接超时
         */
        public static final int CONNECT_TIME_OUT = 10 * 1000;
    }

    public static final class CONFIG {
        /**
         * 是否开启Debug模式
         */
        public static final boolean DEBUG = false;

    }
}
