/*
 * Runs after a dialog choice to either return from an exercise or abandon downloads and leave the
 * current screen. onPreExecute dismisses the dialog passed in and, outside the exercise path,
 * shows a tinted progress dialog. doInBackground then branches on Via, compared case-insensitively
 * with the exercise string resource, and onPostExecute dismisses the progress dialog. The download
 * path reads and changes the static AppInfo state on BaseActivity (mListAppInfos, mAppInfos,
 * mEAppInfos), cancels transfers through the download services, deletes partial files, unregisters
 * the activity's service, starts the next activity and finishes the current one.
 */
package com.raldebex.supercomputer4.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.service.AnimationDownloadService;
import com.raldebex.supercomputer4.multiDownloader.demo.service.DashBoardAnimationDownloadService;
import com.raldebex.supercomputer4.parse.ParseContent;
import com.raldebex.supercomputer4.ui.DashBoardActivity;
import com.raldebex.supercomputer4.ui.explainer.ExplainerListActivity;

import java.io.File;

public class DialogTaskHelper extends AsyncTask<String, String, String> {
    private Context mContext;
    private PreferencesHelper pHelper;
    /**
     * Created only when Via is not the exercise string, so it stays null on the exercise path;
     * onPostExecute checks for that before dismissing.
     */
    private ProgressDialog mProgressDialog;
    private ParseContent pContent;
    /**
     * Set only by the five-argument constructor; with the three-argument one it stays false, so
     * the exercise branch never calls fromDialogBack.
     */
    private boolean isFinish;
    private String Via, paramString;
    private Dialog mDialog;

    /**
     * Used for the exercise flow: via selects the branch, and isfinish decides whether
     * doInBackground calls fromDialogBack, which requires the context to be a BaseActivity.
     */
    public DialogTaskHelper(Context context, String param, boolean isfinish, String via, Dialog dialog) {
        mContext = context;
        pContent = new ParseContent(mContext);
        pHelper = new PreferencesHelper(mContext);
        isFinish = isfinish;
        Via = via;
        mDialog = dialog;
    }

    /**
     * Used for the download flow: Via is fixed to "Downloader", which is compared with the
     * exercise string to pick the branch, and param is kept in paramString.
     */
    public DialogTaskHelper(Context context, String param, Dialog dialog) {
        mContext = context;
        pContent = new ParseContent(mContext);
        pHelper = new PreferencesHelper(mContext);
        paramString = param;
        Via = "Downloader";
        mDialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        // Closes the caller's dialog first so the progress dialog does not sit on top of it; a
        // null dialog is allowed.
        if (mDialog != null)
            if (mDialog.isShowing())
                mDialog.dismiss();
        if (!Via.equalsIgnoreCase(mContext.getString(R.string.exercise))) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.show();
            // The custom layout is set after show() and the progress bar is looked up from it;
            // SRC_IN tints its indeterminate drawable with the accent color while keeping the
            // drawable's shape.
            mProgressDialog.setContentView(R.layout.custom_progressdialog);
            ProgressBar progressbar = (ProgressBar) mProgressDialog.findViewById(R.id.progressbar);
            progressbar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            // Cancelable, so the back key can dismiss the progress dialog, but that does not stop
            // the background work.
            mProgressDialog.setCancelable(true);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        if (Via.equalsIgnoreCase(mContext.getString(R.string.exercise))) {
            // Nothing is cancelled on the exercise path; when isFinish is true the context is cast
            // to BaseActivity and fromDialogBack is called.
            if (isFinish)
                ((BaseActivity) mContext).fromDialogBack();
        } else {
            // The flag is cleared before any cancelling, so it reads false even if a later step
            // throws.
            pHelper.setBoolean("VideoDownloadStatus", false);
            // Partial files live in DOWNLOAD_DIR on external storage, each named by its AppInfo's
            // getName().
            File mDownloadDir = new File(Environment.getExternalStorageDirectory(), ResponseString.DOWNLOAD_DIR);
            try {
                // Cancel unfinished downloads (connecting, downloading or paused), reset them and remove partial files
                if (BaseActivity.mListAppInfos != null && BaseActivity.mListAppInfos.size() > 0) {
                    // Only entries that are connecting, downloading or paused are cancelled by
                    // URL, reset and have their file removed; others are left alone. Example:
                    // entries in DOWNLOADING, PAUSED and NOT_DOWNLOAD give two cancel intents and
                    // at most two deletions.
                    for (int i = 0; i < BaseActivity.mListAppInfos.size(); i++) {
                        File file = new File(mDownloadDir, BaseActivity.mListAppInfos.get(i).getName());
                        if (BaseActivity.mListAppInfos.get(i).getStatus() == AppInfo.STATUS_CONNECTING
                                || BaseActivity.mListAppInfos.get(i).getStatus() == AppInfo.STATUS_DOWNLOADING
                                || BaseActivity.mListAppInfos.get(i).getStatus() == AppInfo.STATUS_PAUSED) {
                            AnimationDownloadService.intentCancel(mContext, BaseActivity.mListAppInfos.get(i).getUrl());
                            // STATUS_NOT_DOWNLOAD marks the item as not downloading. The file is deleted only
                            // if it exists.
                            BaseActivity.mListAppInfos.get(i).setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                            if (file.exists())
                                file.delete();
                        }
                    }
                    ((ExplainerListActivity) mContext).unRegisterService();
                    Intent intent = new Intent(mContext, DashBoardActivity.class);
                    mContext.startActivity(intent);
                    ((ExplainerListActivity) mContext).finish();
                    // The list is emptied after navigating away, so a later run finds size 0 and
                    // skips this block.
                    BaseActivity.mListAppInfos.clear();
                }

                // For this single tracked item, an unfinished status cancels all
                // AnimationDownloadService downloads, not just this URL. Unregistering and moving
                // to ImageTargets happen whatever the status, as long as mAppInfos is non-null.
                if (BaseActivity.mAppInfos != null) {
                    File file = new File(mDownloadDir, BaseActivity.mAppInfos.getName());
                    if (BaseActivity.mAppInfos.getStatus() == AppInfo.STATUS_CONNECTING
                            || BaseActivity.mAppInfos.getStatus() == AppInfo.STATUS_DOWNLOADING
                            || BaseActivity.mAppInfos.getStatus() == AppInfo.STATUS_PAUSED) {
                        AnimationDownloadService.intentCancelAll(mContext);
                        BaseActivity.mAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                        if (file.exists())
                            file.delete();
                    }

                    ((DashBoardActivity) mContext).unRegisterService();
                    Intent intent = new Intent(mContext, ImageTargets.class);
                    mContext.startActivity(intent);
                    ((DashBoardActivity) mContext).finish();
                }

                // Same handling as mAppInfos but cancelling through
                // DashBoardAnimationDownloadService; both blocks cast to DashBoardActivity and
                // both can run in one pass.
                if (BaseActivity.mEAppInfos != null) {
                    File file = new File(mDownloadDir, BaseActivity.mEAppInfos.getName());
                    if (BaseActivity.mEAppInfos.getStatus() == AppInfo.STATUS_CONNECTING
                            || BaseActivity.mEAppInfos.getStatus() == AppInfo.STATUS_DOWNLOADING
                            || BaseActivity.mEAppInfos.getStatus() == AppInfo.STATUS_PAUSED) {
                        DashBoardAnimationDownloadService.intentCancelAll(mContext);
                        BaseActivity.mEAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                        if (file.exists())
                            file.delete();
                    }

                    ((DashBoardActivity) mContext).unRegisterService();
                    Intent intent = new Intent(mContext, ImageTargets.class);
                    mContext.startActivity(intent);
                    ((DashBoardActivity) mContext).finish();
                }
            } catch (Exception e) {
                // Any failure, including a wrong activity type, is only printed, and the task
                // still returns Via.
                e.printStackTrace();
            }
        }
        // The returned Via reaches onPostExecute as result, which only passes it on to super.
        return Via;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null)
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        super.onPostExecute(result);
    }

}
