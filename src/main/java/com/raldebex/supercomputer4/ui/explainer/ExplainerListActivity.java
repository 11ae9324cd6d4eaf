/*
 * Lists explainer videos from a JSON list held by pHelper, turns each entry into an AppInfo row
 * and restores any progress that the multiDownloader DownloadManager already tracks for its URL.
 * onResume registers a local broadcast receiver once per instance and rebuilds the RecyclerView
 * adapter. A row click cancels, resumes or starts a download through the multiDownloader
 * DownloadService, or plays the file from the private download folder in VideoPlayer. The receiver
 * applies progress, completion and interruption broadcasts to the row at the sent position and
 * refreshes that row. While the VideoDownloadStatus flag is set, Back asks for confirmation, and
 * onDestroy unregisters the receiver.
 */
package com.raldebex.supercomputer4.ui.explainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.explainer.ExplainerListAdapter;
import com.raldebex.supercomputer4.bean.DashboardBean;
import com.raldebex.supercomputer4.bean.ExplainerBean;
import com.raldebex.supercomputer4.dialog.MyDialog;
import com.raldebex.supercomputer4.downloaderTask.DownloadService;
import com.raldebex.supercomputer4.model.ResponseCode;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.DownloadInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.supercomputer4.multiDownloader.demo.util.Utils;
import com.raldebex.supercomputer4.ui.videoPlayer.VideoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExplainerListActivity extends BaseActivity implements OnItemClickListener<AppInfo> {

    /**
     * Filled from the pHelper JSON in onCreate; its size is passed to the adapter on each resume.
     */
    List<ExplainerBean> EXPLAINER_BEAN_LIST = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ExplainerListAdapter mAdapter;
    private GridLayoutManager Glm;
    private ExplainerListAdapter.ExplainerListViewHolder holder;
    private ExplainerDownloadReceiver mReceiver;
    /**
     * Stays empty until downloadButtonClicked sets it for the outgoing service intent.
     */
    public String videoType;
    /**
     * Videos are saved in this folder under the app's private files directory, and onItemClick
     * looks them up by AppInfo name.
     */
    private File mDownloadDir;
    private List<ExplainerListAdapter.ExplainerListViewHolder> mViewList;
    WindowManager windowManager;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While a download is flagged as running, back shows a confirm dialog instead of
                // finishing. Back is handled here either way and does not reach super.onKeyDown.
                if (pHelper.getBoolean("VideoDownloadStatus", false)) {
                    MyDialog.showEndDialog(ExplainerListActivity.this,
                            getString(R.string.cancel_video_text));
                } else {
                    this.finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window manager is fetched here and later passed to the adapter.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        videoType = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explainer_list_screen);
        mViewList = new ArrayList<>();
        String s = getString(R.string.animation).substring(0, 1) + getString(R.string.animation).substring(1).toLowerCase();
        // The title is formatted like the exercise screen, first character kept and the rest
        // lowercased, so "EXPLAINER VIDEOS" becomes "Explainer videos".
        setActionBar(this, getString(R.string.explainer_videos).substring(0, 1) + getString(R.string.explainer_videos).substring(1).toLowerCase());
        mDownloadDir = new File(mContext.getFilesDir(), ResponseString.DOWNLOAD_DIR);
        Gson gson = new Gson();
        String LIST = pHelper.getExplainerList(this);
        Type type = new TypeToken<List<ExplainerBean>>() {
        }.getType();
        // Gson needs the TypeToken above to build a List of ExplainerBean rather than a list of
        // generic maps.
        EXPLAINER_BEAN_LIST = gson.fromJson(LIST, type);
        // The shared list is cleared first because getData appends to it and returns the same list
        // object.
        mListAppInfos.clear();
        mListAppInfos = getData();
        // Progress is looked up by URL, so a download still running from an earlier visit shows
        // its percentage and size when the screen reopens.
        for (AppInfo info : mListAppInfos) {
            DownloadInfo downloadInfo = com.raldebex.supercomputer4.multiDownloader.DownloadManager.getInstance().getDownloadProgress(info.getUrl());
            if (downloadInfo != null) {
                info.setProgress(downloadInfo.getProgress());
                info.setDownloadPerSize(Utils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            registerService();
            System.out.println("List size is" + mListAppInfos.size());
            mRecyclerView = findViewById(R.id.mRecyclerView);
            mRecyclerView.setHasFixedSize(true);
            Glm = new GridLayoutManager(this, 1);
            mRecyclerView.setLayoutManager(Glm);
            // The adapter is rebuilt on every resume. The "Color" extra is
            // required, and a missing extra throws into the catch below.
            mAdapter = new ExplainerListAdapter(this, mListAppInfos, getIntent().getExtras().getInt("Color"), this, pHelper, EXPLAINER_BEAN_LIST.size(), windowManager);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one AppInfo per bean, using the bean's index as its id, so a row's position matches its
     * id. It appends and does not replace, so a second call without clearing duplicates every row.
     */
    public List<AppInfo> getData() {
        for (int i = 0; i < EXPLAINER_BEAN_LIST.size(); i++) {
            ExplainerBean beanObj = EXPLAINER_BEAN_LIST.get(i);
            System.out.println("Item name is:- " + beanObj.getVideoName());
            AppInfo appInfo = new AppInfo(String.valueOf(i), beanObj.getVideoName(), null, beanObj
                    .getItemLink(), beanObj.getItemName());
            mListAppInfos.add(appInfo);
        }
        return mListAppInfos;
    }

    @Override
    public void onItemClick(View v, int position, AppInfo appInfo) {
        // The downloaded file is named after the AppInfo name inside the download folder.
        File file = new File(mDownloadDir, appInfo.getName());
        // Connecting or downloading cancels, paused resumes, complete plays
        if (appInfo.getStatus() == AppInfo.STATUS_CONNECTING) {
            cancel(appInfo.getUrl(), this);
        } else if (appInfo.getStatus() == AppInfo.STATUS_DOWNLOADING) {
            cancel(appInfo.getUrl(), this);
        } else if (appInfo.getStatus() == AppInfo.STATUS_PAUSED) {
            download(position, appInfo.getUrl(), appInfo);
        } else if (appInfo.getStatus() == AppInfo.STATUS_COMPLETE) {
            playVideoPath(file.getAbsolutePath(), appInfo.getItemName());
        } else if (file.exists()) {
            playVideoPath(file.getAbsolutePath(), appInfo.getItemName());
        } else {
            download(position, appInfo.getUrl(), appInfo);
        }
    }

    @Override
    public void downloadButtonClicked(int position, String url, String videoname, String itemName) {
        // videoType names this list, so DownloadService answers on the action this screen
        // listens to.
        videoType = getString(R.string.explainer_videos);
        // This path starts the downloaderTask DownloadService, not the multiDownloader service
        // that row clicks use.
        Intent intent = new Intent(ExplainerListActivity.this,
                DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        intent.putExtra("videoname", videoname);
        intent.putExtra("itemName", itemName);
        intent.putExtra("Explainer", videoType);
        startService(intent);
    }

    private void pause(String tag, Context mContext) {
        com.raldebex.supercomputer4.multiDownloader.demo.service.DownloadService.intentPause(mContext, tag);
    }

    private void cancel(String tag, Context mContext) {
        com.raldebex.supercomputer4.multiDownloader.demo.service.DownloadService.intentCancel(mContext, tag);
    }

    /**
     * Stores the path itself as the animation name and opens the player in demo mode without
     * checking that the file exists.
     */
    public void playVideoURI(String videoCmpltPath) {

        try {
            System.out.println("video complete path:- " + videoCmpltPath);

            pHelper.setAnimationCampName(videoCmpltPath, this);

            Intent i = new Intent(this, VideoPlayer.class);
            i.putExtra("VideoPath", videoCmpltPath);
            i.putExtra("TYPE", ResponseCode.APP_TYPE_DEMO);
            startActivity(i);

        } catch (Exception e) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    /**
     * Plays only an existing file, stores the given name, and opens the player in online mode; a
     * missing file shows a toast instead.
     */
    public void playVideoPath(String videoCmpltPath, String camName) {

        try {
            System.out.println("video complete path:- " + videoCmpltPath);
            File f = new File(videoCmpltPath);
            if (f.exists()) {
                pHelper.setAnimationCampName(camName, this);

                Intent i = new Intent(this, VideoPlayer.class);
                i.putExtra("VideoPath", videoCmpltPath);
                i.putExtra("TYPE", ResponseCode.APP_TYPE_ONLINE);
                startActivity(i);
            } else {
                showToast("File does not exists");
            }

        } catch (Exception e) {
            showToast("Please try again");
            e.printStackTrace();
        }


    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers one receiver per activity instance; later resumes keep it, and onDestroy
     * unregisters it.
     */
    private void registerService() {
        if (mReceiver == null) {
            mReceiver = new ExplainerDownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts sent through LocalBroadcastManager with this exact action reach the
            // receiver.
            intentFilter.addAction("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                    intentFilter);
        }
    }

    /**
     * Progress arrives per position, and each update changes the AppInfo at that index and redraws
     * just that row.
     */
    class ExplainerDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast that is not interrupted counts as progress only when it carries a
            // position.
            if (!intent.getBooleanExtra("ifInterrupted", false)
                    && intent.hasExtra("position")) {
                long percentage = intent.getLongExtra("percentage", 0);
                // This branch reads position as a long extra, while the interrupted branch reads
                // it as an int, so senders must use the matching type for each case.
                long position = intent.getLongExtra("position", -1);
                long progressivedownload = intent.getLongExtra("progressivedownload", -1);
                long totaldownload = intent.getLongExtra("totaldownload", -1);
                // At 100 the row is marked complete, and the block below still records progress
                // 100 and the final size.
                if (percentage == 100) {
                    Toast.makeText(ExplainerListActivity.this,"Download complete",Toast.LENGTH_SHORT).show();
                    mListAppInfos.get((int) position).setStatus(AppInfo.STATUS_COMPLETE);
                    mAdapter.notifyItemChanged((int) position);
                }
                // An empty list skips the progress update.
                if (mListAppInfos == null || mListAppInfos.size() <= 0) {
                } else {
                    mListAppInfos.get((int) position)
                            .setProgress((int) percentage);
                    mListAppInfos.get((int) position).setDownloadPerSize(Utils.getDownloadPerSize(progressivedownload, totaldownload));
                    mAdapter.notifyItemChanged((int) position);
                }
            } else if (intent.hasExtra("ifInterrupted")
                    && intent.getBooleanExtra("ifInterrupted", false)) {
                // An interruption keeps the reported percentage but resets the status to not
                // downloaded, so the next click falls through to the file-exists check in
                // onItemClick.
                int position = intent.getIntExtra("position", -1);
                long percentage = intent.getLongExtra("percentage", 0);
                AppInfo info = mListAppInfos.get(position);
                info.setProgress((int) percentage);
                info.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                mAdapter.notifyItemChanged(position);
                mListAppInfos.set(position, info);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is dropped before the activity is torn down; it stays registered through
        // pauses and stops.
        unRegisterService();
        super.onDestroy();
    }

    public void unRegisterService() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    private void download(int position, String tag, AppInfo appInfo) {
        com.raldebex.supercomputer4.multiDownloader.demo.service.DownloadService.intentDownload(this, position, tag, appInfo);
    }

    /**
     * Keeps the new holders only when there are at least as many apps as holders: with 5 apps, a
     * list of 6 holders is ignored.
     */
    public void setView(List<ExplainerListAdapter.ExplainerListViewHolder> viewList) {
        if (mListAppInfos.size() >= viewList.size()) {
            mViewList = viewList;
        }
    }

    /**
     * Walks up the class chain to the first class that declares a field named mResumed and returns
     * its value. If no class declares it, or it can't be read, the result is false.
     */
    protected boolean isActivityVisible() {
        Class activityClass = this != null ? this.getClass() : null;

        while (activityClass != null) {
            try {
                Field field = activityClass.getDeclaredField("mResumed");
                field.setAccessible(true);
                return (boolean) field.get(this);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                activityClass = activityClass.getSuperclass();
            }
        }
        return false;
    }

}
