/*
 * Treats a null list and a list of size zero alike as empty.
 */
package com.raldebex.supercomputer4.multiDownloader.util;

import java.util.List;

public class ListUtils {

    public static final boolean isEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }
}
