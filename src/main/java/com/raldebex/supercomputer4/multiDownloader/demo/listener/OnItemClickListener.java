package com.raldebex.supercomputer4.multiDownloader.demo.listener;

import android.view.View;

/**
 * Generic interface for callbacks when a view is clicked.
 * Variable to store the type fo the click.
 */
public interface OnItemClickListener<T> {
    /**
     * Called upon click on the view.
     *
     * @param view     The view that is clicked.
     * @param position The position of the view in the list.
     * @param type     An optional variable to identify the type of
     *                 the click.
     */
    void onItemClick(View view, int position, T type);

    /**
     * Called upon click on the download button.
     *
     * @param position The position of the view in the list.
     * @param moduleGUID      Module ID of the item Downloading
     */
    void downloadButtonClicked(int position, String moduleGUID, String moduleName, String moduleSize);
}
